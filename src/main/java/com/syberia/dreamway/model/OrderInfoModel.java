/*
 * Fetches one order by its number and hands the parsed OrderWrapper to the listener. getOrderInfo
 * builds the request, and the callback from createCallback parses the reply with a TypeToken so
 * that Gson keeps the generic ApiResponse<OrderWrapper> type; success depends only on the payload
 * being non-null.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.OrderWrapper;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OrderInfoModel extends BaseModel<OrderWrapper>{
    private final String tag = "OrderInfoModel";

    public void getOrderInfo(String uid, String orderId, DataListener<OrderWrapper> listener){
        Map<String, String> params = new HashMap<>();
        // The uid argument is sent under the key session_id, not uid.
        params.put("session_id", uid);
        params.put("orderno", orderId);
        LogUtil.verbose(tag, "getInfo : params:"+params);
        HttpHelper.getInstance()
                .requestWithParams("http://api.app.example/order/getoneorder", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(DataListener<OrderWrapper> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String responseBody) {
                LogUtil.verbose(tag, "onSucceed : " + responseBody);
                Type type = new TypeToken<ApiResponse<OrderWrapper>>(){}.getType();
                ApiResponse<OrderWrapper> response = DataParser.INSTANCE.fromJsonType(responseBody,type);
                // Status is not checked here: any reply with a non-null data object counts as
                // success, and a missing data object fails whatever the status says.
                if(response != null && response.getData() != null){
                    deliverSuccess(response.getData(), listener);
                }else{
                    // A null response means the body did not parse into the type, so there is no
                    // error text and null is delivered.
                    String error = response == null ? null : response.getError();
                    deliverFailure(error, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
                deliverFailure(null, listener);
            }
        };
    }
}
