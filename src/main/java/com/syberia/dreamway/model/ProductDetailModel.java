/*
 * Loads one product by id and deletes products for the signed-in user over the product endpoints.
 * getOne builds the params from an id, while request takes a ready map. Both hit the same detail
 * endpoint and share the callback from createCallback, which yields a ProductBean. Deletion uses
 * its own inline callback because its listener is typed for Object, not ProductBean, so it calls
 * the listener directly instead of the typed delivery helpers.
 */
package com.syberia.dreamway.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ProductDetailModel extends BaseModel<ProductBean> {

    private final String tag = "ProductSaveModel";

    public void getOne(String id, DataListener<ProductBean> listener) {
        Map<String, String> params = new HashMap<>();
        // The id goes in as given; a null id is stored as a null map value.
        params.put("id", id);
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/apro/getone", params,
                createCallback(listener), this);
    }

    @Override
    public void request(Map<String, String> params, DataListener<ProductBean> listener) {
        LogUtil.debug(tag, "getData: " + params);
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/apro/getone", params,
                createCallback(listener), this);
    }

    public void deleteProduct(String proId, final DataListener<Object> listener) {
        Map<String, String> params = new HashMap<>();
        // The user identity comes from the current session rather than the caller; the product is
        // named only by proId.
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("id", proId);
        // An empty or null comuser is sent as "2"; any other value passes through unchanged.
        params.put("comuser", TextUtils.isEmpty(UserSession.getCurrentUserInfo().getComuser())? "2"
                : UserSession.getCurrentUserInfo().getComuser());
        LogUtil.debug(tag, "deleteData: " + params);
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/apro/del", params, new
                ResponseCallback<String>() {
                    @Override
                    public void onResult(int what, String response) {
                        LogUtil.debug(tag, "onSucceed: " + response);
                        Type type = new TypeToken<ApiResponse<Object>>() {
                        }.getType();
                        ApiResponse<Object> dataResponse = DataParser.INSTANCE
                                .fromJsonType(response, type);
                        // A null listener is allowed: the response is still parsed and then
                        // dropped.
                        if (listener != null) {
                            // Fails when the body does not parse or status is not "1", passing the
                            // server's error text when present and null otherwise. Unlike the
                            // detail callback, missing data does not fail a delete.
                            if (dataResponse == null || !"1".equals(dataResponse.getStatus())) {
                                listener.onFailure(
                                        dataResponse != null ? dataResponse.getError() : null);
                            } else {
                                // A successful delete reports null; no data from the reply is
                                // used.
                                listener.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onError(int what, String url, Object tag, Exception exception, int
                            responseCode, long networkMillis) {
                        if (listener != null) {
                            listener.onFailure(null);
                        }
                    }
                }, this);
    }


    @Override
    protected ResponseCallback<String> createCallback(final DataListener<ProductBean>
                                                                     listener) {
        return new ResponseCallback<String>() {

            @Override
            public void onResult(int what, String response) {
                LogUtil.debug(tag, "onSucceed: " + response);
                Type type = new TypeToken<ApiResponse<ProductBean>>() {
                }.getType();
                ApiResponse<ProductBean> dataResponse = DataParser.INSTANCE
                        .fromJsonType(response, type);
                // A detail request fails unless the response parses, status is "1" and data is
                // non-null. For example, status "1" with no data fails with the server's error
                // field, which may itself be null.
                if (dataResponse == null || !"1".equals(dataResponse.getStatus()) || dataResponse
                        .getData() == null) {
                    deliverFailure(dataResponse == null ? null : dataResponse.getError(), listener);
                    return;
                }
                deliverSuccess(dataResponse.getData(), listener);
            }

            @Override
            public void onError(int what, String url, Object tag, Exception exception, int
                    responseCode, long networkMillis) {
                // Transport errors fail with null, the same as an unparseable body.
                deliverFailure((String) null, listener);
            }
        };
    }

}
