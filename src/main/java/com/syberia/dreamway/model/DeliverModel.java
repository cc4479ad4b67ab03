/*
 * Fetches the user's delivery address list and hands it to a ListListener of DeliveryBean. request
 * forwards the parameters under this model's tag. createCallback parses a bare JSON array from the
 * response's data field.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.tourist.mine.beans.DeliveryBean;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class DeliverModel extends BaseListModel<DeliveryBean> {
    private final String tag = "DeliverModel";

    @Override
    public void request(Map<String, String> params, ListListener<DeliveryBean> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travel-app.example/usersj/getlistsouhuoaddress", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<DeliveryBean> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String response) {
                LogUtil.debug(tag, "onSuccess: response:" + response);
                Type type = new TypeToken<ApiResponse<ArrayList<DeliveryBean>>>() {
                }.getType();
                ApiResponse<ArrayList<DeliveryBean>> deliveryBeanList = DataParser.INSTANCE.fromJsonType(response, type);
                // Success requires status "1" and at least one address.
                if (deliveryBeanList != null && "1".equals(deliveryBeanList.getStatus()) && deliveryBeanList.getData() != null
                        && deliveryBeanList.getData().size() != 0) {
                    deliverSuccess(deliveryBeanList.getData(), listener);
                } else {
                    // The cast fixes the argument type for a bare null. An empty, failed or
                    // missing list all arrive as success with null.
                    deliverSuccess((ArrayList<DeliveryBean>) null, listener);
                }
            }

            @Override
            public void onError(int w, String url, Object tag, Exception error, int resCode, long n) {
                // Only a network error produces the empty signal, so listeners see two different
                // shapes for "no addresses".
                deliverEmpty(listener);
            }
        };
    }
}
