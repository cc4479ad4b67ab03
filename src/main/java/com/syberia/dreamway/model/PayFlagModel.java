/*
 * Requests payment data for a user and an amount, optionally tied to an existing order number, and
 * delivers the parsed OrderInfo. queryPayFlags records whether an order number was given and
 * passes that flag to createResponseHandler, whose callback uses it to decide whether a missing
 * data object is acceptable.
 */
package com.syberia.dreamway.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.tourist.mine.beans.OrderInfo;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PayFlagModel extends BaseModel<OrderInfo>{
    private final String tag = "PayFlagModel";


    public void queryPayFlags(String uid, String price, String orderNo, DataListener<OrderInfo> listener){
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("jine", price);
        // For example, an orderNo of "" or null leaves orderno out of the params and sets generate
        // to false.
        boolean generate = !TextUtils.isEmpty(orderNo);
        if(generate){
            params.put("orderno", orderNo);
        }
        HttpHelper.getInstance().requestWithParams("http://api.app.example/order/getpayflags",
                params,
                createResponseHandler(listener, generate),
                this);
    }

    /**
     * Unlike createCallback in the sibling models, this factory takes the generate flag, and the
     * returned callback captures it.
     */
    protected ResponseCallback<String> createResponseHandler(DataListener<OrderInfo> listener, final boolean generate){
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String t) {
                LogUtil.verbose(tag, "onSucceed : "+"获取到flag:"+t);
                Type type = new TypeToken<ApiResponse<OrderInfo>>(){}.getType();
                ApiResponse<OrderInfo> response = DataParser.INSTANCE.fromJsonType(t, type);
                // A parse failure and any status other than "1" both stop here, so the branches
                // below see only accepted replies.
                if(response == null || !"1".equals(response.getStatus())){
                    deliverFailure(response == null ? null : response.getError(), listener);
                    return;
                }
                // When an order number was given, null data still counts as success and the
                // listener receives null; without one, null data is a failure carrying the reply's
                // error.
                if(generate){
                    deliverSuccess(response.getData(), listener);
                }else{
                    if(response.getData() == null){
                        deliverFailure(response.getError(), listener);
                    }else{
                        deliverSuccess(response.getData(), listener);
                    }
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
                deliverFailure("支付失败，请重试", listener);
            }
        };
    }
}
