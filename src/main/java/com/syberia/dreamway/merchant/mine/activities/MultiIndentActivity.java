/*
 * Shows two order lists in a two-page ViewPager, with two tab headers and two indicator views
 * above it. The first page is chosen by an int intent extra and the second page is fixed.
 * initParams reads the extra into indentType, and initData later switches on that same field to
 * set the title and tab labels. Clicking a header moves the pager, and each page change toggles
 * which indicator is visible.
 */
package com.syberia.dreamway.merchant.mine.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.adapter.FragmentListPagerAdapter;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.commonfunction.OrderListFragments;

import java.util.ArrayList;

public class MultiIndentActivity extends BaseActivity {
    /**
     * Intent key for the list kind. Its value indexes urls, so 0 and 1 pick one of the first two
     * endpoints for the first page and one of the two title sets in initData.
     */
    public static final String INDENT_TYPE_EXTRA = "tag_indent_type";

    private ViewPager viewPager;
    private View firstIndicator;
    private View secondIndicator;

    /**
     * Value of INDENT_TYPE_EXTRA, or 0 when the intent does not carry it.
     */
    private int indentType;

    /**
     * Built once when the activity object is constructed, from the current user session. The three
     * entries differ only in the trailing types path segment, and index 2 always feeds the second
     * page.
     */
    private String[] urls = new String[]{
            String.format("https://m.shop.example/Order/listssj/username/%1$s/passwd/%2$s/types/%3$s", UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "topay"),
            String.format("https://m.shop.example/Order/listssj/username/%1$s/passwd/%2$s/types/%3$s", UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "payall"),
            String.format("https://m.shop.example/Order/listssj/username/%1$s/passwd/%2$s/types/%3$s", UserSession.getCurrentUserInfo().getUsername(), UserSession.getCurrentUserInfo().getPasswd(), "topayyue")};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_quiz_merchant;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_quiz_merchant_vp_content);
        firstIndicator = findViewById(R.id.common_two_selection_v_0);
        secondIndicator = findViewById(R.id.common_two_selection_v_1);
    }

    @Override
    protected void initParams() {
        this.indentType = getIntent().getIntExtra(INDENT_TYPE_EXTRA, 0);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The first page follows the requested type; for example, extra 1 loads urls[1], the
        // payall list.
        fragments.add(OrderListFragments.newInstance(urls[indentType], false, true));
        // The second page uses the same endpoint whatever the type is.
        fragments.add(OrderListFragments.newInstance(urls[2], false, true));

        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    protected void initData() {
        TextView mTitle = (TextView) findViewById(R.id.common_main_header_tv_title);
        TextView selectFirst = (TextView) findViewById(R.id.common_two_selection_tv_0);
        TextView selectSecond = (TextView) findViewById(R.id.common_two_selection_tv_1);

        // Only 0 and 1 set texts; any other value leaves the layout's own title and tab labels in
        // place.
        switch (indentType) {
            case 0:
                mTitle.setText("待付款");
                selectFirst.setText("未付款");
                selectSecond.setText("已付定金");
                break;
            case 1:
                mTitle.setText("待确认/发货");
                selectFirst.setText("已付全款");
                selectSecond.setText("已付定金");
                break;
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.common_two_selection_fl_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.common_two_selection_fl_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 0 shows the first indicator and hides the second, and every other index
                // does the reverse, which covers both pages.
                if (position == 0) {
                    firstIndicator.setVisibility(View.VISIBLE);
                    secondIndicator.setVisibility(View.GONE);
                } else {
                    firstIndicator.setVisibility(View.GONE);
                    secondIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
