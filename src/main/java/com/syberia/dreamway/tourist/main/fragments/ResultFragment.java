/*
 * Shows one tab of search results, merchants or products depending on the type argument, and loads
 * pages through ProductListPresenter. A search call resets to page 1. If the view is not yet
 * created or the tab is not visible, it records a pending load instead, which initData or
 * setUserVisibleHint runs once both hold. Pulling up loads the next page. Replies arrive through
 * showProducts or onData, which replace the list for page 1 and append for later pages, while
 * onStateChanged handles a failure by stepping the page back.
 */
package com.syberia.dreamway.tourist.main.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.adapter.InfoListAdapter2;
import com.syberia.dreamway.tourist.main.adapter.ProductListAdapter;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.presenter.ProductListPresenter;
import com.syberia.dreamway.tourist.view.ProductListView;
import com.syberia.dreamway.utils.DistanceUtils;
import com.torsanor.afccutil.util.LogUtil;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

public class ResultFragment extends BaseFragment<ProductListPresenter> implements
        ProductListView {

    /**
     * Set from newInstance (the search result screen passes 0 and 1). It picks the adapter in
     * initView and goes with every presenter request.
     */
    private int type;
    private final String tag = "ResultFragment";
    private RecyclerView.Adapter adapter;
    private int page;
    private String searchText;
    private PullToRefreshLayout refreshLayout;

    /**
     * Set when search runs before the tab can load, and cleared just before the deferred load so
     * that load runs only once.
     */
    private boolean pendingLoad = false;


    public ResultFragment() {
        // Required empty public constructor
    }

    public static ResultFragment newInstance(int type) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putInt("param1", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("param1");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_content;
    }

    @Override
    protected void initView(View contentView) {
        refreshLayout = (PullToRefreshLayout) contentView
                .findViewById(R.id.fragment_result_content_ptrl_refresh);

        RecyclerView mContent = (RecyclerView) contentView
                .findViewById(R.id.fragment_result_content_rv_content);
        mContent.setLayoutManager(new LinearLayoutManager(getActivity()));

        // type 1 lists merchants, any other type lists products
        if (type == 1) {
            adapter = new InfoListAdapter2(getActivity());
        } else {
            adapter = new ProductListAdapter(getActivity());
        }
        mContent.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter = new ProductListPresenter(this);
        LogUtil.debug(tag, "initData: " + pendingLoad + ";isVisible:" + visibleToUser + ";type" + type);
        // The presenter is created here, so a load deferred by search can only run from this point
        // on, and it also needs the tab to be visible.
        if (visibleToUser) {
            if (pendingLoad) {
                pendingLoad = false;
                loadPage(searchText, page);
            }
        }
    }

    @Override
    protected void initLoad(View contentView) {
        // Pull-down refresh is turned off, and only pull-up paging is used.
        refreshLayout.setPullDownEnable(false);
    }

    @Override
    protected void initEvent(View contentView) {
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request, and onStateChanged steps it back if the
                // request fails.
                page++;
                loadPage(searchText, page);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.debug(tag, "setUserVisibleHint:type: " + type + ";sysVisi:" + visibleToUser + ";");
        // Reads the inherited flags after super has run, not the argument, and acts only once the
        // view exists, so a pending search runs when the tab first becomes visible.
        if (viewCreated)
            if (visibleToUser) {
                if (pendingLoad) {
                    pendingLoad = false;
                    loadPage(searchText, page);
                }
            }
    }

    private void loadPage(String searchWords, int page) {
        showLoading();
        presenter.load(type, page, searchWords);
    }

    public void search(String text) {
        LogUtil.debug(tag, "search: " + text + ";Visible" + visibleToUser + ";type" + type +
                ";isPrepared" + viewCreated);
        // A new search always restarts at page 1, so the next reply replaces the list instead of
        // appending to it.
        page = 1;
        searchText = text;

        if (viewCreated && visibleToUser) {
            loadPage(text, page);
        } else {
            // Only the latest text is kept, so several searches made before the tab loads give one
            // request, for the last text.
            pendingLoad = true;
        }
    }

    @Override
    public void showProducts(ArrayList<UserProfile> profiles) {
        dismissLoading();
        // Distances are computed before the items reach the adapter.
        DistanceUtils.calculateDistances(profiles);
        // Page 1 replaces the list and later pages append. A null reply shows a no-results or
        // no-more-results toast and is still passed on to the adapter.
        if (page == 1) {
            if (profiles == null) showToast("没有搜索到结果");
            ((InfoListAdapter2) adapter).setItems(profiles);
        } else {
            if (profiles == null) showToast("没有更多结果了");
            ((InfoListAdapter2) adapter).addItems(profiles);
        }
        refreshLayout.refreshFinish(0);
    }

    @Override
    public void onData(int category, ArrayList<ProductBean> beans) {
        dismissLoading();
        if (page == 1) {
            if (beans == null) showToast("没有搜索到结果");
            ((ProductListAdapter) adapter).setItems(beans);
        } else {
            if (beans == null) showToast("没有更多结果了");
            ((ProductListAdapter) adapter).appendItems(beans);
        }
        refreshLayout.refreshFinish(0);
    }

    @Override
    public void onStateChanged(int important) {
        dismissLoading();
        showToast("没有搜索到结果");
        // Undoes the increment from a failed pull-up. At page 3 a failure returns it to 2, so the
        // next pull asks for 3 again. A failure on page 1 leaves it at 1.
        if (page > 1) page--;
        refreshLayout.refreshFinish(0);
    }

    @Override
    public void onDestroyView() {
        // Resets the pull layout before the view is torn down; the check covers a fragment whose
        // initView never ran.
        if (refreshLayout != null) {
            refreshLayout.resetPull();
        }
        super.onDestroyView();
    }
}
