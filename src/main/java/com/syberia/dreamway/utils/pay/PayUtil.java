/*
 * Starts a payment and reports its outcome through PayCallback, choosing the route by an integer
 * type. The inner route makes two server calls in sequence. PayFlagModel first checks the current
 * user's uid, amount and order number, and only on success does submitPayParams send a map of
 * order fields to InnerPayModel. The SDK route gives the config and activity to an AlipayHelper
 * and relays its three callbacks. Both inner calls read the uid from UserSession, so a user
 * session must exist first; any other type value returns without calling back.
 */
package com.syberia.dreamway.utils.pay;

import android.app.Activity;

import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.PaymentConfig;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.datas.PayedOrder;
import com.syberia.dreamway.model.InnerPayModel;
import com.syberia.dreamway.model.PayFlagModel;
import com.syberia.dreamway.tourist.mine.beans.OrderInfo;
import com.syberia.dreamway.utils.codec.AlipayHelper;
import com.torsanor.afccutil.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayUtil {

    /**
     * TYPE_THIRD_PARTY has no case in pay or payWithFallback, so passing it reaches the default
     * branch and the listener is never called.
     */
    public static final int TYPE_INNER = 0;
    public static final int TYPE_SDK = 1;
    public static final int TYPE_THIRD_PARTY = 2;
    private static final String TAG = "PayUtil";

    /**
     * Ignores every argument and returns at once; the listener is not called.
     */
    public static void payNoop(Activity context, int payType, PaymentConfig payBean,PayCallback listener) {

    }
    public static void pay(final Activity context, int payType, final PaymentConfig payBean, final PayCallback listener) {
        switch (payType){
            case TYPE_INNER:
                requestInnerPay(payBean,listener);
                break;
            case TYPE_SDK:
                AlipayHelper alipayHelper = new AlipayHelper();
                // Each outcome is forwarded only when listener is non-null, so the SDK route
                // accepts a null listener.
                alipayHelper.pay(payBean, context, new PayCallback() {
                    @Override
                    public void onSuccess(PayedOrder order) {
                        if(listener != null){
                            listener.onSuccess(order);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if(listener != null){
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        if(listener != null){
                            listener.onError(reason);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Same dispatch as pay, case for case: the inner route goes to requestInnerPay and the SDK
     * route relays AlipayHelper's callbacks.
     */
    public static void payWithFallback(final Activity context, int payType, final PaymentConfig payBean, final PayCallback listener) {
        switch (payType){
            case TYPE_INNER:
                requestInnerPay(payBean,listener);
                break;
            case TYPE_SDK:
                AlipayHelper alipayHelper = new AlipayHelper();
                alipayHelper.pay(payBean, context, new PayCallback() {
                    @Override
                    public void onSuccess(PayedOrder order) {
                        if(listener != null){
                            listener.onSuccess(order);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if(listener != null){
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        if(listener != null){
                            listener.onError(reason);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private static void requestInnerPay(final PaymentConfig bean, final PayCallback listener) {
        // The OrderInfo returned by the flag query is not read; success only lets the order
        // proceed to submitPayParams.
        new PayFlagModel().queryPayFlags(UserSession.getCurrentUserInfo().getUid(), bean.getAlipayTotalFee(), bean.getAlipayOutTradeNo(), new DataListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data) {
                submitPayParams(bean,listener);
            }

            @Override
            public void onFailure(String reason) {
                handleError(reason);
            }
            // A null failure reason becomes a fixed message saying payment info could not be
            // fetched, no payment was made, and to retry. The listener is called here without a
            // null check, so this route needs a non-null listener.
            private void handleError(String reason){
                if(reason != null){
                    listener.onError(reason);
                }else {
                    listener.onError("获取支付信息失败，没有进行支付，请重试");
                }
            }
        });
    }

    private static void submitPayParams(final PaymentConfig payBean, final PayCallback listener) {
        // Builds the form sent to the server. For uid 42 and body "vip/unit/month/paytype/card",
        // title becomes "uid:42;产品描述：vip/unit/month/paytype/card", unit becomes "month" and
        // paytype becomes "card". A body without these segments stores null for unit or paytype.
        Map<String, String> data = new HashMap<>();
        data.put("uid",UserSession.getCurrentUserInfo().getUid());
        data.put("jine",payBean.getAlipayTotalFee());
        data.put("title","uid:"+UserSession.getCurrentUserInfo().getUid()+";"+"产品描述："+payBean.getAlipayBody());
        data.put("orderno",payBean.getAlipayOutTradeNo());
        String unit = matchFirstGroup("unit/([^\"/]+)",payBean.getAlipayBody());
        data.put("unit",unit);
        String paytype = matchFirstGroup("paytype/(\\w+)",payBean.getAlipayBody());
        data.put("paytype",paytype);
        LogUtil.info(TAG,"innerPay: "+data);
        // Success passes null to onSuccess because no PayedOrder is built on this route; a failure
        // with a null reason is reported as a cancel rather than an error.
        new InnerPayModel().submitPayment(data, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(listener != null){
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFailure(String reason) {
                if(listener != null){
                    if(reason == null){
                        listener.onCancel();
                    }else {
                        listener.onError(reason);
                    }
                }
            }
        });
    }

    /**
     * Returns capture group 1 of the first match anywhere in srcString, or null when nothing
     * matches; the pattern is compiled anew on every call.
     */
    private static String matchFirstGroup(String reg, String srcString) {
        String result = null;
        Pattern p = Pattern.compile(reg);
        Matcher matcher = p.matcher(srcString);
        if(matcher.find()){
            result = matcher.group(1);
        }
        return result;
    }
    /**
     * Outcome of a payment; on the inner route onSuccess receives null, and onError may carry a
     * server reason or the fixed retry message.
     */
    public interface PayCallback{
        void onSuccess(PayedOrder order);
        void onCancel();
        void onError(String reason);
    }
}
