/*
 * Tests WebTitleActivity, a WebView screen that turns certain link patterns into native actions.
 * The package-visible helpers are also used by other tests. open builds the activity from a url
 * and an optional fixed title, web finds the WebView in a view tree, and click feeds a link to the
 * WebView's client and returns the intent it started. Checks read intent extras, toasts, dialogs,
 * and the shadow WebView's last loaded url and reload count.
 */
package com.syberia.dreamway.commonfunction;

import com.syberia.dreamway.AppTestSupport;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.PayActivity;
import com.syberia.dreamway.start.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTitleTest {

    /**
     * Started activities are cleared after setup, so click only returns what a link starts, not
     * what setup started (a detail page opens a session page, as
     * detailPageOpensItsSessionPageOnlyOnce shows). A null title means no fixed title.
     */
    static WebTitleActivity open(String url, String title) {
        Intent intent = new Intent().putExtra("connect_url", url).putExtra("connect_fixed_title", title);
        WebTitleActivity a = Robolectric.buildActivity(WebTitleActivity.class, intent).setup().get();
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /**
     * Depth-first search for the first WebView in child order, as in MerchantProductTest.list;
     * null when there is none.
     */
    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /** Hands a link to the page's WebViewClient as a tap in the page would. */
    static Intent click(WebTitleActivity a, String link) {
        WebView w = web(a.getWindow().getDecorView());
        // The boolean from shouldOverrideUrlLoading is ignored; only the started intent is
        // returned, and it is null if the link started nothing.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pageOpensWithItsFixedTitle() {
        WebTitleActivity a = open("https://m.travelapp.example/usersj/regagreement", "隐私声明");
        assertEquals("隐私声明", ((TextView) a.findViewById(R.id.common_main_header_tv_title)).getText().toString());
        assertEquals("https://m.travelapp.example/usersj/regagreement", shadowOf(web(a.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void payLinkOpensThePayScreenWithTheOrder() {
        WebTitleActivity a = open("https://m.travelapp.example/order/addones/id/3", null);
        // The path segments after the pay prefix are key/value pairs: orderno A12, je 99.50, unit
        // yuan, paytype ye, each copied into its own extra.
        Intent pay = click(a, "https://m.travelapp.example/url_appdo_usertopay/orderno/A12/je/99.50/unit/yuan/paytype/ye");
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("A12", pay.getStringExtra("tag_order_num"));
        assertEquals("99.50", pay.getStringExtra("tag_money"));
        assertEquals("yuan", pay.getStringExtra("tag_order_symbol"));
        assertEquals("ye", pay.getStringExtra("tag_pay_type"));
        // The default is true, so reading false shows the extra was set explicitly.
        assertEquals(false, pay.getBooleanExtra("tag_is_tour_pay", true));
        // Without je the link starts nothing and shows a toast instead.
        assertNull(click(a, "https://m.travelapp.example/url_appdo_usertopay/orderno/A12/unit/yuan"));
        assertEquals("订单信息不足，无法进行支付，请重新确认订单或升级应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksTurnIntoNativeActions() {
        WebTitleActivity a = open("https://m.travelapp.example/usersj/indexsj/uid/5/session_id/1", null);
        // The merchant uid 5 comes from the page's own url. product_sj_all selects category 1 and
        // commodity_dr_all selects category 2.
        Intent products = click(a, "https://m.travelapp.example/product_sj_all");
        assertEquals(MerchantProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("5", products.getStringExtra("merchant_uid"));
        assertEquals(1, products.getIntExtra("merchant_which_first", 0));
        assertEquals(2, click(a, "https://m.travelapp.example/commodity_dr_all").getIntExtra("merchant_which_first", 0));
        assertEquals(LoginActivity.class.getName(), click(a, "https://m.travelapp.example/url_appdo_login").getComponent().getClassName());
        assertEquals(Intent.ACTION_DIAL, click(a, "tel:12345").getAction());
        // Logged out, the chat link leads to LoginActivity; loggedInLinksShareChatAndTopUp shows
        // the same link opening CommunicateActivity with uid 7 after login.
        assertEquals(LoginActivity.class.getName(),
                click(a, "https://m.travelapp.example/url_tochat_uid/7/session_id/").getComponent().getClassName());
        // The return link finishes the page itself instead of starting anything.
        click(a, "https://m.travelapp.example/return");
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedInLinksShareChatAndTopUp() throws Exception {
        com.syberia.dreamway.AppTestSupport.backend().addUser("13900000101", "pw1234");
        assertTrue(AppTestSupport.login("13900000101", "pw1234"));
        WebTitleActivity a = open("https://m.travelapp.example/apro/detail/id/8/session_id/1", null);
        // The right header icon opens a share board dialog. Picking its first item ends with the
        // share failure toast here.
        a.findViewById(R.id.common_main_header_iv_right).performClick();
        android.app.AlertDialog board = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(board).clickOnItem(0);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        Intent chat = click(a, "https://m.travelapp.example/url_tochat_uid/7/session_id/");
        assertEquals(CommunicateActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("7", chat.getStringExtra("communicate_uid"));
        assertEquals("com.syberia.dreamway.tourist.mine.activities.account.CardRechargeActivity",
                click(a, "https://m.travelapp.example/user/topUp").getComponent().getClassName());
        // The share parameters follow the prefix as title=…&url=…&describe=…, and the title
        // becomes the share dialog's title.
        click(a, "https://m.travelapp.example/url_appdo_share/title=Trip&url=https://m.travelapp.example/x&describe=go");
        assertEquals("Trip", shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void detailPageOpensItsSessionPageOnlyOnce() throws Exception {
        AppTestSupport.backend().addUser("13900000102", "pw1234");
        assertTrue(AppTestSupport.login("13900000102", "pw1234"));
        // The detail url has no session_id. When logged in, setup starts a page with the same url
        // plus /session_id/….
        Intent intent = new Intent().putExtra("connect_url", "https://m.travelapp.example/apro/detail/id/8");
        ActivityController<WebTitleActivity> c = Robolectric.buildActivity(WebTitleActivity.class, intent).setup();
        assertTrue(shadowOf(c.get()).getNextStartedActivity().getStringExtra("connect_url")
                .startsWith("https://m.travelapp.example/apro/detail/id/8/session_id/"));
        // After a full pause-to-resume cycle nothing is started again, so the session page is
        // opened only once.
        c.pause().stop().restart().start().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void menuButtonShowsAgainOnADetailPage() {
        WebTitleActivity a = open("https://m.travelapp.example/apro/detail/id/8/session_id/1/url_noreturn", null);
        // A link ending in url_noreturn hides the menu icon, and following a detail link shows it
        // again.
        click(a, "https://m.travelapp.example/help/url_noreturn");
        assertEquals(View.GONE, a.findViewById(R.id.common_main_header_iv_right).getVisibility());
        click(a, "https://m.travelapp.example/apro/detail/id/9/session_id/1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.common_main_header_iv_right).getVisibility());
    }
}
