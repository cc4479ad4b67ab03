/*
 * Updates a user's basic information and reports the outcome to a DataListener. Two entry points
 * post to the same updateinfo endpoint and share the callback from createCallback. request sends
 * the caller's map as given. updateMerchantInfo first adds the session's username, passwd and uid.
 * The shared callback treats status "1" as success with no payload and anything else as failure.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:  用户基础资料相关
 */
public class BasicInfoModel extends BaseModel<Object> {

    private final String logTag = "BasicInfoModel";

    @Override
    public void request(Map<String,String> params,DataListener<Object> listener) {
        // The full map, values included, is logged at verbose level.
        LogUtil.verbose(logTag, "getData : " + params);
        HttpHelper.getInstance().requestStringTagged("https://api.travelapp.example/usersj/updateinfo", params, createCallback(listener), this);
    }

    private ResponseCallback<String> createUpdateCallback(final DataListener<Object> listener, final String nickname) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                LogUtil.verbose(logTag, result);
                try {
                    JSONObject j = new JSONObject(result);
                    if ("1".equals(j.optString("status"))) {
                        deliverSuccess(null, listener);
                    } else {
                        deliverFailure(j.optString("error"), listener);
                    }
                } catch (JSONException e) {
                    deliverFailure(null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                deliverFailure(null, listener);
            }
        };
    }

    /**
     * 更新商家基础信息
     */
    public void updateMerchantInfo(Map<String, String> p, final DataListener<Object> listener) {
        // Adding the credentials mutates the caller's map and replaces any same-named keys it
        // held. The session user must be available before this is called.
        p.put("username", UserSession.getCurrentUserInfo().getUsername());
        p.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        p.put("uid", UserSession.getCurrentUserInfo().getUid());
        // 只记录参数名，不记录密码
        LogUtil.debug(logTag, "upMerchantInfo: " + p.keySet());
        HttpHelper.getInstance().requestStringTagged("https://api.travelapp.example/usersj/updateinfo", p, createCallback(listener), this);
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
                // Only status "1" succeeds, and it delivers null instead of the parsed data. For
                // example, status "2" passes getError to the failure path.
                if (response != null && "1".equals(response.getStatus())) {
                    deliverSuccess(null, listener);
                } else {
                    deliverFailure(response != null ? response.getError() : null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // The log reads the exception's message before reporting a failure with no text.
                LogUtil.verbose(logTag, "服务范围fail:" + result.getMessage());
                deliverFailure((String) null, listener);
            }
        };
        return callback;
    }

}
