/*
 * Robolectric tests for the merchant centre screen, MerchantMineActivity. Each test logs in a user
 * through CentreTestSupport with chosen flags and fields, seeds orders when needed, and opens the
 * screen. Tests then check the header, the order-count badges filled from the server, the apply
 * row for a non-merchant, the VIP badge, and where the menu and badges lead. Badge values arrive
 * asynchronously, so tests wait for the ready-to-pay badge to become visible before reading any of
 * them. One test takes the server offline and brings it back in a finally block.
 */
package com.syberia.dreamway.merchant.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.main.activities.org.OrganizationApplyInformationActivity;
import com.syberia.dreamway.merchant.mine.activities.MarketingActivity;
import com.syberia.dreamway.merchant.mine.activities.MultiIndentActivity;
import com.syberia.dreamway.tourist.mine.activities.MerchantMineActivity;
import com.syberia.dreamway.views.BasicInfoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.syberia.dreamway.merchant.mine.CentreTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant centre: header and the five order-count badges from order/tongjistatus. */
@RunWith(RobolectricTestRunner.class)
public class MerchantCentreTest {

    @After
    public void tearDown() {
        CentreTestSupport.logout();
    }

    private static TextView text(MerchantMineActivity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static MerchantMineActivity open() {
        return Robolectric.buildActivity(MerchantMineActivity.class).setup().get();
    }

    @Test
    public void centreShowsHeaderAndOrderBadges() throws Exception {
        String uid = CentreTestSupport.loginMerchant("Lake Travel");
        BackendServer backend = AppTestSupport.backend();
        String[][] orders = {{"topay", "0"}, {"topay", "0"}, {"todo", "1"}, {"topayyue", "0"}, {"doings", "1"}, {"tuikuan", "1"}};
        for (String[] o : orders) backend.insert("orders", row("gysuid", uid, "status", o[0], "ispay", o[1]));

        final MerchantMineActivity a = open();
        // The ready-to-pay badge turning visible marks the order counts as loaded.
        AppTestSupport.waitUntil(() -> text(a, R.id.frag_mine_m_tv_ready_pay).getVisibility() == View.VISIBLE);

        assertEquals("Lake Travel", text(a, R.id.frag_mine_m_tv_name).getText().toString());
        // The common header is hidden on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.common_main_header_root).getVisibility());
        assertEquals("2", text(a, R.id.frag_mine_m_tv_ready_pay).getText().toString());
        // 待确认 = paid in full and waiting (todo) + deposit paid (topayyue); in progress and refunds are not
        assertEquals("2", text(a, R.id.frag_mine_m_tv_wait_confirm).getText().toString());
        assertEquals("1", text(a, R.id.frag_mine_m_tv_ready_transport).getText().toString());
        assertEquals(View.GONE, text(a, R.id.frag_mine_m_tv_ready_received).getVisibility());
        assertEquals("1", text(a, R.id.frag_mine_m_tv_ready_drawback).getText().toString());
        // a merchant has no "apply as merchant" row
        assertEquals(View.GONE, a.findViewById(R.id.frag_mine_m_ll_org).getVisibility());
    }

    @Test
    public void moreThan99OrdersShowAnEllipsis() throws Exception {
        String uid = CentreTestSupport.loginMerchant("Busy");
        // 100 orders to pay is one more than the 99 the badge can show, so an ellipsis is expected
        // instead of a number.
        for (int i = 0; i < 100; i++) {
            AppTestSupport.backend().insert("orders", row("gysuid", uid, "status", "topay", "ispay", "0"));
        }
        final MerchantMineActivity a = open();
        AppTestSupport.waitUntil(() -> text(a, R.id.frag_mine_m_tv_ready_pay).getVisibility() == View.VISIBLE);
        assertEquals("…", text(a, R.id.frag_mine_m_tv_ready_pay).getText().toString());
    }

    @Test
    public void applyRowShowsAnExpertsPendingApplication() throws Exception {
        // issj 0 makes the user an expert (isdr 1), not a merchant. flag_approve_sq_sj 1 marks a
        // submitted application, so the apply row shows and reports it as pending.
        CentreTestSupport.login(0, "flag_approve_sq_sj", "1");
        MerchantMineActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.frag_mine_m_ll_org).getVisibility());
        assertEquals("申请已提交，请等待审核", ((BasicInfoView) a.findViewById(R.id.frag_mine_m_biv_org_apply)).getText());
        a.findViewById(R.id.frag_mine_m_ll_org).performClick();
        assertEquals(OrganizationApplyInformationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipMerchantSeesTheVipBadgeAndItsDialog() throws Exception {
        // A merchant in the vip group gets the VIP icon. Tapping it opens a dialog whose standard
        // message view is expected to mention VIP merchants.
        CentreTestSupport.login(1, "groups", "vip");
        MerchantMineActivity a = open();
        View vip = a.findViewById(R.id.frag_mine_m_iv_vip);
        assertEquals(View.VISIBLE, vip.getVisibility());
        vip.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("VIP商家"));
    }

    @Test
    public void menuAndBadgesOpenTheirScreens() throws Exception {
        String uid = CentreTestSupport.loginMerchant("Grid");
        MerchantMineActivity a = open();
        RecyclerView menu = (RecyclerView) a.findViewById(R.id.frag_mine_m_rv_content);
        // A 480 by 800 layout binds enough rows that the holders at positions 2 and 3 exist.
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        // The menu has 12 entries. Position 3 opens marketing, and position 2 opens a web page
        // whose URL holds the uid twice, once as the user and once as session_id.
        assertEquals(12, menu.getAdapter().getItemCount());
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(MarketingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("https://m.travelapp.example/Usersj/dianping/uid/" + uid + "/session_id/" + uid,
                shadowOf(a).getNextStartedActivity().getStringExtra("connect_url"));
        a.findViewById(R.id.frag_mine_m_rl_wait_confirm).performClick();
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiIndentActivity.class.getName(), orders.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check, since the badge must pass 1.
        assertEquals(1, orders.getIntExtra(MultiIndentActivity.INDENT_TYPE_EXTRA, 0));
    }

    @Test
    public void unreachableServerHidesTheBadgesAndSaysSo() throws Exception {
        CentreTestSupport.loginMerchant("Offline");
        BackendServer backend = AppTestSupport.backend();
        // The finally block brings the server back online even if an assertion fails, so it is not
        // left offline afterwards.
        backend.goOffline();
        try {
            final MerchantMineActivity a = open();
            AppTestSupport.waitUntil(() -> "获取订单信息失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, text(a, R.id.frag_mine_m_tv_ready_pay).getVisibility());
        } finally {
            backend.goOnline();
        }
    }

    @Test
    public void rejectedApplicationAsksForChanges() throws Exception {
        // The same pending flag with approve_license 2 is expected to show the rejected text,
        // asking for changes.
        CentreTestSupport.login(0, "flag_approve_sq_sj", "1", "approve_license", "2");
        MerchantMineActivity a = open();
        assertEquals("审核失败，请修改资料后再提交", ((BasicInfoView) a.findViewById(R.id.frag_mine_m_biv_org_apply)).getText());
    }
}
