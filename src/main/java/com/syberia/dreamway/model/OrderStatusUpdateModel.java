/*
 * Confirms payment of an order by copying five fields of the PayedOrder (orderno, je, frompay,
 * unit, paytype) into request parameters and sending them through a retrying request. The reply's
 * status decides success, and on failure the text in its data field becomes the error message.
 */
package com.syberia.dreamway.model;

import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.datas.PayedOrder;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusUpdateModel extends BaseModel<Object>{
    private final String tag = "OrderStatusUpdateModel";

    /**
     * order must be non-null, because its getters are called without any check.
     */
    public void uploadOrderInfo(PayedOrder order, DataListener<Object> listener){
        Map<String, String> params = new HashMap<>();
        params.put("orderno", order.getOrderno());
        params.put("je", order.getJe());
        params.put("frompay", order.getFrompay());
        params.put("unit", order.getUnit());
        params.put("paytype", order.getPaytype());
        LogUtil.verbose(tag, "uploadInfo : "+params);
        HttpHelper.getInstance()
                .requestRetrying("http://api.app.example/order/querenpay",
                        3,
                        params,
                        createCallback(listener),
                        this);
    }


    @Override
    protected ResponseCallback<String> createCallback(DataListener<Object> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String res) {
                LogUtil.verbose(tag, "uploadInfoOnSucceed : " + res);
                try {
                    JSONObject obj = new JSONObject(res);
                    // optString returns "" for a missing status, which fails the check instead of
                    // throwing.
                    if("1".equals(obj.optString("status"))){
                        deliverSuccess(null, listener);
                    }else{
                        // The failure text is read from data, not error; if data is absent,
                        // getString throws and the catch delivers null.
                        deliverFailure(obj.getString("data"), listener);
                    }

                } catch (JSONException e) {
                    deliverFailure(null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
                deliverFailure(null, listener);
            }
        };
    }
}
