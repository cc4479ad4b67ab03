/*
 * Fetches the list of areas under a parent id and reports them to a ListListener. loadAreas puts
 * the id under "pid" and issues a cached request. The callback parses
 * ApiResponse<ArrayList<Cities>> and delivers the list only when status is "1" and the list is
 * non-empty.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description: 获取城市信息
 */
public class CityModel extends BaseListModel<Cities> {

    public void loadAreas(String areaPid, ListListener<Cities> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", areaPid);
        // The boolean true is passed through to requestCached along with the callback and this
        // model as tag.
        HttpHelper.getInstance().requestCached("http://api.travelapp.example/others/area", params, true, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<Cities> listener) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                Type type = new TypeToken<ApiResponse<ArrayList<Cities>>>() {
                }.getType();
                ApiResponse<ArrayList<Cities>> r = DataParser.INSTANCE.fromJsonType(result, type);
                // A parse failure and any status other than "1" both deliver success with null.
                // The listener cannot tell a server error from an empty result.
                if (r == null || !"1".equals(r.getStatus())) {
                    deliverSuccess(null, listener);
                } else if (r.getData() == null || r.getData().size() == 0) {
                    // A status-"1" reply with a null or zero-length list also maps to null, so a
                    // non-null delivery always has at least one entry.
                    deliverSuccess(null, listener);
                } else {
                    deliverSuccess(r.getData(), listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // Only transport errors reach deliverEmpty.
                deliverEmpty(listener);
            }
        };
        return callback;
    }

}
