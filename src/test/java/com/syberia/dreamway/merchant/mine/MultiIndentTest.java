/*
 * Checks that MultiIndentActivity, opened with indent type 1 as the centre's to-confirm badge
 * does, shows its title, two tab labels, a first page loading the payall order list, and that
 * tapping the second tab moves the pager and its underline.
 */
package com.syberia.dreamway.merchant.mine;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.commonfunction.OrderListFragments;
import com.syberia.dreamway.merchant.mine.activities.MultiIndentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders waiting for confirmation: two tabs of the merchant's order pages. */
@RunWith(RobolectricTestRunner.class)
public class MultiIndentTest {

    @After
    public void tearDown() {
        CentreTestSupport.logout();
    }

    private static String text(MultiIndentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void waitingOrdersShowTwoTabs() throws Exception {
        CentreTestSupport.loginMerchant("Hill");
        // Type 1 is the extra the centre's to-confirm badge passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiIndentActivity.class)
                .putExtra(MultiIndentActivity.INDENT_TYPE_EXTRA, 1);
        MultiIndentActivity a = Robolectric.buildActivity(MultiIndentActivity.class, intent).setup().get();

        assertEquals("待确认/发货", text(a, R.id.common_main_header_tv_title));
        assertEquals("已付全款", text(a, R.id.common_two_selection_tv_0));
        assertEquals("已付定金", text(a, R.id.common_two_selection_tv_1));
        ViewPager pager = (ViewPager) a.findViewById(R.id.activity_quiz_merchant_vp_content);
        // getItem(0) asks the adapter for the first page's fragment, whose arguments hold the URL
        // its order list loads.
        OrderListFragments first = (OrderListFragments) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(first.getArguments().getString("connect_url").endsWith("/types/payall"));

        // The tap moves the pager to page 1 and swaps the underline from tab 0 to tab 1.
        a.findViewById(R.id.common_two_selection_fl_1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, a.findViewById(R.id.common_two_selection_v_0).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.common_two_selection_v_1).getVisibility());
    }
}
