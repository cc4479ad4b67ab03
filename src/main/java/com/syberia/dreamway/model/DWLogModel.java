/*
 * Signs a user in, re-fetches the current user's profile and registers a push id with the server.
 * Login and profile fetch share createCallback. On status "1" with data, that callback stores any
 * non-empty token in PrefsStore under "sp_user_token" before delivering the UserInfo2.
 * registerPushId fires its request with no callback and no tag, so its outcome is never reported.
 */
package com.syberia.dreamway.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DWLogModel extends BaseModel<UserInfo2> {
    private final String tag = "DWLogModel";

    @Override
    public void request(Map<String, String> params, DataListener<UserInfo2> listener) {
        // Only the keys are logged, which keeps parameter values out of the log.
        LogUtil.verbose(tag, "getData : " + params.keySet());
        // Login goes through the retrying, tagged request variant, unlike getUserInfo.
        HttpHelper.getInstance().requestRetryTagged("https://api.travel-app.example/usersj/login", 2, params, createCallback(listener), this);
    }

    public void registerPushId(String username, String registId) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("regid", registId);
        // Builds its own parameter map of just username and regid, and passes no listener or tag.
        HttpHelper.getInstance().requestRetry("http://api.travel-app.example/Push/updateregidtoserver", 3, params);
    }

    public void getUserInfo(DataListener<UserInfo2> listener) {
        Map<String, String> params = new HashMap<>();
        // Credentials come from the current session and are re-sent as username and passwd.
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        HttpHelper.getInstance().requestWithParams("https://api.travel-app.example/usersj/getinfo", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<UserInfo2> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String r) {
                // the raw response carries the session token, so it is not logged
                LogUtil.debug(tag, "onSucceed");
                Type type = new TypeToken<ApiResponse<UserInfo2>>() {
                }.getType();
                ApiResponse<UserInfo2> userInfo = DataParser.INSTANCE.fromJsonType(r, type);
                if (userInfo != null && "1".equals(userInfo.getStatus()) && userInfo.getData() != null) {
                    LogUtil.verbose(tag, "onSucceed:parse " + userInfo);
                    // A missing or empty token leaves any previously stored token in place.
                    if (!TextUtils.isEmpty(userInfo.getToken())) {
                        PrefsStore.putObject("sp_user_token", userInfo.getToken());
                    }
                    deliverSuccess(userInfo.getData(), listener);
                } else {
                    // A null parse gets a generic retry message. A status other than "1" passes on
                    // the server's error text, which may be null.
                    deliverFailure(userInfo == null ? "登陆失败,请重试" : userInfo.getError(), listener);
                }
            }

            @Override
            public void onError(int w, String url, Object tag, Exception e, int resCode, long n) {
                // DWLogModel.this.tag is needed because the tag parameter shadows the field.
                LogUtil.warn(DWLogModel.this.tag, "onFailed : 示例应用登陆失败" + "code:" + resCode + ";" + "errorMsg:" + e);
                deliverFailure("登陆失败,请重试", listener);
            }
        };
    }
}
