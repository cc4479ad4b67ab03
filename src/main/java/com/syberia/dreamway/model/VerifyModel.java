/*
 * Posts a caller-built map for another verification step and reports the outcome to a
 * DataListener. The callback parses ApiResponse<Object>. On status "1" it passes the data on;
 * otherwise it reports failure with the server's error text.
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
import java.util.Map;

/**
 * @description: 发送验证码
 */
public class VerifyModel extends BaseModel<Object> {
    private final String logTag = "VerifyModel";

    @Override
    public void request(Map<String, String> params, DataListener<Object> listener) {
        // The map goes out unchanged; the caller provides every field.
        HttpHelper.getInstance().requestWithParams("http://api.travelapp.example/pub/getnznzm", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<Object> listener) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                LogUtil.debug(logTag, "onSucceed: " + result);
                Type type = new TypeToken<ApiResponse<Object>>() {
                }.getType();
                ApiResponse<Object> response = DataParser.INSTANCE.fromJsonType(result, type);
                if (response != null && "1".equals(response.getStatus())) {
                    // Success hands on getData as parsed, which can be null when the reply carries
                    // no data.
                    deliverSuccess(response.getData(), listener);
                } else {
                    // A parse failure sends null, while a readable non-"1" reply sends getError;
                    // for example, status "0" passes that error text on.
                    deliverFailure(response == null ? null : response.getError(), listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // Transport errors report failure with no message.
                deliverFailure(null, listener);
            }
        };
        return callback;
    }
}
