/*
 * Fetches OrderStats from the server. request forwards the parameters under this model's tag.
 * createCallback parses the body into an ApiResponse wrapper using a Gson TypeToken.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.merchant.mine.stats.OrderStats;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.Map;

public class MerchantRatingModel extends BaseModel<OrderStats> {
    @Override
    public void request(Map<String, String> params, DataListener<OrderStats> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travel-app.example/dianping/getsjavg", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<OrderStats> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String response) {
                Type type = new TypeToken<ApiResponse<OrderStats>>() {
                }.getType();
                ApiResponse<OrderStats> res = DataParser.INSTANCE.fromJsonType(response, type);
                // Success needs both status "1" and non-null data. If either is missing, the
                // listener gets a failure with the server's error text, or null if nothing parsed.
                if (res != null && "1".equals(res.getStatus()) && res.getData() != null) {
                    deliverSuccess(res.getData(), listener);
                } else {
                    deliverFailure(res == null ? null : res.getError(), listener);
                }
            }

            @Override
            public void onError(int w, String url, Object tag, Exception error, int resCode, long n) {
                // Transport errors fail with a null message, so by message alone the listener
                // cannot tell them apart from an unparseable body.
                deliverFailure((String) null, listener);
            }
        };
    }
}
