/*
 * Fetches the user's favourites list and hands the listener a single parsed CollectionBean.
 * request passes the caller's parameters through unchanged and tags the call with this model.
 * createCallback parses the body into an ApiResponse wrapper using a Gson TypeToken.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.tourist.mine.beans.CollectionBean;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 收藏列表
 */

public class CollectionListModel extends BaseModel<CollectionBean> {
    private final String tag = "CollectionModel";

    @Override
    public void request(Map<String, String> params, DataListener<CollectionBean> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travel-app.example/like/lists", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<CollectionBean> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String r) {
                LogUtil.verbose(tag, "获取数据：" + r);
                Type type = new TypeToken<ApiResponse<CollectionBean>>() {
                }.getType();
                ApiResponse<CollectionBean> res = DataParser.INSTANCE.fromJsonType(r, type);
                LogUtil.verbose(tag, "onSucceed : " + res);
                // A null parse result, a status other than "1" or missing data is still reported
                // as success with null, not as failure. The listener must therefore treat null as
                // an empty result.
                if (res != null && "1".equals(res.getStatus()) && res.getData() != null) {
                    deliverSuccess(res.getData(), listener);
                } else {
                    deliverSuccess(null, listener);
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                // Only transport errors reach onFailure, and always with a null message.
                deliverFailure((String) null, listener);
            }
        };
    }
}
