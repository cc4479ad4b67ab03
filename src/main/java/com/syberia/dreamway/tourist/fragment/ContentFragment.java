/*
 * Shows one paged product list inside a pull-to-refresh StateView and drives it through
 * SalePresenter. loadData builds the request from the page, mode and sort key, and asks the
 * presenter to load. The presenter answers through onData on success or onStateChanged otherwise,
 * tagged with the same load type, so the view can tell a first load or refresh from a load-more.
 * The page counter, the held list and the sort key are shared by these calls, and a city change on
 * the event bus restarts the list from page one.
 */
package com.syberia.dreamway.tourist.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.CityName;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.merchant.sale.beans.SaleProduct;
import com.syberia.dreamway.tourist.find.adapter.ContentAdapter;
import com.syberia.dreamway.tourist.presenter.SalePresenter;
import com.syberia.dreamway.tourist.view.SaleListView;
import com.syberia.dreamway.views.StateView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表页，支持下拉刷新和上拉加载
 */
public class ContentFragment extends BaseFragment<SalePresenter> implements SaleListView {
    private final String logTag = "ContentFragment";
    private StateView stateView;
    private ContentAdapter adapter;
    /**
     * Number of the page last requested: reset to 1 on a first load or refresh, raised before a
     * load-more, and lowered again if that load-more fails.
     */
    private int page = 1;
    // The pages loaded so far: a pull-up adds the next one.
    private ArrayList<SaleProduct> loaded = new ArrayList<>();
    private String mode;
    public static String tag;
    /**
     * Sort key sent as the request's paixu value; setSortOrder replaces it and the next load uses
     * it.
     */
    private String sortOrder = "iddesc";

    public static ContentFragment newInstance(String type, String mode) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        args.putString("MODE", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public static ContentFragment newInstanceWithMode(String mode) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("MODE", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.verbose(logTag+"onCreate");
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            mode = arg.getString("MODE");
        }
        presenter = new SalePresenter(this);
        // Registered here and unregistered in onDestroy, so city events arrive for the whole life
        // of the fragment, not just of its view.
        EventBusHelper.getInstance().register(this);
        LogUtil.verbose(logTag,"onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content;
    }

    @Override
    protected void initView(View root) {
        stateView = (StateView) root.findViewById(R.id.fragment_content_sv_content);
    }

    @Override
    protected void initData() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        stateView.setLayoutManager(layoutManager);
        stateView.setHasFixedSize(true);
        // Adapter flag is 1 only when mode is "3", otherwise 0.
        adapter = new ContentAdapter(getActivity(), "3".equals(mode)?1:0);
        stateView.setAdapter(adapter);
        loadData(0,true);
    }

    @Override
    protected void initParams() {
        stateView.setOnPullListener(new StateView.PullListener() {
            @Override
            public void onPullDown() {
                loadData(1,false);
            }

            @Override
            public void onPullUp() {
                loadData(2,false);
            }
        });
        stateView.setNoDataPullDownListener(new StateView.NoDataPullDownListener() {
            @Override
            public void onPullDown() {
                loadData(1,false);
            }
        });
        stateView.setNoNetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(1,true);
            }
        });
    }

    /**
     * Only stores the key and stops any refresh in progress; nothing is reloaded here, so the new
     * order shows on the next load.
     */
    public void setSortOrder(String rank) {
        sortOrder = rank;
        if (stateView != null) {
            stateView.stopRefreshing();
        }
    }

    /**
     * @param type 0: 首次加载, 1: 刷新, 2: 加载更多
     */
    private void loadData(int type,boolean isShowProgress) {
        // Skips the load while the fragment is not attached, since getActivity() can return null
        // then.
        if (!isAdded())
            return;
        // With no network the page counter is left unchanged and the no-network state is shown
        // instead.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showState(0);
            return;
        }
        final Map<String, String> map = new HashMap<>();
        if (type == 0 || type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        map.put("p", page + "");
        map.put("mode", mode);
        map.put("paixu", sortOrder);
        presenter.setParams(map);
        if (isShowProgress)
            showLoading();
        presenter.onLoad(type);
    }

    @Override
    public void onData(int state, ArrayList<SaleProduct> datas) {
        hideLoading();
        // Ends the matching pull gesture, load-more for state 2 and refresh for state 1; a first
        // load (0) has no gesture to end.
        if (state == 2) {
            stateView.setLoadMoreResult(true);
        } else if (state == 1) {
            stateView.setRefreshResult(true);
        }
        if (datas!=null) {
            showState(2);
            // A load-more appends to the pages already held, and any other load replaces them. A
            // null result on a load-more leaves the list and state as they are, while on a first
            // load or refresh it shows the no-data state.
            if (state != 2) loaded.clear();
            loaded.addAll(datas);
            adapter.setItems(loaded);
        } else if (state!=2) {
            showState(1);
        }
    }

    @Override
    public void onStateChanged(int i) {
        hideLoading();
        if (i == 2) {
            // Undoes the increment made in loadData, so the next pull-up asks for the same page
            // again.
            page--;
            stateView.setLoadMoreResult(false);
        } else if (i == 1) {
            stateView.setRefreshResult(false);
        } else {
            // Any other state, such as a first load, falls back to the no-data state.
            showState(1);
        }
    }

    /**
     * @param state 0: 无网络, 1: 无数据, 2: 显示内容
     */
    private void showState(int state) {
        if (!isAdded())
            return;
        if (state == 0) {
            showToast(R.string.net_no_internet);
        }
        stateView.setState(state);
    }

    @Subscribe
    public void onEventCityChanged(CityName city) {
        loadData(0,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stateView != null)
            stateView.resetPull();
    }

    @Override
    public void onDestroy() {
        LogUtil.verbose(logTag,"onDestroy");
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
