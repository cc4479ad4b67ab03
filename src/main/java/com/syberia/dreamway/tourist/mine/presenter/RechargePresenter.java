/*
 * Runs an account top-up in three steps: ask PayFlagModel for an order number, pay that amount
 * through PayUtil, then upload the paid order with PayedUploadInfoModel. Each failure reaches the
 * view as onFailed with code 0, and only a successful upload reaches it as onResult. If the upload
 * fails, the order is saved locally and OrderUpService is started. release cancels a pending
 * upload and drops the activity.
 */
package com.syberia.dreamway.tourist.mine.presenter;

import android.app.Activity;
import android.content.Intent;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.PaymentConfig;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.datas.PayedOrder;
import com.syberia.dreamway.model.PayFlagModel;
import com.syberia.dreamway.model.PayedUploadInfoModel;
import com.syberia.dreamway.servs.OrderUpService;
import com.syberia.dreamway.tourist.mine.beans.OrderInfo;
import com.syberia.dreamway.utils.pay.PayUtil;

import java.util.HashMap;
import java.util.Map;

public class RechargePresenter extends BasePresenter<PayFlagModel, StateCallback<Object>> {
    private PayedUploadInfoModel uploadInfoModel;
    /**
     * Held from startRecharge until release; startPayment does nothing while it is null, which
     * stops the flow after release.
     */
    private Activity activity;

    public RechargePresenter(StateCallback<Object> mView) {
        super(mView);
        uploadInfoModel = new PayedUploadInfoModel();
    }

    public void startRecharge(final Activity activity,final String jine){
        this.activity = activity;
        requestOrder(jine);
    }

    private void requestOrder(final String jine){
        model.queryPayFlags(UserSession.getCurrentUserInfo().getUid(), jine, null, new DataListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo data) {
                // There is no attachment check here; the activity check in startPayment decides
                // whether payment starts.
                startPayment(data.getOrderno(),jine);
            }

            @Override
            public void onFailure(String reason) {
                if(isViewAttached())
                    viewRef.get().onFailed(0,null,reason);
            }
        });
    }

    private void startPayment(final String orderNo,final String amount){
        if(activity!=null){
            PaymentConfig payBean = new PaymentConfig();
            payBean.setAlipayTotalFee(amount);
            // Body and subject get the same text; with amount "50", both embed the app name and
            // 50.
            payBean.setAlipayBody("充值"+activity.getString(R.string.app_name)+"账户"+amount+"元");
            payBean.setAlipaySubject("充值"+activity.getString(R.string.app_name)+"账户"+amount+"元");
            payBean.setAlipayOutTradeNo(orderNo);
            PayUtil.payWithFallback(activity, 1,payBean, new PayUtil.PayCallback() {
                @Override
                public void onSuccess(final PayedOrder order) {
                    submitPayment(order);
                }

                @Override
                public void onCancel() {
                    // A cancel reports a null reason, while an error with no reason gets a default
                    // message.
                    if(isViewAttached())
                        viewRef.get().onFailed(0,null,null);
                }

                @Override
                public void onError(String reason) {
                    if(isViewAttached())
                        viewRef.get().onFailed(0,null,(reason==null)?"支付失败":reason);
                }
            });
        }
    }

    private void submitPayment(final PayedOrder order){
        Map<String,String> map = new HashMap<>();
        // These fields are set before the upload so the copy saved on failure carries them too.
        order.setUid(UserSession.getCurrentUserInfo().getUid());
        order.setType(1);
        String title = UserSession.getCurrentUserInfo().getUid()+"订单："+order.getOrderno()
                + "充值："+order.getJe() +"元";
        order.setExplain(title);
        map.put("uid",UserSession.getCurrentUserInfo().getUid());
        map.put("jine",order.getJe());
        map.put("title",title);
        map.put("orderno",order.getOrderno());
        map.put("unit", "￥");

        uploadInfoModel.request(map,new DataListener<Object>(){
            @Override
            public void onSuccess(Object data) {
                if(isViewAttached()){
                    viewRef.get().onResult(0,null,null);
                }
            }

            @Override
            public void onFailure(String reason) {
                //如果提交服务器失败，还需要保存到本地
                order.save();
                // The service is only started while the activity is still held; the view then gets
                // onFailed with a null reason, as it does for a cancel.
                if(activity!=null){
                    activity.startService(new Intent(activity, OrderUpService.class));
                }
                if(isViewAttached())
                    viewRef.get().onFailed(0,null,null);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        if(uploadInfoModel!=null){
            uploadInfoModel.cancel();
        }
        activity = null;
    }
}
