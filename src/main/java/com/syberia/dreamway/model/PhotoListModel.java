/*
 * Loads a list of VideoInfo items and reports them to a ListListener. request posts a caller-built
 * map. loadPhotosByUser builds one holding only "uid". Both hit the same endpoint and share
 * createCallback, which unwraps ApiResponse<DataListResponse<VideoInfo>> down to its rs list.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.DataListResponse;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description:  获取视频或照片
 */
public class PhotoListModel extends BaseListModel<VideoInfo> {

    @Override
    public void request(Map<String, String> params, ListListener<VideoInfo> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travelapp.example/photo/getlist", params, createCallback(listener), this);
    }

    /**
     * 获取指定用户的列表
     */
    public void loadPhotosByUser(String id, ListListener<VideoInfo> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", id);
        HttpHelper.getInstance().requestWithParams("http://api.travelapp.example/photo/getlist", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<VideoInfo> listener) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                Type t = new TypeToken<ApiResponse<DataListResponse<VideoInfo>>>() {
                }.getType();
                ApiResponse<DataListResponse<VideoInfo>> o = DataParser.INSTANCE.fromJsonType(result, t);
                // The checks run left to right and stop at the first false one, so each getter is
                // called only after the level above it is known non-null. A status-"1" reply whose
                // rs is empty still falls to the else branch.
                if (o != null && "1".equals(o.getStatus()) && o.getData() != null && o.getData().getRs() != null && o.getData().getRs().size() != 0) {
                    deliverSuccess(o.getData().getRs(), listener);
                } else {
                    // The cast gives the null a concrete list type for the deliverSuccess call. A
                    // parse failure, a non-"1" status and an empty list all arrive as null.
                    deliverSuccess((ArrayList<VideoInfo>) null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // Network failure alone goes to deliverEmpty, separate from the null-success cases
                // above.
                deliverEmpty(listener);
            }
        };
        return callback;
    }
}
