/*
 * Loads one travel-companion record and delivers it as a CompanionDetail. request forwards the
 * parameters under this model's tag. createCallback logs the raw response and then parses it into
 * an ApiResponse wrapper.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.tourist.stamp.beans.CompanionDetail;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class CompanionDetailModel extends BaseModel<CompanionDetail> {
    private final String tag = "CompanionDetailModel";

    @Override
    public void request(Map<String, String> params, DataListener<CompanionDetail> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travel-app.example/tongxing/detail", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<CompanionDetail> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String r) {
                LogUtil.verbose(tag, "详情：" + r);
                Type type = new TypeToken<ApiResponse<CompanionDetail>>() {
                }.getType();
                ApiResponse<CompanionDetail> detailApi = DataParser.INSTANCE.fromJsonType(r, type);
                // Status is never checked here. Any response whose data field parsed to non-null
                // counts as success, even if its status is not "1".
                if (detailApi != null && detailApi.getData() != null) {
                    deliverSuccess(detailApi.getData(), listener);
                } else {
                    // Missing data fails with the server's error text, or with null when the body
                    // did not parse at all.
                    deliverFailure(detailApi == null ? null : detailApi.getError(), listener);
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                // Transport errors carry no message.
                deliverFailure((String) null, listener);
            }
        };
    }
}
