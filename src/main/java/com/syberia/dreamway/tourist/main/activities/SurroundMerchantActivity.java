/*
 * Hosts three TouristInfoFragment pages in a ViewPager under a three-tab header, and passes all of
 * them the same position string from the launching intent. init attaches the listeners first, then
 * initData gives the pager its adapter and start page. Tab clicks move the pager, and page changes
 * recolour the tabs through selectTab, so tabTitles, tabIndicators and the pages share the indexes
 * 0 to 2.
 */
package com.syberia.dreamway.tourist.main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.adapter.FragmentListPagerAdapter;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.tourist.main.fragments.TouristInfoFragment;
import com.syberia.dreamway.utils.ViewUtils;

import java.util.ArrayList;

public class SurroundMerchantActivity extends BaseActivity {
    /**
     * Read in initData: current_position is a string handed to every page, and which_first is the
     * index of the start page, 0 when absent.
     */
    public static final String EXTRA_CURRENT_POSITION = "current_position";
    public static final String EXTRA_WHICH_FIRST = "which_first";
    private final String mapFragmentTag = "mapfragment";
    private ViewPager viewPager;
    /**
     * Three slots each, filled in initView in first, second, third order; selectTab and the click
     * loop index them by page position.
     */
    private TextView[] tabTitles = new TextView[3];
    private View[] tabIndicators = new View[3];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_surround_merchant;
    }

    @Override
    protected void initView() {
        TextView tv_title = (TextView) findViewById(R.id.common_main_header_tv_title);
        tv_title.setText("附近商家/达人");
        viewPager = (ViewPager) findViewById(R.id.activity_surround_merchant_vp_container);

        int[] textId = new int[]{R.id.part_three_select_tv_first, R.id.part_three_select_tv_second, R.id.part_three_select_tv_third};
        for (int i = 0; i < textId.length; i++) {
            tabTitles[i] = (TextView) findViewById(textId[i]);
        }

        int[] indId = new int[]{R.id.part_three_select_v_first, R.id.part_three_select_v_second, R.id.part_three_select_v_third};
        for (int i = 0; i < indId.length; i++) {
            tabIndicators[i] = findViewById(indId[i]);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Listeners are registered before initData sets the adapter and the start page.
        initListeners();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        String position = intent.getStringExtra(EXTRA_CURRENT_POSITION);
        int intExtra = intent.getIntExtra(EXTRA_WHICH_FIRST, 0);

        ArrayList<Fragment> frag = new ArrayList<>();
        // The page index and the fragment type match: page i is a TouristInfoFragment of type i.
        frag.add(TouristInfoFragment.newInstance(0, position));
        frag.add(TouristInfoFragment.newInstance(1, position));
        frag.add(TouristInfoFragment.newInstance(2, position));
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), frag);
        viewPager.setAdapter(adapter);
        // false jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(intExtra, false);
        // A limit of 3 with only three pages keeps every page built once it is created.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        for (int i = 0; i < tabTitles.length; i++) {
            // A copy of i for the anonymous listener, which can only capture effectively final
            // locals.
            final int finalI = i;
            tabTitles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalI);
                }
            });
        }
    }

    /**
     * Highlights the tab at position: its indicator is shown and its text gets the highlight
     * colour. The other tabs get the plain colour and INVISIBLE indicators, which still take up
     * layout space.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabIndicators.length; i++) {
            if (position == i) {
                ViewUtils.setVisibilityIfChanged(tabIndicators[i], View.VISIBLE);
                tabTitles[i].setTextColor(0xFF0FADDF);
            } else {
                ViewUtils.setVisibilityIfChanged(tabIndicators[i], View.INVISIBLE);
                tabTitles[i].setTextColor(0xFF646464);
            }
        }
    }
}
