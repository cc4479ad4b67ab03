/*
 * Converts an amount between two currencies by sending the two codes and the amount as request
 * parameters, then parsing the JSON reply into a float that reaches the listener through the
 * BaseModel delivery helpers.
 */
package com.syberia.dreamway.model;

import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyExchangeModel extends BaseModel<Float>{
    public void convertAmount(String from, String to, String amount, DataListener<Float> listener){
        Map<String, String> params = new HashMap<>();
        params.put("form", from);
        params.put("to", to);
        params.put("num", amount);
        HttpHelper.getInstance()
                .requestWithParams("http://api.app.example/others/tobizhong", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(DataListener<Float> listener){
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String responseBody) {
                JSONObject json;
                try {
                    json = new JSONObject(responseBody);
                    // -1 is the default when "data" is missing or not numeric, and it also serves
                    // as the failure marker, so a reply whose data is exactly -1 counts as a
                    // failure too.
                    float result = (float) json.optDouble("data",-1.0);
                    // getString throws when "status" is absent, and getString("error") in the else
                    // branch throws when "error" is absent; both cases land in the catch and
                    // report a null message.
                    if("1".equals(json.getString("status")) && result != -1){
                        deliverSuccess(result, listener);
                    }else{
                        deliverFailure(json.getString("error"), listener);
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
