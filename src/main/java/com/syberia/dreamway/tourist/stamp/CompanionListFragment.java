/*
 * Shows a list of companion entries filtered by a city and a play type, fetched page by page
 * through StampPresenter. The factory stores both filters as arguments, onCreate copies them into
 * a shared request map, and loadPage adds the page number and session id to that map before
 * handing it to the presenter. Results come back through onData and onStateChanged, which fill the
 * adapter and switch between no-network, no-data and content states through updateViewState.
 * Pull-to-refresh and a tap on the no-network view both call loadPage again; the remaining
 * StampCallback methods are empty.
 */
package com.syberia.dreamway.tourist.stamp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.callback.StampCallback;
import com.syberia.dreamway.tourist.presenter.StampPresenter;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.stamp.adapter.CompanionAdapter2;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.tourist.stamp.beans.PlayType;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.ViewUtils;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanionListFragment extends BaseFragment<StampPresenter> implements StampCallback {
    private final String logTag = "CompanionList";

    /**
     * Page index sent with each request; it starts at 0 and only loadPage changes it.
     */
    private int page;
    private PullToRefreshLayout refreshLayout;
    private View noNetView;
    private RecyclerView contentList;
    /**
     * One map reused for every request: the filter keys are set once in onCreate, while the page
     * and session_id entries are rewritten on each loadPage call.
     */
    private Map<String, String> params = new HashMap<>();
    private CompanionAdapter2 adapter;

    /**
     * Both values travel in the Bundle so onCreate can read them back when the fragment is
     * created.
     */
    public static CompanionListFragment newInstance(String cityName, String playType) {
        CompanionListFragment instance = new CompanionListFragment();

        Bundle args = new Bundle();
        args.putString("cityName", cityName);
        args.putString("playType", playType);

        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The city name is trimmed before it is stored; without arguments the map gets no
            // filter keys at all.
            params.put("chufadi", cleanCityName(args.getString("cityName")));
            params.put("wanfa", args.getString("playType"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_companion_list;
    }

    @Override
    protected void initView(View view) {
        contentList = (RecyclerView) view.findViewById(R.id.frag_companion_list_prv_content);
        noNetView = view.findViewById(R.id.part_no_net_ll_root);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.part_no_data_ll_root);
    }

    @Override
    protected void initParams() {
        // loadPage calls into this presenter, so it must be set here before any load runs.
        presenter = new StampPresenter(this);

        adapter = new CompanionAdapter2(getActivity(), this);
        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        contentList.setAdapter(adapter);
    }

    @Override
    protected void initLoad(View view) {
        super.initLoad(view);

        // State 3 is shown before any data arrives.
        updateViewState(3);
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Only this first load shows the loading dialog; refresh and retry load without it.
        loadPage(0, true);
    }

    @Override
    protected void initEvent(View view) {
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Type 2 resets the page to 1 before requesting.
                loadPage(2, false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry uses type 0, which leaves the page where it was.
                loadPage(0, false);
            }
        });
    }

    @Override
    public void onCitiesLoaded(int type, ArrayList<Cities> result, String theCity) {

    }

    @Override
    public void onSelect(int type) {

    }

    @Override
    public void onStampsLoaded(ArrayList<PlayType> playType) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onData(int type, ArrayList<CompanionBean> companions) {
        // The progress indicator is hidden on every result, whether or not data came back.
        hideProgress();

        // type 2: pull-to-refresh
        if(type == 2 && refreshLayout.getVisibility() == View.VISIBLE) {
            // The pull indicator is finished only while its layout is visible; 0 is passed here, 1
            // in onStateChanged.
            refreshLayout.loadmoreFinish(0);
        }

        if(companions != null) {
            updateViewState(2);
            adapter.replaceAll(companions);
        }else {
            // type 1: load more
            if(type != 1) {
                // An initial load or refresh with no results clears the list and switches to the
                // no-data state.
                adapter.replaceAll((List<CompanionBean>) null);

                updateViewState(1);

                showToast("");
            }else {
                // A load-more with no results keeps the rows already shown and stays in the
                // content state.
                updateViewState(2);
                showToast("");
            }
        }
    }

    @Override
    public void onStateChanged(int type) {
        hideProgress();

        // Type 2 only ends the pull indicator; any other type falls back to the no-data state.
        if(type == 2) {
            if(refreshLayout.getVisibility() == View.VISIBLE) {
                refreshLayout.loadmoreFinish(1);
            }
        }else {
            updateViewState(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        refreshLayout.resetPull();
    }

    /**
     * @param type 0 initial load, 1 load more, 2 refresh
     */
    public void loadPage(int type, boolean isLoadingDlgNeeded) {
        // Without a network the no-network state is shown, nothing is sent and page stays
        // unchanged.
        if (!NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            updateViewState(0);
        } else {
            // Example: first load keeps page 0, a refresh sets it to 1, a load-more then makes it
            // 2, and a retry (type 0) sends 2 again.
            if(type == 1) {
                page++;
            }else if(type == 2) {
                page = 1;
            }

            params.put("", page+"");
            // With no uid, session_id stays in the map with a null value rather than being
            // removed.
            if (UserSession.getCurrentUserInfo().getUid() != null) {
                params.put("session_id", UserSession.getCurrentUserInfo().getUid());
            } else {
                params.put("session_id", null);
            }
            // keep the session id out of the log
            Map<String, String> loggedParams = new HashMap<>(params);
            // Removing from the copy leaves session_id in params, which still go to the presenter.
            loggedParams.remove("session_id");
            LogUtil.verbose(logTag, "params:" + loggedParams.toString());

            presenter.setParams(params);

            if(isLoadingDlgNeeded) {
                showLoading();
            }

            presenter.onLoad(type);
        }
    }

    // Cuts the city name off at the first matching suffix marker
    private String cleanCityName(String cityName) {
        // A null name is returned unchanged; only the first branch whose check matches is applied.
        if (null != cityName) {
            if (cityName.contains("")) {
                cityName = cityName.substring(0, cityName.indexOf(""));
            } else if (cityName.contains("")) {
                cityName = cityName.substring(0, cityName.indexOf(""));
            } else if (cityName.contains("")) {
                cityName = cityName.substring(0, cityName.indexOf(""));
            }
        }

        return cityName;
    }

    /**
     * @param state 0 no network, 1 no data, 2 and 3 content states
     */
    private void updateViewState(int state) {
        // Updates are skipped when the fragment is not attached to its activity, such as when a
        // result arrives after it has been removed.
        if(isAdded()) {
            if(state == 0) {
                showToast(R.string.net_no_internet);
            }

            ViewUtils.showOnly(state, noNetView, refreshLayout, contentList);
        }
    }
}
