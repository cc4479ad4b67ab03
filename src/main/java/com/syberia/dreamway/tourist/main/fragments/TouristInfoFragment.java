/*
 * Shows one list of UserProfile points inside a StateView, with the kind chosen by the type
 * argument. newInstance or newInstanceOfType put the type and position into the arguments,
 * onCreate reads them back, and loadData, run from initData and on pull-down, asks MapPresenter
 * for that kind. Answers come back through onData, which fills in distances and sets the view
 * state, or through onStateChanged on failure.
 */
package com.syberia.dreamway.tourist.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.callback.DataCallback;
import com.syberia.dreamway.manager.FullLinearLayoutManager;
import com.syberia.dreamway.presenter.MapPresenter;
import com.syberia.dreamway.tourist.main.adapter.InfoListAdapter2;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.utils.DistanceUtils;
import com.syberia.dreamway.views.StateView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

public class TouristInfoFragment extends BaseFragment<MapPresenter> implements DataCallback {
    private final String tag = "InfoFragment";
    /**
     * Page kind from the initType argument: 0, 1 or 2. Any other value makes loadData send no
     * request.
     */
    private int type;
    private StateView stateView;
    private InfoListAdapter2 infoAdapter;
    /**
     * Position string passed unchanged to the presenter; null when the fragment is built through
     * newInstanceOfType.
     */
    private String currentPosition;


    /**
     * Sets only the type, so currentPosition stays null after onCreate.
     */
    public static TouristInfoFragment newInstanceOfType(int type) {
        TouristInfoFragment fragment = new TouristInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("initType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TouristInfoFragment newInstance(int type, String currentPosition) {
        TouristInfoFragment fragment = new TouristInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("initType", type);
        bundle.putString("currentPosition", currentPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, type stays 0 and currentPosition stays null.
        if (arguments != null) {
            type = arguments.getInt("initType");
            currentPosition = arguments.getString("currentPosition");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_state_page;
    }

    @Override
    protected void initView(View root) {
        stateView = (StateView) root.findViewById(R.id.common_state_page_sv_content);
        stateView.setLayoutManager(new FullLinearLayoutManager(getActivity()));
        infoAdapter = new InfoListAdapter2(getActivity());
        stateView.setAdapter(infoAdapter);
        // Pull-up is disabled; only pull-down reloads.
        stateView.setPullUpEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        LogUtil.debug(tag, "initData: InfoFragment" + currentPosition);
        loadData();
    }

    @Override
    protected void initParams() {
        presenter = new MapPresenter(this);
    }

    @Override
    protected void initEvent(View root) {
        stateView.setOnPullListener(new StateView.PullListener() {
            @Override
            public void onPullDown() {
                loadData();
            }

            @Override
            public void onPullUp() {

            }
        });
    }

    public void loadData() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // When offline, state 0 is set and no request is made; onData and onStateChanged use
            // states 1 and 2.
            stateView.setState(0);
        } else {
            // The three types differ only in the third argument (null, "d" or "s"); the other
            // arguments are the same for all of them.
            switch (type) {
                case 0:
                    presenter.fetchPointsByProNum(currentPosition, 4, null, 1);
                    break;
                case 1:
                    presenter.fetchPointsByProNum(currentPosition, 4, "d", 1);
                    break;
                case 2:
                    presenter.fetchPointsByProNum(currentPosition, 4, "s", 1);
                    break;
            }
        }
    }

    @Override
    public void onData(int catalog, ArrayList<UserProfile> data) {
        LogUtil.debug(tag, "showData: " + type + data);
        stateView.setLoadMoreResult(true);
        // A null list sets state 1, the same state as a failure. Otherwise calculateDistances runs
        // on the profiles before state 2 is set.
        if (data == null) {
            stateView.setState(1);
        } else {
            DistanceUtils.calculateDistances(data);
            stateView.setState(2);
        }
        // The adapter receives data in both branches, including when it is null.
        infoAdapter.setItems(data);
    }

    @Override
    public void onStateChanged(int catalog) {
        // A failure reports load-more as false and shows state 1 before the base class handles the
        // catalog.
        stateView.setLoadMoreResult(false);
        stateView.setState(1);
        super.onStateChanged(catalog);
    }
}
