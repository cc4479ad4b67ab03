/*
 * Looks up users: a single profile through request, or lists through searchAround and
 * loadNearbyUsers. The single-user path uses createCallback and reports through deliverSuccess and
 * deliverFailure. Both list paths share createListCallback, which calls the ListListener directly.
 * Every reply is parsed with DataParser into an ApiResponse wrapper, and status "1" is the only
 * success.
 */
package com.syberia.dreamway.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description:  附近的使用人相关
 */
public class UserBriefModel extends BaseModel<UserProfile> {

    private final String logTag = "UserBriefModel";

    @Override
    public void request(Map<String, String> params, final DataListener<UserProfile> listener) {
        // The caller's map is posted unchanged; no session fields are added.
        HttpHelper.getInstance().requestWithParams("http://api.travelapp.example/usersj/getoneuser", params, createCallback(listener), this);
    }

    /**
     * 搜索附近的人
     */
    public void searchAround(final String mapPoint, final String searchUserType, final String range, final ListListener<UserProfile> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("point", mapPoint);
        // The point string is sent with a fixed maptype of "amap"; this model does not convert the
        // point.
        params.put("maptype", "amap");
        // A null or empty searchUserType leaves the usertype key out entirely instead of sending
        // an empty value.
        if (!TextUtils.isEmpty(searchUserType)) {
            params.put("usertype", searchUserType);
        }
        params.put("zhounum", range); // 搜索半径
        // The log includes the point and every other value.
        LogUtil.verbose(logTag, "params:" + params.toString());
        HttpHelper.getInstance().requestWithParams("http://api.travelapp.example/usersj/aroundsj", params, createListCallback(listener), this);
    }

    /**
     * 附近的用户列表
     */
    public void loadNearbyUsers(Map<String, String> params, ListListener<UserProfile> listener) {
        // Callers build the whole map here, and results share the list callback used by
        // searchAround.
        HttpHelper.getInstance().requestWithParams("http://api.travelapp.example/aproyy/nearbysj", params, createListCallback(listener), this);
    }

    /**
     * 单个用户结果解析
     */
    @Override
    protected ResponseCallback<String> createCallback(final DataListener<UserProfile> listener) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                LogUtil.debug(logTag, "onSucceed: " + result);
                Type type = new TypeToken<ApiResponse<UserProfile>>() {
                }.getType();
                ApiResponse<UserProfile> response = DataParser.INSTANCE.fromJsonType(result, type);
                // Success also requires non-null data. A status-"1" reply with no data is reported
                // as failure.
                if (response != null && "1".equals(response.getStatus()) && response.getData() != null) {
                    deliverSuccess(response.getData(), listener);
                } else {
                    // The server's error text is not passed on; every failure here carries null.
                    deliverFailure((String) null, listener);
                }
            }
            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                deliverFailure((String) null, listener);
            }
        };
        return callback;
    }

    /**
     * Unlike the other callbacks, this one calls the listener itself instead of the base delivery
     * methods, so it checks for a null listener before each call.
     */
    protected ResponseCallback<String> createListCallback(final ListListener<UserProfile> listener) {
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String result) {
                LogUtil.verbose(logTag, "结果:" + result);
                Type type = new TypeToken<ApiResponse<ArrayList<UserProfile>>>() {
                }.getType();
                ApiResponse<ArrayList<UserProfile>> response = DataParser.INSTANCE.fromJsonType(result, type);
                LogUtil.verbose(logTag, "onSucceed : 序列化" + response);
                // A list is delivered only if the response parsed, status is "1" and the list is
                // non-empty. An empty list, a non-"1" status and a parse failure all go to
                // onSuccess(null).
                if (response != null && "1".equals(response.getStatus()) && response.getData() != null && response.getData().size() != 0) {
                    ArrayList<UserProfile> data = response.getData();
                    if (listener != null) {
                        listener.onSuccess(data);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception result, int statusCode, long useTime) {
                // Transport failure is the only path to onEmpty.
                LogUtil.warn(logTag, "onFailed: " + result);
                if (listener != null) {
                    listener.onEmpty();
                }
            }
        };
        return callback;
    }

}
