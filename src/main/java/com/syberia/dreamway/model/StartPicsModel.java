/*
 * Loads two lists of strings and reports them to a ListListener. loadStartPics and loadTravelPics
 * differ only in the endpoint. Both use requestRetrying with the same argument and the callback
 * from createCallback. That callback parses ApiResponse<ArrayList<String>>.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @description: 获取启动图
 */
public class StartPicsModel extends BaseListModel<String> {

    public void loadStartPics(ListListener<String> listener) {
        // The value 1 is passed through unchanged to requestRetrying together with the callback
        // and this model as tag.
        HttpHelper.getInstance().requestRetrying("http://api.travelapp.example/others/startpics", 1, createCallback(listener), this);
    }

    public void loadTravelPics(ListListener<String> listener) {
        HttpHelper.getInstance().requestRetrying("http://api.travelapp.example/others/picsoftosj", 1, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<String> listener) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                Type type = new TypeToken<ApiResponse<ArrayList<String>>>() {
                }.getType();
                ApiResponse<ArrayList<String>> response = DataParser.INSTANCE.fromJsonType(result, type);
                // Delivery of the list needs all four checks to pass: a parsed response, status
                // "1", non-null data and at least one element.
                if (response != null && "1".equals(response.getStatus()) && response.getData() != null && response.getData().size() != 0) {
                    ArrayList<String> data = response.getData();
                    deliverSuccess(data, listener);
                } else {
                    // Every other reply, including an empty list, delivers null rather than an
                    // empty list.
                    deliverSuccess(null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // Transport errors go to deliverEmpty, so the listener sees three outcomes: a
                // list, null or empty.
                deliverEmpty(listener);
            }
        };
        return callback;
    }

}
