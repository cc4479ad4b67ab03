/*
 * Robolectric checks for two small screens under the mine area. The type chooser hands back the
 * tapped entry's text as its result only after the header's right button is pressed. The cash
 * screen shows its title and answers the apply button with a toast instead of acting. Each case
 * builds its own activity.
 */
package com.syberia.dreamway.tourist.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.mine.activities.account.CashActivity;
import com.syberia.dreamway.tourist.mine.activities.enquriy.TypeChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineSmallScreensTest {

    @Test
    public void typeChooseReturnsTheTappedEntry() {
        // The starting selection is index 0, so tapping index 2 afterwards has to change what is
        // returned.
        Intent intent = new Intent().putExtra("selected_type", 0);
        TypeChooseActivity activity = Robolectric.buildActivity(TypeChooseActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_list_rv_content);
        // Robolectric does not lay views out by itself. Without this measure and layout pass the
        // RecyclerView has no children, and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The chosen entry is only delivered on this header click. Tapping the row alone does not
        // finish the screen.
        activity.findViewById(R.id.common_main_header_tv_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("五星酒店", shadowOf(activity).getResultIntent().getStringExtra("selected_type"));
    }

    @Test
    public void cashApplyIsNotOpenYet() {
        CashActivity activity = Robolectric.setupActivity(CashActivity.class);
        assertEquals("提现", ((TextView) activity.findViewById(R.id.common_main_header_tv_title)).getText().toString());
        activity.findViewById(R.id.activity_cash_acbt_apply).performClick();
        assertEquals("暂时还不能申请", ShadowToast.getTextOfLatestToast());
    }
}
