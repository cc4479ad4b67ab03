/*
 * Builds the tourist home page inside one scroll view: a banner pager, a smooth-scrolling ad
 * strip, three text ad slots, a single image ad, product and merchant grids, and a paged
 * guess-like product list. initParams creates the adapters and asks the presenter to loadAll, and
 * results come back through the TouristListView callbacks, with onData routing ads by catalog.
 * While the fragment is resumed, a Handler posts message 1 every 3000 ms to step adRecycler
 * forward. The timer starts in onResume and after each product page, stops in onPause, and is
 * fully cleared in onDestroy. Pull-up requests page guessLikePage, which showProducts advances on
 * each non-null page.
 */
package com.syberia.dreamway.tourist.main.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.manager.FullLinearLayoutManager;
import com.syberia.dreamway.manager.ScrollSpeedLinearLayoutManger;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.activities.AllTypeProductActivity;
import com.syberia.dreamway.tourist.main.activities.ProductSearchActivity;
import com.syberia.dreamway.tourist.main.adapter.InfoListAdapter;
import com.syberia.dreamway.tourist.main.adapter.MerchantAdapter;
import com.syberia.dreamway.tourist.main.adapter.ProductListAdapter;
import com.syberia.dreamway.tourist.main.adapter.SuggestProductListAdapter;
import com.syberia.dreamway.tourist.main.beans.ActiveBean;
import com.syberia.dreamway.tourist.main.beans.AdsBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.presenter.TouristPresenter;
import com.syberia.dreamway.tourist.view.TouristListView;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.WebLinkClickListener;
import com.syberia.dreamway.views.AutoScrollViewPager;
import com.syberia.dreamway.views.BannerItem;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TouristHomeFragment extends BaseFragment<TouristPresenter> implements TouristListView {
    private final String tag = "InfoFragment";
    private RecyclerView merchantRecycler;
    private ScrollView scrollView;
    private PullToRefreshLayout refreshLayout;
    /**
     * Parallel arrays for the three text ad slots; index i in each array refers to the same slot,
     * filled in initView from matching id arrays.
     */
    private TextView[] adTitles = new TextView[3];
    private TextView[] adSubtitles = new TextView[3];
    private ImageView[] adIcons = new ImageView[3];
    private View[] adItems = new View[3];
    private ImageView singleAdImage;
    private AutoScrollViewPager adPager;
    private RecyclerView adRecycler;
    private InfoListAdapter adAdapter;
    private MerchantAdapter merchantAdapter;
    private ProductListAdapter guessLikeAdapter;
    private SuggestProductListAdapter proAdapter;

    /**
     * Position given to smoothScrollToPosition; each timer tick increases it by one, and nothing
     * resets it.
     */
    private int adIndex = 0;
    /**
     * Next page number for the guess-like list; it starts at 1 and goes up after each non-null
     * page.
     */
    private int guessLikePage = 1;
    private GridView merchantGrid;
    private GridView proGrid;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_list;
    }

    @Override
    protected void initView(View root) {

        proGrid = (GridView) root.findViewById(R.id.part_info_ads_fgv_pros);
        merchantGrid = (GridView) root.findViewById(R.id.part_info_ads_fgv_merchant);
        scrollView = (ScrollView) root.findViewById(R.id.fragment_info_list_psv_scroll);
        merchantRecycler = (RecyclerView) root.findViewById(R.id.fragment_info_list_rv_merchant);
        adRecycler = (RecyclerView) root.findViewById(R.id.part_main_ads_rv_ad);
        adPager = (AutoScrollViewPager) root.findViewById(R.id.part_main_ads_asvp_ads);
        singleAdImage = (ImageView) root.findViewById(R.id.part_info_ads_iv_single_ads);
        refreshLayout = (PullToRefreshLayout) root.findViewById(R.id.fragment_info_list_prl_refresh);

        int[] wholeId = new int[]{R.id.part_info_ads_ll_ad, R.id.part_info_ads_ll_ad1, R.id.part_info_ads_ll_ad2};
        int[] titleId = new int[]{R.id.part_info_ads_tv_ad_title, R.id.part_info_ads_tv_ad1_title, R.id.part_info_ads_tv_ad2_title};
        int[] subtitleId = new int[]{R.id.part_info_ads_tv_ad_subtitle, R.id.part_info_ads_tv_ad1_subtitle, R.id.part_info_ads_tv_ad2_subtitle};
        int[] iconId = new int[]{R.id.part_info_ads_iv_ad_icon, R.id.part_info_ads_iv_ad1_icon,
                R.id.part_info_ads_iv_ad2_icon};
        for (int i = 0; i < titleId.length; i++) {
            adTitles[i] = (TextView) root.findViewById(titleId[i]);
        }
        for (int i = 0; i < subtitleId.length; i++) {
            adSubtitles[i] = (TextView) root.findViewById(subtitleId[i]);
        }
        for (int i = 0; i < iconId.length; i++) {
            adIcons[i] = (ImageView) root.findViewById(iconId[i]);
        }
        for (int i = 0; i < wholeId.length; i++) {
            adItems[i] = root.findViewById(wholeId[i]);
        }
    }

    @Override
    protected void initParams() {
        // Only pull-up loading is used; pull-down is turned off and its onRefresh callback below
        // is empty.
        refreshLayout.setPullDownEnable(false);
        presenter = new TouristPresenter(this);

        //产品
        proAdapter = new SuggestProductListAdapter(getActivity());
        proGrid.setAdapter(proAdapter);

        //商家
        merchantAdapter = new MerchantAdapter(getActivity());
        merchantGrid.setAdapter(merchantAdapter);

        merchantRecycler.setLayoutManager(new FullLinearLayoutManager(getActivity()));
        guessLikeAdapter = new ProductListAdapter(getActivity());
        merchantRecycler.setAdapter(guessLikeAdapter);

        ScrollSpeedLinearLayoutManger layoutManger = new ScrollSpeedLinearLayoutManger(getActivity());
        layoutManger.useFastScroll();
        adRecycler.setLayoutManager(layoutManger);
        adAdapter = new InfoListAdapter(getActivity());
        adRecycler.setAdapter(adAdapter);

        // The adapters must exist before this call, since the callbacks write straight into them.
        presenter.loadAll();
    }

    @Override
    protected void initEvent(View root) {
        root.findViewById(R.id.part_main_ads_ll_gt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductSearchActivity.class);
                // Each of the three shortcuts opens ProductSearchActivity with its own mode string
                // and header title.
                intent.putExtra("mode", "1");
                intent.putExtra("titleName", "跟团游");
                startActivity(intent);
            }
        });

        root.findViewById(R.id.part_main_ads_ll_fgt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductSearchActivity.class);
                intent.putExtra("mode", "2");
                intent.putExtra("titleName", "非跟团游");
                startActivity(intent);
            }
        });

        root.findViewById(R.id.part_main_ads_ll_sp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductSearchActivity.class);
                intent.putExtra("mode", "3");
                intent.putExtra("titleName", "周边商品");
                startActivity(intent);
            }
        });

        root.findViewById(R.id.part_main_ads_ll_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllTypeProductActivity.class);
                startActivity(intent);
            }
        });

        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The requested page comes back through showProducts, which advances
                // guessLikePage.
                presenter.loadProductPage(guessLikePage);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    private void startAutoScroll() {
        // Removing any pending message 1 first keeps a single timer chain when this runs from both
        // onResume and showProducts.
        autoScrollHandler.removeMessages(1);
        // The strip only auto-scrolls when the ad adapter reports more than one real item; with 0
        // or 1 there is nothing to step to.
        if (adAdapter.getRealCount() > 1) {
            autoScrollHandler.sendEmptyMessageDelayed(1, 3000);
        }
        adPager.startAutoScroll();
    }

    private void scrollToNextAd() {
        // Pre-increment: the first tick scrolls to position 1, the next to 2, and so on.
        adRecycler.smoothScrollToPosition(++adIndex);
    }

    private void stopAutoScroll() {
        autoScrollHandler.removeMessages(1);
        adPager.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards the case where the view was torn down before initView ran.
        if (refreshLayout != null) {
            refreshLayout.resetPull();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adPager.cancelAutoScroll();
        // A null token removes every pending callback and message, which ends the repeating timer
        // chain.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onData(int catalog, ArrayList<AdsBean> data) {
        // Catalog 1 fills the banner pager, and a banner tap opens WebTitleActivity with that
        // banner's link. Catalog 2 uses only the first entry, for the single image ad and its
        // click target.
        if (catalog == 1) {
            adPager.setList(data);
            adPager.setOnItemClickListener(new AutoScrollViewPager.OnBannerClickListener() {
                @Override
                public void onBannerClick(View view, BannerItem bean) {
                    LogUtil.debug(tag, "onItemClick: " + bean);
                    Intent intent = new Intent(getActivity(), WebTitleActivity.class);
                    intent.putExtra("connect_url", bean.getLinkUrl());
                    startActivity(intent);
                }
            });
        } else if (catalog == 2 && data != null) {
            ImageLoader.getInstance().load(getActivity(), singleAdImage, data.get(0).getImgUrl());
            singleAdImage.setOnClickListener(new WebLinkClickListener(getActivity(), data.get(0).getLinkUrl()));
        }
    }

    @Override
    public void onStateChanged(int catalog) {
        // Catalog 3 gets its own toast and skips the base handling. Catalog 7 also ends the
        // pull-up with code 1, where a delivered page uses 0, before the base class handles it.
        if (catalog == 3) {
            showToast("获取信息头条失败");
        } else {
            if (catalog == 7) {
                refreshLayout.refreshFinish(1);
            }
            super.onStateChanged(catalog);
        }
    }

    @Override
    public void showProducts(ArrayList<ProductBean> data) {
        LogUtil.debug(tag, "GussLikeSucceed: " + data);
        if (data != null) {
            // A null page means no more items: the page number stays the same and a toast is
            // shown.
            guessLikePage++;
        } else {
            showToast("没有更多了");
        }
        refreshLayout.refreshFinish(0);
        // The scroll offset is read before the adapter changes and restored after it, so the outer
        // ScrollView stays in place while the nested list grows.
        int y = scrollView.getScrollY();
        guessLikeAdapter.appendItems(data);
        scrollView.scrollTo(0, y);
        // Restarts the ad timer; startAutoScroll clears any pending tick first, so the chain does
        // not double.
        startAutoScroll();
    }

    @Override
    public void appendProducts(ArrayList<ProductBean> data) {
        int y = scrollView.getScrollY();
        proAdapter.addBeans(data);
        scrollView.scrollTo(0, y);
    }

    @Override
    public void showCities(List<UserProfile> merchant) {
        int y = scrollView.getScrollY();
        merchantAdapter.setItems(merchant);
        scrollView.scrollTo(0, y);
    }

    @Override
    public void showCountries(List<ActiveBean> activities) {
        if (activities != null) {
            // Fills the slots in order. With fewer than three entries, get(i) throws at the first
            // missing index and the loop stops, leaving the later slots unchanged; for example,
            // two activities fill only slots 0 and 1.
            for (int i = 0; i < adItems.length; i++) {
                try {
                    adItems[i].setOnClickListener(new WebLinkClickListener(getActivity(), activities.get(i).getHref()));
                    adTitles[i].setText(activities.get(i).getT1());
                    adSubtitles[i].setText(activities.get(i).getT2());
                    ImageLoader.getInstance().load(getActivity(), adIcons[i], activities.get(i).getPic());
                } catch (IndexOutOfBoundsException e) {
                    // fewer activities than ad slots
                    break;
                }
            }
        }
    }

    /**
     * On message 1 it scrolls one ad forward and posts itself again after 3000 ms, a chain that
     * only removeMessages(1) or removeCallbacksAndMessages ends. Returning true marks every
     * message as handled.
     */
    private Handler autoScrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                scrollToNextAd();
                autoScrollHandler.sendEmptyMessageDelayed(1, 3000);
            }
            return true;
        }
    });
}
