/*
 * Requests a verification code for a phone or email and reports the outcome to a DataListener.
 * sendVerifyCode builds the request map and attaches the callback from createCallback. That
 * callback reads the reply with org.json, not DataParser, and treats status "1" as success with no
 * payload.
 */
package com.syberia.dreamway.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

/**
 * @description: 发送验证码相关
 */
public class VerifyCodeModel extends BaseModel<Object> {

    private final String logTag = "VerifyCodeModel";

    public void sendVerifyCode(String phoneOrEmail, final DataListener<Object> listener) {
        Map<String, String> params = new HashMap<>();
        // The value goes under the "phone" key whatever its form, so an email is also sent as
        // "phone".
        params.put("phone", phoneOrEmail);
        HttpHelper.getInstance().requestWithParams("http://api.travelapp.example/pub/getnzm", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<Object> listener) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                LogUtil.verbose(logTag, "验证码：" + result);
                try {
                    // A reply that is not a JSON object throws here and is caught below as a
                    // null-message failure.
                    JSONObject obj = new JSONObject(result);
                    if ("1".equals(obj.optString("status"))) {
                        deliverSuccess(null, listener);
                    } else {
                        // getString throws if "error" is missing, so a failed reply without that
                        // key also ends in the catch with a null message.
                        deliverFailure(obj.getString("error"), listener);
                    }
                } catch (JSONException e) {
                    deliverFailure(null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // The log reads the exception's localized message before reporting a failure with
                // no text.
                LogUtil.debug(logTag, "onFailed: " + result.getLocalizedMessage());
                deliverFailure(null, listener);
            }
        };
        return callback;
    }

}
