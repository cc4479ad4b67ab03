/*
 * Sends an account-binding update for the signed-in user and reports the outcome to a
 * DataListener. request adds session credentials to the caller's map and posts it. The callback
 * from createCallback parses the reply into ApiResponse<Object>. It reports success with no
 * payload when status is "1", and failure otherwise.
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

/**
 * @description:  绑定账号的相关逻辑
 */
public class AccountBindModel extends BaseModel<Object> {

    private final String logTag = "AccountBindModel";

    @Override
    public void request(Map<String, String> params, final DataListener<Object> listener) {
        // These three puts overwrite any uid, username or passwd keys the caller already set. The
        // caller's map still holds them after the call returns.
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        // 只记录参数名，不记录密码
        LogUtil.debug(logTag, "getData: " + params.keySet());
        HttpHelper.getInstance().requestStringTagged("https://api.travelapp.example/usersj/updatephone", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<Object> listener) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                LogUtil.verbose(logTag, "submitInfo:" + result);
                // The anonymous TypeToken subclass keeps the generic type, so the parser builds
                // ApiResponse<Object> rather than a raw structure.
                Type type = new TypeToken<ApiResponse<Object>>() {
                }.getType();
                ApiResponse<Object> response = DataParser.INSTANCE.fromJsonType(result, type);
                // Two cases fall to failure: a null parse result, and any status other than "1".
                // For example, status "0" delivers whatever getError returns. An unparseable reply
                // delivers null.
                if (response != null && "1".equals(response.getStatus())) {
                    deliverSuccess(null, listener);
                } else {
                    deliverFailure(response != null ? response.getError() : null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // Transport errors reach the listener as a null message; the exception and status
                // code are dropped.
                deliverFailure(null, listener);
            }
        };
        return callback;
    }

}
