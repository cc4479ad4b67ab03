/*
 * Hosts two ResultFragment tabs in a ViewPager, products at index 0 and merchants at index 1, and
 * forwards each query to both. A query that arrives before the view exists is stored, and initLoad
 * replays it once the child fragments are built. Tab headers and page swipes are kept in step:
 * tapping a header changes the pager page, and the page listener updates the indicators and text
 * colors through setTabSelected.
 */
package com.syberia.dreamway.tourist.main.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.adapter.FragmentListPagerAdapter;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

/**
 * 搜索结果
 */

public class SearchResultFragment extends BaseFragment {
    private final String tag = "SearchResultFragment";

    private TextView proText;
    private TextView merchantText;

    private View proTab;
    private View proIndicator;
    private View merchantTab;
    private View merchantIndicator;

    private ViewPager pager;

    private ResultFragment resultPro;
    private ResultFragment resultMerchant;

    /**
     * Set by onQueryChanged while the view is not yet created; initLoad clears it and replays
     * lastQuery.
     */
    private boolean pendingSearch;
    /**
     * Always holds the most recent query, so only the last of several early queries is replayed.
     */
    private String lastQuery;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initView(View view) {
        pager = (ViewPager) view
                .findViewById(R.id.fragment_search_result_vp_content);

        proTab = view.findViewById(R.id.fragment_search_result_fl_pro);
        proText = (TextView) view.findViewById(R.id.fragment_search_result_tv_pro);
        proIndicator = view.findViewById(R.id.fragment_search_result_v_pro);

        merchantTab = view.findViewById(R.id.fragment_search_result_fl_merchant);
        merchantText = (TextView) view.findViewById(R.id.fragment_search_result_tv_merchant);
        merchantIndicator = view.findViewById(R.id.fragment_search_result_v_merchant);
    }

    @Override
    protected void initLoad(View view) {
        // 0: products, 1: merchants
        resultPro = ResultFragment.newInstance(0);
        resultMerchant = ResultFragment.newInstance(1);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(resultPro);
        fragments.add(resultMerchant);
        // The child fragment manager is used, so the result pages are managed as children of this
        // fragment.
        FragmentListPagerAdapter mAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(mAdapter);
        LogUtil.verbose(tag, "initView:reGetInfo: " + pendingSearch);

        // The children are created just above, so the replayed search reaches both of them, and
        // each child then decides for itself whether to load now or wait until it is visible.
        if (pendingSearch) {
            pendingSearch = false;
            search(lastQuery);
        }
    }

    @Override
    protected void initEvent(View view) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the product tab, and any other position selects the merchant look.
                setTabSelected(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        proTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        merchantTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
    }

    /**
     * Shows the selected tab's indicator and hides the other one, then swaps the two text colors
     * so only the selected header gets the highlight color.
     */
    public void setTabSelected(boolean product) {
        if (product) {
            ViewUtils.setVisibilityIfChanged(proIndicator, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(merchantIndicator, View.GONE);

            proText.setTextColor(0xFF0FADFF);
            merchantText.setTextColor(0xFFC8C8C8);
        } else {
            ViewUtils.setVisibilityIfChanged(merchantIndicator, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(proIndicator, View.GONE);

            merchantText.setTextColor(0xFF0FADFF);
            proText.setTextColor(0xFFC8C8C8);
        }
    }

    public void onQueryChanged(String queryText) {
        LogUtil.debug(tag, "outSearch: " + viewCreated);
        lastQuery = queryText;
        // viewCreated is inherited, and until it is set the query is only remembered.
        if (viewCreated) {
            search(queryText);
        } else {
            pendingSearch = true;
        }
    }

    private void search(String query) {
        LogUtil.debug(tag, "search: " + resultPro + ";" + resultMerchant);
        // The null checks cover a call that comes before initLoad has built the children.
        if (resultPro != null) resultPro.search(query);
        if (resultMerchant != null) resultMerchant.search(query);
    }
}
