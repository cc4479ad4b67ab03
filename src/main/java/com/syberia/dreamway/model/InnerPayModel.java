/*
 * Submits an account payment with caller-built parameters and turns the JSON reply into success or
 * failure for the listener.
 */
package com.syberia.dreamway.model;

import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerPayModel extends BaseModel<Object>{
    private final String tag = "InnerPayModel";

    /**
     * The params map goes to the request unchanged and no keys are added here, so the caller must
     * supply every field.
     */
    public void submitPayment(Map<String, String> params, DataListener<Object> listener){
        HttpHelper.getInstance()
                .requestStringTagged("http://api.app.example/order/payofaccount", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(DataListener<Object> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String t) {
                LogUtil.verbose(tag, "onSucceed : " + t);
                try {
                    JSONObject obj = new JSONObject(t);
                    // optString yields "" when status is missing, so that case takes the failure
                    // branch, where getString("error") throws if error is also absent and the
                    // catch reports null.
                    if("1".equals(obj.optString("status"))){
                        deliverSuccess(null, listener);
                    }else{
                        deliverFailure(obj.getString("error"), listener);
                    }
                } catch (JSONException e) {
                    deliverFailure(null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
                // Transport errors report fixed text here, unlike a malformed reply, which reports
                // null.
                deliverFailure("支付失败", listener);
            }
        };
    }
}
