/*
 * Shows places around a located city in three parts: a grid filled by showCities, an ad image
 * taken from the first entry given to appendCities, and a paged list of profiles filled by onData.
 * The city comes from the fragment arguments and can later change through an EventBus String
 * event, which restarts paging with a fresh list adapter. PointPresenter does all the loading:
 * loadAll during the first data setup, loadPoint after a city change, and loadPointPage on each
 * pull-up. Event bus registration runs from onCreate to onDestroy.
 */
package com.syberia.dreamway.tourist.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.manager.FullLinearLayoutManager;
import com.syberia.dreamway.tourist.main.adapter.InfoListAdapter2;
import com.syberia.dreamway.tourist.main.adapter.MerchantAdapter;
import com.syberia.dreamway.tourist.main.beans.AdsBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.presenter.PointPresenter;
import com.syberia.dreamway.tourist.view.CityListView;
import com.syberia.dreamway.utils.DistanceUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.utils.WebLinkClickListener;
import com.torsanor.afccutil.util.LogUtil;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 周边商家
 */

public class SurroundMerchantFragment extends BaseFragment<PointPresenter> implements CityListView {
    /**
     * Filled with the UserProfile list passed to showCities, through adsAdapter.
     */
    private GridView merchantGrid;
    private RecyclerView contentList;

    /**
     * Replaced on each reload, so a city change starts from an empty list.
     */
    private InfoListAdapter2 productAdapter;
    private MerchantAdapter adsAdapter;
    private ImageView adsView;

    private final String tag = "SurroundMerchant";

    private PullToRefreshLayout refreshLayout;

    private String locateCity;
    /**
     * The next page to ask for on pull-up; it starts at 1 and advances once for each non-null
     * batch in onData.
     */
    private int page = 1;

    public static SurroundMerchantFragment newInstanceByType(int status) {
        SurroundMerchantFragment fragment = new SurroundMerchantFragment();
        Bundle args = new Bundle();
        args.putInt("whichFirst", status);
        fragment.setArguments(args);
        return fragment;
    }

    public static SurroundMerchantFragment newInstanceByPosition(String position) {
        SurroundMerchantFragment fragment = new SurroundMerchantFragment();
        Bundle args = new Bundle();
        args.putString("currentPosition", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            locateCity = bundle.getString("currentPosition");
        }
        // Registered here and unregistered in onDestroy, so the subscription covers the whole
        // fragment lifetime, not just its view.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_suround_merchant;
    }

    @Override
    protected void initView(View contentView) {
        refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id
                .fragment_surround_merchant_prl_refresh);
        merchantGrid = (GridView) contentView.findViewById(R.id
                .frag_surround_merchant_fgv_merchant);
        contentList = (RecyclerView) contentView.findViewById(R.id
                .fragment_surround_merchant_rv_content);
        adsView = (ImageView) contentView
                .findViewById(R.id.fragment_surround_merchant_iv_ads);
    }

    @Override
    protected void initData() {
        refreshLayout.setPullDownEnable(false);
        adsAdapter = new MerchantAdapter(getActivity());
        merchantGrid.setAdapter(adsAdapter);
        contentList.setLayoutManager(new FullLinearLayoutManager(getActivity()));
        productAdapter = new InfoListAdapter2(getActivity());
        contentList.setAdapter(productAdapter);
        presenter = new PointPresenter(this);
        // loadAll starts the first requests for the current city, and the results arrive later
        // through the view callbacks.
        presenter.loadAll(locateCity);
    }

    private void reload() {
        // Paging restarts at 1 and a new adapter drops the previous city's items before loadPoint
        // fetches the first batch.
        page = 1;
        productAdapter = new InfoListAdapter2(getActivity());
        contentList.setAdapter(productAdapter);
        presenter.loadPoint(locateCity);
    }

    /**
     * EventBus matches on the parameter type, so any String posted on this bus is taken as the new
     * city.
     */
    @Subscribe
    public void onEventLocateChanged(String city) {
        LogUtil.debug(tag, "onEventLocateChanged: " + city);
        locateCity = city;
        reload();
    }

    @Override
    public void onData(int category, ArrayList<UserProfile> list) {
        // Only a non-null batch advances the page. After the first batch arrives, page goes from 1
        // to 2, and the next pull-up asks for page 2.
        if (list != null) {
            page++;
            DistanceUtils.calculateDistances(list);
        }
        // The list is passed to the adapter whether or not it is null, and the pull state is then
        // finished with 0.
        productAdapter.addItems(list);
        refreshLayout.refreshFinish(0);
    }

    @Override
    protected void initEvent(View contentView) {
        contentView.findViewById(R.id.fragment_surround_merchant_iv_menu).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu menu = new PopupMenu(getActivity(), v);
                        menu.inflate(R.menu.menu_surruond_hide);
                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                LogUtil.debug(tag, "onMenuItemClick: ");
                                boolean consume = false;
                                // Only the hide item is handled: it hides the recommend section
                                // and returns true to consume the click, while any other item
                                // returns false.
                                if (item.getItemId() == R.id.menu_surround_hide) {
                                    consume = true;
                                    ViewUtils.setVisibilityIfChanged(contentView.findViewById(R.id
                                            .fragment_surround_merchant_ll_recommend), View.GONE);
                                }
                                return consume;
                            }
                        });
                        menu.show();
                    }
                });
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Asks for the page counter as it stands now, since the counter advances only when
                // data arrives, not here.
                presenter.loadPointPage(locateCity, page);
            }
        });
    }

    @Override
    public void onStateChanged(int important) {
        LogUtil.debug(tag, "getDataFailed: " + important);
        // The base handling runs first, and the pull layout is finished, with 1, only when the
        // value is 2.
        super.onStateChanged(important);
        if (important == 2)
            refreshLayout.refreshFinish(1);
    }

    @Override
    public void showCities(List<UserProfile> list) {
        LogUtil.debug(tag, "getMerchant: " + list);
        // Replaces the grid's items with the given profiles.
        adsAdapter.setItems(list);
    }

    @Override
    public void appendCities(List<AdsBean> list) {
        // Only the first entry is used, for both the image and its click link, and a null or empty
        // list leaves the ad view untouched.
        if (list != null && list.size() != 0) {
            LogUtil.debug(tag, "getAds: " + list);
            ImageLoader.getInstance().load(getActivity(), adsView, list.get(0).getImgUrl());
            adsView.setOnClickListener(new WebLinkClickListener(getActivity(), list
                    .get(0).getLinkUrl()));
        }
    }

    @Override
    public void onDestroyView() {
        // Resets any pull in progress before the view goes away.
        if (refreshLayout != null) {
            refreshLayout.resetPull();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }


}
