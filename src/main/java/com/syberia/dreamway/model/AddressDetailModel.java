/*
 * Handles two address requests with separate reply parsing. request posts the caller's map
 * unchanged and decodes the reply through DataParser into ApiResponse<String>, passing the data
 * string on success. deleteAddress builds its own uid/id map and reads the reply with org.json.
 * Both paths treat status "1" as the only success.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:  地址相关
 */
public class AddressDetailModel extends BaseModel<String> {

    private final String logTag = "AddressDetailModel";

    @Override
    public void request(Map<String,String> param,final DataListener<String> listener) {
        // The whole map is logged, values included.
        LogUtil.debug(logTag, "getData: " + param);
        HttpHelper.getInstance().requestStringTagged("http://api.travelapp.example/usersj/addsuohuoaddress", param, createCallback(listener), this);
    }

    /**
     * 删除地址
     */
    public void deleteAddress(String uid, String id, final DataListener<String> listener) {
        // A fresh map is built here, so nothing from the session is added; the caller supplies
        // both uid and id.
        Map<String, String> p = new HashMap<>();
        p.put("uid", uid);
        p.put("id", id);
        LogUtil.verbose(logTag, "params:" + p);
        HttpHelper.getInstance().requestWithParams("http://api.travelapp.example/usersj/delonesuohuoaddress", p, new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                LogUtil.verbose(logTag, "onSucceed : " + result);
                try {
                    // A reply that is not a JSON object throws JSONException here and ends in the
                    // null failure below.
                    JSONObject j = new JSONObject(result);
                    // optString gives a non-matching value when "status" is absent, so a missing
                    // status counts as failure.
                    if ("1".equals(j.optString("status"))) {
                        deliverSuccess(null, listener);
                    } else {
                        // getString throws when "error" is absent, so a failed reply without that
                        // key also lands in the catch and delivers null.
                        deliverFailure(j.getString("error"), listener);
                    }
                } catch (JSONException e) {
                    deliverFailure(null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // Network errors give no message, as the parse failure above does.
                deliverFailure(null, listener);
            }
        }, this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<String> listener) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                LogUtil.verbose(logTag, "结果:" + result);
                Type type = new TypeToken<ApiResponse<String>>() {
                }.getType();
                ApiResponse<String> response = DataParser.INSTANCE.fromJsonType(result, type);
                // On success the listener gets getData, which can itself be null if the reply
                // carries no data.
                if (response != null && "1".equals(response.getStatus())) {
                    deliverSuccess(response.getData(), listener);
                } else {
                    // A null response means the parser could not read the reply; failure is then
                    // sent with no message.
                    deliverFailure(response == null ? null : response.getError(), listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                deliverFailure((String) null, listener);
            }
        };
        return callback;
    }

}
