/*
 * Fetches app version details and reports them to a DataListener. loadVersion sends a request with
 * no parameters and attaches the callback from createCallback. That callback parses
 * ApiResponse<AppVersion> and accepts it only when the nested Android entry is present.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.AppVersion;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;

/**
 * @description: 获取版本号
 */
public class VersionModel extends BaseModel<AppVersion> {
    private final String logTag = "VersionModel";

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<AppVersion> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                LogUtil.debug(logTag, "onSucceed: " + result);
                Type type = new TypeToken<ApiResponse<AppVersion>>() {
                }.getType();
                ApiResponse<AppVersion> response = DataParser.INSTANCE.fromJsonType(result, type);
                // All four checks must pass before delivery: a parsed response, status "1",
                // non-null data and a non-null getAndroid. A reply with status "1" but no Android
                // entry is reported as failure.
                if (response != null && "1".equals(response.getStatus())
                        && response.getData() != null && response.getData().getAndroid() != null) {
                    deliverSuccess(response.getData(), listener);
                } else {
                    // Every rejected reply gives a null message; the server's error text is not
                    // read.
                    deliverFailure((String) null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // Network failure looks the same to the listener as a rejected reply.
                deliverFailure((String) null, listener);
            }
        };
    }

    public void loadVersion(DataListener<AppVersion> listener) {
        // requestSimple takes no parameter map, so nothing is sent beyond what HttpHelper itself
        // adds.
        HttpHelper.getInstance().requestSimple("http://api.travelapp.example/others/appversion", createCallback(listener), this);
    }

}
