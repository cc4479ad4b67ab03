/*
 * Reads and saves a merchant's service-cost settings through two independent requests, both tagged
 * with this model so cancel() stops either one. fetchServiceCost sends the user id and hands the
 * listener a map of MerchantInfo keyed by string. saveServiceCost sends the caller's params and
 * reports only success or the server's error text. Listener calls are null-guarded, so a null
 * listener just discards the outcome.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.DataCallback2;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.base.ModelInterface;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.merchant.main.upload.MerchantInfo;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ServiceCostModel implements ModelInterface {
    private final String tag = "StanderModel";

    public void fetchServiceCost(String id, final DataCallback2<String, MerchantInfo> listener) {
        Map<String, String> p = new HashMap<>();
        // id is sent as uid and is not validated here.
        p.put("uid", id);
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/usersj/getservicecostdr", p, new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String responseBody) {
                LogUtil.verbose(tag, "price:" + responseBody);
                Type type = new TypeToken<ApiResponse<Map<String, MerchantInfo>>>() {
                }.getType();
                ApiResponse<Map<String, MerchantInfo>> parse = DataParser.INSTANCE.fromJsonType(responseBody, type);
                // A parse failure, a status other than "1" or missing data yields onResult(null),
                // while a transport error yields onEmpty. The listener therefore sees two
                // different failure signals.
                if (null != parse && "1".equals(parse.getStatus()) && parse.getData() != null) {
                    notifyCostLoaded(parse.getData(), listener);
                } else
                    notifyCostLoaded(null, listener);
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                reportFailure();
            }

            private void reportFailure() {
                notifyCostEmpty(listener);
            }
        }, this);
    }

    public void saveServiceCost(Map<String, String> params, final DataListener<String> listener) {
        HttpHelper.getInstance().requestStringTagged("http://api.travelhub.example/usersj/saveservicecostdr", params, new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String responseBody) {
                Type type = new TypeToken<ApiResponse<String>>() {
                }.getType();
                ApiResponse<String> parse = DataParser.INSTANCE.fromJsonType(responseBody, type);
                // Only the status is checked; the reply's data string is ignored and success is
                // reported with null.
                if (null != parse && "1".equals(parse.getStatus())) {
                    if (listener != null) listener.onSuccess(null);
                } else {
                    // The server's error text is passed on when the reply parses; otherwise, as on
                    // transport errors, the message is null.
                    reportError(parse == null ? null : parse.getError());
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                reportError(null);
            }

            private void reportError(String error) {
                if (listener != null) listener.onFailure(error);
            }
        }, this);

    }

    /**
     * data is forwarded as given, including null for a failed fetch.
     */
    private void notifyCostLoaded(Map<String, MerchantInfo> data, DataCallback2<String, MerchantInfo> listener) {
        if (listener != null) listener.onResult(data);
    }

    private void notifyCostEmpty(DataCallback2<String, MerchantInfo> listener) {
        if (listener != null) listener.onEmpty();
    }

    @Override
    public void cancel() {
        // This stops any pending fetch or save started by this instance.
        HttpHelper.getInstance().cancelByTag(this);
    }
}
