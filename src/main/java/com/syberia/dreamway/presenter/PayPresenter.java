/*
 * Drives a payment. It loads the order info, converts the amount into yuan where needed, runs the
 * payment through PayUtil, and for payment types other than 0 uploads the paid order to the
 * server. pay picks the path: type 0 goes straight to payDirect, and other types pass through
 * payWithCurrency first. Loading results reach the TextCallback as onBean or onText, and payment
 * results as onResult or onFailed.
 */
package com.syberia.dreamway.presenter;

import android.app.Activity;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.OrderWrapper;
import com.syberia.dreamway.bean.PaymentConfig;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.datas.PayedOrder;
import com.syberia.dreamway.model.CurrencyExchangeModel;
import com.syberia.dreamway.model.OrderInfoModel;
import com.syberia.dreamway.model.OrderStatusUpdateModel;
import com.syberia.dreamway.model.PayFlagModel;
import com.syberia.dreamway.utils.pay.PayUtil;
import com.syberia.dreamway.callback.TextCallback;
import com.torsanor.afccutil.util.LogUtil;

public class PayPresenter extends BasePresenter<PayFlagModel, TextCallback> {

    private final String tag="PayPresenter";
    /**
     * Used only after a successful payment with a non-zero type.
     */
    private OrderStatusUpdateModel orderApi;
    private OrderInfoModel payInfoApi;
    private CurrencyExchangeModel currencyApi;

    public PayPresenter(TextCallback mView) {
        super(mView);
        orderApi = new OrderStatusUpdateModel();
        payInfoApi = new OrderInfoModel();
        currencyApi = new CurrencyExchangeModel();



    }

    public void loadOrder(String orderNum) {
        // Sends the uid of the session user along with the order number.
        payInfoApi.getOrderInfo(UserSession.getCurrentUserInfo().getUid(), orderNum, new DataListener<OrderWrapper>() {
            @Override
            public void onSuccess(OrderWrapper orderWrapper) {
                if (isViewAttached()) {
                    viewRef.get().onBean(orderWrapper);
                }
            }

            @Override
            public void onFailure(String s) {
                if (isViewAttached()) {
                    viewRef.get().onText(s);
                }
            }
        });

    }

    /**
     * A payType of 0 skips the currency step entirely, whatever moneyUnit holds. For example,
     * payType 1 with moneyUnit "$" converts the amount first, then pays.
     */
    public void pay(Activity activity, final int payType, final PaymentConfig payBean, final String moneyUnit) {
        if (payType == 0) {
            payDirect(activity, payType, payBean);
        } else {
            payWithCurrency(activity, payType, payBean, moneyUnit);
        }

    }

    private void payWithCurrency(final Activity activity, final int payType, final PaymentConfig payBean, final String moneyUnit) {

        // 处理货币转换
        if (!"￥".equals(moneyUnit)) {
            LogUtil.verbose(tag, "getMoneyInRMB : 转成人民币");
            // Converts the getAlipayTotalFee amount from moneyUnit into "￥".
            currencyApi.convertAmount(moneyUnit, "￥", payBean.getAlipayTotalFee(), new DataListener<Float>() {
                @Override
                public void onSuccess(Float aFloat) {

                    // payBean is changed in place. Every occurrence of moneyUnit in the body text
                    // becomes "￥", and the total fee becomes the converted float as text, e.g.
                    // 12.5 becomes "12.5".
                    String alipayBody = payBean.getAlipayBody();
                    alipayBody = alipayBody.replace(moneyUnit, "￥");
                    payBean.setAlipayBody(alipayBody);
                    payBean.setAlipayTotalFee(String.valueOf(aFloat));

                    // 支付
                    payDirect(activity, payType, payBean);

                }

                @Override
                public void onFailure(String s) {
                    // A failed conversion stops the payment, and the view gets a fixed retry
                    // message instead of the model's text.
                    if (isViewAttached()) {
                        viewRef.get().onFailed(0, null, "支付失败，请重试");
                    }
                }
            });

        } else {
            LogUtil.verbose(tag, "getMoneyInRMB : 直接付款");
            payDirect(activity, payType, payBean);
        }
    }

    /**
     * The same PaymentConfig object is passed on, so any converted amounts and body text reach
     * PayUtil.
     */
    private void payDirect(Activity activity, final int payType, final PaymentConfig payBean) {
        PayUtil.payWithFallback(activity, payType, payBean, new PayUtil.PayCallback() {
            @Override
            public void onSuccess(final PayedOrder mPayedOrder) {
                // Type 0 is finished as soon as PayUtil reports success. Other types report
                // success only after the order upload succeeds.
                if (payType == 0) {
                    if (isViewAttached()) {
                        viewRef.get().onResult(0, null, null);
                    }
                } else {
                    // 其他支付方式上传订单信息
                    uploadOrder(mPayedOrder);
                }
            }

            @Override
            public void onCancel() {

                if (isViewAttached()) {
                    // A cancel is reported as onFailed with a null message. The onError path below
                    // always supplies text, so the view can tell the two cases apart.
                    viewRef.get().onFailed(0, null, null);
                }
            }

            @Override
            public void onError(String s) {
                if (isViewAttached()) {
                    // A null error text is replaced by a default, so onFailed from this path
                    // always carries a message.
                    viewRef.get().onFailed(0, null, s == null ? "支付失败" : s);
                }
            }
        });
    }


    private void uploadOrder(final PayedOrder order) {
        orderApi.uploadOrderInfo(order, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (isViewAttached()) {
                    // Passes the server's response as the third argument.
                    viewRef.get().onResult(0, null, data);
                }
            }

            @Override
            public void onFailure(String error) {

                // Before reporting, the order's retry count is set to 0 and save() is called on
                // it. The order itself then goes to the view as the tag of onFailed.
                order.setRetryNum(0);
                order.save();

                if (isViewAttached()) {
                    viewRef.get().onFailed(0, order, error);
                }
            }
        });
    }

    @Override
    public void release() {
        // After the base release, cancels any pending order-info and currency requests.
        super.release();
        if (payInfoApi!=null)
            payInfoApi.cancel();
        if(currencyApi!=null)
            currencyApi.cancel();
    }
}
