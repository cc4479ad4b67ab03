/*
 * Joins and leaves a travel-companion group, with both calls tagged by this model. quitCompanion
 * goes through requestWithParams and the inherited createCallback, delivering through
 * deliverSuccess and deliverFailure. joinCompanion goes through requestStringTagged and
 * buildJoinListener, which calls its DataListener<String> directly with null checks instead of the
 * delivery helpers. In both paths a status of "1" means success, and the server's data is passed
 * through unchanged.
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

public class CompanionJoinModel extends BaseModel<Object> {
    private final String tag = "CompanionJoinModel";

    public void quitCompanion(Map<String, String> params, DataListener<Object> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travel-app.example/tongxing/unjoin", params, createCallback(listener), this);

    }

    public void joinCompanion(Map<String, String> params, final DataListener<String> listener) {
        HttpHelper.getInstance().requestStringTagged("http://api.travel-app.example/tongxing/joinus", params, buildJoinListener(listener), this);
    }

    private ResponseCallback<String> buildJoinListener(final DataListener<String> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String r) {
                LogUtil.verbose(tag, "加入：" + r);
                Type type = new TypeToken<ApiResponse<String>>() {
                }.getType();
                ApiResponse<String> userInfo = DataParser.INSTANCE.fromJsonType(r, type);
                // Success hands over the server's data string, which may be null. Only status is
                // checked.
                if (userInfo != null && "1".equals(userInfo.getStatus())) {
                    if (listener != null)
                        listener.onSuccess(userInfo.getData());
                } else {
                    // Each listener call is guarded, so a null listener is tolerated here.
                    if (listener != null)
                        listener.onFailure(userInfo == null ? null : userInfo.getError());
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                // Network errors report failure with a null message, the same as on
                // quitCompanion's path.
                if (listener != null)
                    listener.onFailure(null);
            }
        };
    }


    @Override
    protected ResponseCallback<String> createCallback(final DataListener<Object> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String r) {
                LogUtil.verbose(tag, "退出：" + r);
                Type type = new TypeToken<ApiResponse<Object>>() {
                }.getType();
                ApiResponse<Object> userInfo = DataParser.INSTANCE.fromJsonType(r, type);
                // Same rule as the join path: status "1" succeeds with whatever data came back.
                // Otherwise the listener gets the error field, or null if nothing parsed.
                if (userInfo != null && "1".equals(userInfo.getStatus())) {
                    deliverSuccess(userInfo.getData(), listener);
                } else {
                    deliverFailure(userInfo == null ? null : userInfo.getError(), listener);
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                deliverFailure((String) null, listener);
            }
        };
    }
}
