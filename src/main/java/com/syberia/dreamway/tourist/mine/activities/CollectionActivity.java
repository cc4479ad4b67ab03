/*
 * Shows the user's collections in three swipeable pages with a tab bar above them. initParams
 * builds one CollectionFragment per tab and puts them in a ViewPager. initListeners links the two
 * in both directions: a tab click moves the pager, and a page change calls updateTabs to recolor
 * the tabs and show a single indicator. Pager positions 0, 1 and 2 pair with the layout's tab
 * slots 0, 2 and 3 and with fragment arguments 0, 2 and 3.
 */
package com.syberia.dreamway.tourist.mine.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.adapter.FragmentListPagerAdapter;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.tourist.mine.collection.CollectionFragment;

import java.util.ArrayList;

/**
 * 我的收藏的界面
 */

public class CollectionActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * The tab labels and their underline indicators are kept as fields so updateTabs can restyle
     * them on every page change.
     */
    private TextView tabAll;
    private TextView tabService;
    private TextView tabCompanion;

    private View indicatorAll;
    private View indicatorService;
    private View indicatorCompanion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_collection_vp_container);
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("我的收藏");
        tabAll = (TextView) findViewById(R.id.common_four_select_tv_0);
        tabService = (TextView) findViewById(R.id.common_four_select_tv_2);
        tabCompanion = (TextView) findViewById(R.id.common_four_select_tv_3);

        indicatorAll = findViewById(R.id.common_four_select_v_0);
        indicatorService = findViewById(R.id.common_four_select_v_2);
        indicatorCompanion = findViewById(R.id.common_four_select_v_3);
    }

    @Override
    protected void initParams() {
        tabAll.setText("全部");
        tabService.setText(getString(R.string.pro_serve));
        tabCompanion.setText(getString(R.string.companion));

        // List order fixes pager order: the fragment for argument 2 sits at position 1, and the
        // one for argument 3 sits at position 2.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(CollectionFragment.newInstance(0));
        fragments.add(CollectionFragment.newInstance(2));
        fragments.add(CollectionFragment.newInstance(3));
        FragmentListPagerAdapter mAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        // With three pages, no page has more than two neighbours, so a limit of 4 keeps all three
        // fragments alive and holding their state while swiping.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void initListeners() {
        // Only onPageSelected is used, so tab styling follows the settled page whether it came
        // from a swipe or a tab click.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        findViewById(R.id.common_four_select_rl_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.common_four_select_rl_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service tab uses layout slot 2 but pager position 1.
                viewPager.setCurrentItem(1);
            }
        });
        findViewById(R.id.common_four_select_rl_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });

    }

    /**
     * Marks one tab as selected by giving its text the selected color and making its indicator
     * visible, while the other two get the unselected color and GONE indicators. Any position
     * outside 0 to 2 matches no case and changes nothing.
     */
    private void updateTabs(int position) {
        // Both colors are opaque ARGB values, with alpha FF.
        int unSelectedColor = 0xFFC8C8C8;
        int selectedColor = 0xFF0FADFF;

        switch (position) {
            case 0:
                tabAll.setTextColor(selectedColor);
                tabService.setTextColor(unSelectedColor);
                tabCompanion.setTextColor(unSelectedColor);

                indicatorAll.setVisibility(View.VISIBLE);
                indicatorService.setVisibility(View.GONE);
                indicatorCompanion.setVisibility(View.GONE);
                break;
            case 1:
                tabAll.setTextColor(unSelectedColor);
                tabService.setTextColor(selectedColor);
                tabCompanion.setTextColor(unSelectedColor);

                indicatorAll.setVisibility(View.GONE);
                indicatorService.setVisibility(View.VISIBLE);
                indicatorCompanion.setVisibility(View.GONE);
                break;
            case 2:
                tabAll.setTextColor(unSelectedColor);
                tabService.setTextColor(unSelectedColor);
                tabCompanion.setTextColor(selectedColor);

                indicatorAll.setVisibility(View.GONE);
                indicatorService.setVisibility(View.GONE);
                indicatorCompanion.setVisibility(View.VISIBLE);
                break;
        }
    }

}
