/*
 * Adds and removes favourites on the server. request stamps the session's uid into the parameters
 * and reports through createCallback. cancelCollect sends its parameters unchanged and reports
 * through buildCancelListener. Both tag their request with this model, so cancel() can stop either
 * one. Both treat a JSON "status" of "1" as success and pass the listener a null payload.
 */
package com.syberia.dreamway.model;

import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 收藏
 */

public class CollectModel extends BaseModel<Object> {
    private final String tag = "CollectModel";

    @Override
    public void request(Map<String, String> params, DataListener<Object> listener) {
        if (params != null) {
            // Map.put replaces any uid the caller already set. A null map skips this step.
            params.put("uid", UserSession.getCurrentUserInfo().getUid());
        }

        LogUtil.verbose(tag, "CollectModel getData2 : " + params);
        HttpHelper.getInstance()
                .requestWithParams("http://api.travel-app.example/like/add", params, createCallback(listener), this);
    }

    public void cancelCollect(Map<String, String> params, final DataListener<Object> listener) {
        LogUtil.debug(tag, "取消收藏: " + params);
        HttpHelper.getInstance()
                .requestWithParams("http://api.travel-app.example/like/del", params, buildCancelListener(listener), this);
    }

    /**
     * Reads keys with getString, which throws when a key is absent. So a body with no "status", or
     * a non-"1" status with no "error", lands in the catch and fails with a null message.
     */
    private ResponseCallback<String> buildCancelListener(final DataListener<Object> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String r) {
                LogUtil.verbose(tag, "取消收藏：" + r);
                try {
                    JSONObject jo = new JSONObject(r);
                    String status = jo.getString("status");
                    if ("1".equals(status)) {
                        deliverSuccess(null, listener);
                    }
                    else deliverFailure(jo.getString("error"), listener);
                } catch (JSONException e) {
                    deliverFailure((String) null, listener);
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                deliverFailure((String) null, listener);
            }
        };
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<Object> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String r) {
                try {
                    JSONObject jo = new JSONObject(r);
                    // optString yields "" for a missing key, so an absent status counts as failure
                    // instead of throwing. Only unparseable JSON reaches the catch.
                    String status = jo.optString("status");
                    if ("1".equals(status)) {
                        deliverSuccess(null, listener);
                    } else {
                        String error = jo.optString("error");
                        // Example: {"status":"0","error":""} fails with the fallback text instead
                        // of an empty message.
                        deliverFailure(error == null || error.isEmpty() ? "收藏失败" : error, listener);
                    }
                } catch (JSONException e) {
                    deliverFailure("解析失败", listener);
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                deliverFailure("收藏失败", listener);
            }
        };
    }

    @Override
    public void cancel() {
        // Stops any request still pending under this model's tag, whether it came from request or
        // cancelCollect.
        HttpHelper.getInstance().cancelByTag(this);
    }
}
