/*
 * Fetches products from the list endpoint and passes the rs list inside the response data to a
 * ListListener. Only transport errors reach onEmpty. Every server-side failure or empty list
 * arrives as onSuccess(null), so listeners must accept null there.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.DataListResponse;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class ProductListModel extends BaseListModel<ProductBean> {

    private final String tag = "ProductSaveModel";

    public void getProductList(Map<String, String> params, ListListener<ProductBean>
            listener) {
        LogUtil.debug(tag, "getProductList: " + params);
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/apro/lists", params,
                createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<ProductBean> listener) {
        return new ResponseCallback<String>() {

            @Override
            public void onResult(int what, String response) {
                LogUtil.debug(tag, "onSucceed: " + response);
                Type type = new TypeToken<ApiResponse<DataListResponse<ProductBean>>>() {
                }.getType();
                ApiResponse<DataListResponse<ProductBean>> dataResponse = DataParser.INSTANCE
                        .fromJsonType(response, type);
                LogUtil.debug(tag, "onSucceedParsed: " + dataResponse);
                // A parse failure, a status other than "1", missing data, a missing rs list or an
                // empty rs list all collapse to onSuccess(null). For example, status "1" with rs
                // [] looks the same to the listener as status "0".
                if (dataResponse == null || !"1".equals(dataResponse.getStatus()) || dataResponse
                        .getData() == null || dataResponse.getData().getRs() == null ||
                        dataResponse.getData().getRs().size() == 0) {

                    // Listener calls are guarded here instead of going through delivery helpers,
                    // so a null listener is simply skipped.
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(dataResponse.getData().getRs());
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception exception, int
                    responseCode, long networkMillis) {
                // The outer class name is needed because onError's tag parameter shadows the
                // field.
                LogUtil.debug(ProductListModel.this.tag, "onFailed: " + exception);
                if (listener != null) {
                    // Network failures surface as onEmpty, not as onSuccess(null).
                    listener.onEmpty();
                }
            }
        };
    }
}
