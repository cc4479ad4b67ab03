/*
 * Tests OrderUpService, which re-sends PayedOrder records kept in the local LitePal table to the
 * in-process backend. Each test saves records through DataSupport, starts the service with one
 * start command, and then polls both the backend tables and the local table until the expected
 * outcome appears.
 */
package com.syberia.dreamway.commonfunction;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.datas.PayedOrder;
import com.syberia.dreamway.servs.OrderUpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderRetryTest {

    /**
     * Saves a payment record with a retry count of 0 and returns the saved object.
     */
    private static PayedOrder saved(String orderNo) {
        // As PayPresenter keeps an Alipay payment whose confirmation failed.
        PayedOrder o = new PayedOrder();
        o.setOrderno(orderNo);
        o.setJe("88.00");
        o.setFrompay("alipay");
        o.setUnit("￥");
        o.setRetryNum(0);
        o.save();
        return o;
    }

    @Test
    public void failedConfirmationsAreRetried() throws Exception {
        // Only R9601 has a backend order row; NOSUCH has none, so its confirmation cannot succeed.
        AppTestSupport.backend().insert("orders", Collections.singletonMap("orderno", "R9601"));
        saved("R9601");
        saved("NOSUCH");
        Robolectric.buildService(OrderUpService.class).create().startCommand(0, 1);
        // Waits for two things at once: the backend order is marked paid, and exactly one local
        // record has its retry count raised to 1.
        AppTestSupport.waitUntil(() -> "1".equals(AppTestSupport.backend().find("orders", "orderno", "R9601").get("ispay"))
                && DataSupport.where("retrynum = ?", "1").find(PayedOrder.class).size() == 1);
        // The payment channel saved locally is carried to the backend order.
        assertEquals("alipay", AppTestSupport.backend().find("orders", "orderno", "R9601").get("frompay"));
        // The confirmed record is removed locally, so only the NOSUCH record remains.
        AppTestSupport.waitUntil(() -> DataSupport.findAll(PayedOrder.class).size() == 1);
        assertEquals("NOSUCH", DataSupport.findAll(PayedOrder.class).get(0).getOrderno());
    }

    @Test
    public void uploadedRechargeIsRemoved() throws Exception {
        // As RechargePresenter keeps a recharge whose upload failed.
        Object uid = AppTestSupport.backend().addUser("13900000961", "pw1234").get("uid");
        // A type 1 record carries the uid and an explanation text; the service uploads it as a
        // recharges row and then deletes the local record.
        PayedOrder o = new PayedOrder();
        o.setType(1);
        o.setUid(String.valueOf(uid));
        o.setOrderno("C9611");
        o.setJe("50.00");
        o.setExplain(uid + "订单：C9611充值：50.00元");
        o.save();
        Robolectric.buildService(OrderUpService.class).create().startCommand(0, 1);
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().find("recharges", "orderno", "C9611") != null);
        AppTestSupport.waitUntil(() -> DataSupport.findAll(PayedOrder.class).isEmpty());
    }
}
