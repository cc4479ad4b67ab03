/*
 * Tests PayActivity's payment paths. payOrder seeds a user with a balance and an order with
 * contact details, logs in, and opens the pending-payment list from the mine tab of the tourist
 * main screen. It then follows the page's pay link to PayActivity, waits for the address to load,
 * optionally picks the Alipay row, and presses pay. The tests then wait for the screen to finish
 * or for the button to be enabled again, and read the user's balance and the order's flags back
 * from the backend.
 */
package com.syberia.dreamway.commonfunction;

import android.content.Intent;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.PayActivity;
import com.syberia.dreamway.tourist.TouristMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Set by each payOrder call; balancePaysTheOrder counts this page's WebView reloads after
     * paying.
     */
    private WebTitleActivity orders;

    /**
     * Without the flag the default payment path is used, which the balance tests rely on.
     */
    private PayActivity payOrder(String user, String balance, String orderNo) throws Exception {
        return payOrder(user, balance, orderNo, false);
    }

    private PayActivity payOrder(String user, String balance, String orderNo, boolean alipay) throws Exception {
        BackendServer backend = AppTestSupport.backend();
        Map<String, Object> u = backend.addUser(user, "pw1234");
        // The balance is put on the map returned by addUser, and the tests later read it back from
        // the backend's users table.
        u.put("balance", balance);
        Map<String, Object> contact = new HashMap<>();
        contact.put("lianxiren", "张三");
        contact.put("tel", "13800000000");
        contact.put("address", "北京市朝阳区1号");
        Map<String, Object> order = new HashMap<>();
        order.put("orderno", orderNo);
        order.put("uid", u.get("uid"));
        order.put("protitle", "长城一日游");
        // The contact is nested under lianxiinfo inside contents; PayActivity's address field must
        // show its address.
        order.put("contents", java.util.Collections.singletonMap("lianxiinfo", contact));
        backend.insert("orders", order);
        assertTrue(AppTestSupport.login(user, "pw1234"));
        TouristMainActivity main = Robolectric.buildActivity(TouristMainActivity.class).setup().get();
        main.findViewById(R.id.activity_tourist_main_rb_mine).performClick();
        main.findViewById(R.id.fragment_dwmine_rl_ready_pay).performClick();
        // The pending-payment click starts the orders web page, which is built from that intent.
        orders = Robolectric.buildActivity(WebTitleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The link carries the order number, the amount 100.50 and a percent-encoded unit as path
        // segments.
        Intent intent = WebTitleTest.click(orders, "https://m.tripsite.example/url_appdo_usertopay/orderno/" + orderNo
                + "/je/100.50/unit/%EF%BF%A5");
        final PayActivity a = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        final TextView address = (TextView) a.findViewById(R.id.activity_pay_tv_address);
        // The order details load asynchronously, so paying is only pressed once the address is
        // shown.
        AppTestSupport.waitUntil(() -> address.getText().length() > 0);
        assertEquals("北京市朝阳区1号", address.getText().toString());
        if (alipay)
            a.findViewById(R.id.activity_pay_rl_alipay).performClick();
        a.findViewById(R.id.activity_pay_btn_pay).performClick();
        return a;
    }

    @Test
    public void balancePaysTheOrder() throws Exception {
        final PayActivity a = payOrder("13900000093", "500", "T9301");
        AppTestSupport.waitUntil(a::isFinishing);
        BackendServer backend = AppTestSupport.backend();
        // 500 − 100.50 = 399.50, compared as text.
        assertEquals("399.50", backend.find("users", "username", "13900000093").get("balance").toString());
        assertEquals("1", backend.find("orders", "orderno", "T9301").get("ispay"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebTitleActivity.class.getName(), next.getComponent().getClassName());
        // After paying, an order web page for T9301 is opened.
        assertTrue(next.getStringExtra("connect_url").contains("/Order/ordertwo/orderno/T9301/"));
        // The orders list page must have been reloaded exactly once after the payment.
        assertEquals(1, shadowOf(WebTitleTest.web(orders.getWindow().getDecorView())).getReloadInvocations());
    }

    @Test
    public void lowBalanceIsRefused() throws Exception {
        final PayActivity a = payOrder("13900000094", "20", "T9401");
        // A refused payment enables the button again, which is the signal to check: a balance of
        // 20 is below the 100.50 due, and it stays "20" in the backend.
        AppTestSupport.waitUntil(() -> a.findViewById(R.id.activity_pay_btn_pay).isEnabled());
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("20", AppTestSupport.backend().find("users", "username", "13900000094").get("balance"));
    }

    @Test
    public void alipayAnswerIsHandled() throws Exception {
        // No Alipay service can be reached here: the served SDK's PayTask answers with a non-9000 status.
        final PayActivity a = payOrder("13900000095", "500", "T9501", true);
        AppTestSupport.waitUntil(() -> a.findViewById(R.id.activity_pay_btn_pay).isEnabled());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A failed payment leaves the order without an ispay value and the balance at 500.
        assertEquals(null, AppTestSupport.backend().find("orders", "orderno", "T9501").get("ispay"));
        assertEquals("500", AppTestSupport.backend().find("users", "username", "13900000095").get("balance"));
    }
}
