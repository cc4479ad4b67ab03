/*
 * Loads a page of marketing sale products. request sends the caller's params to the list endpoint
 * tagged with this model. The callback parses an ApiResponse wrapping a DataListResponse whose rs
 * field holds the items, and the items reach the listener through deliverSuccess. A transport
 * error goes to deliverEmpty instead.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.DataListResponse;
import com.syberia.dreamway.merchant.sale.beans.SaleProduct;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class SaleModel extends BaseListModel<SaleProduct> {
    private final String tag = "SaleModel";
    @Override
    public void request(Map<String, String> params, ListListener<SaleProduct> listener) {
        HttpHelper.getInstance().requestStringTagged("http://api.travelhub.example/yingxiao/lists", params, createCallback(listener),this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<SaleProduct> listener) {
        return new ResponseCallback<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(int what, String responseBody) {
                LogUtil.debug(tag, "onSucceed: " + responseBody);
                Type t = new TypeToken<ApiResponse<DataListResponse<SaleProduct>>>() {
                }.getType();
                ApiResponse<DataListResponse<SaleProduct>> res = DataParser.INSTANCE.fromJsonType(responseBody,t);

                // The checks short-circuit in order, so each getter runs only when the level above
                // it exists. Any failure, including an empty rs list, delivers success with null,
                // which the listener must null-check.
                if (res == null || !"1".equals(res.getStatus()) || res.getData() == null
                        || res.getData().getRs() == null || res.getData().getRs().size() == 0) {
                    deliverSuccess((ArrayList<SaleProduct>) null, listener);
                } else {
                    // The parsed rs list is passed through as is.
                    deliverSuccess(res.getData().getRs(), listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                // A network failure is the only path to deliverEmpty.
                deliverEmpty(listener);
            }
        };
    }
}
