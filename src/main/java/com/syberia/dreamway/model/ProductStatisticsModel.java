/*
 * Loads a list of ProStatics for a user id and an online value from the statistics endpoint and
 * delivers it to a ListListener. Server-side failure is reported as a null success, and only
 * transport errors go to deliverEmpty.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.merchant.product.beans.ProStatics;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductStatisticsModel extends BaseListModel<ProStatics> {

    private final String tag = "ProductStatisticsModel";

    public void loadStatistics(String uid, String online, ListListener<ProStatics> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // Both values go in exactly as passed; the method does not check them.
        params.put("online", online);
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/apro/tongjiclass", params,
                createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<ProStatics> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String response) {
                LogUtil.verbose(tag, "res:" + response);
                Type type = new TypeToken<ApiResponse<ArrayList<ProStatics>>>() {
                }.getType();
                ApiResponse<ArrayList<ProStatics>> info = DataParser.INSTANCE
                        .fromJsonType(response, type);
                // A parse failure or a status other than "1" is not reported as an error:
                // listeners get deliverSuccess with null. The cast fixes the static type of null
                // so the call resolves against the list parameter.
                if (info == null || !"1".equals(info.getStatus())) {
                    deliverSuccess((ArrayList<ProStatics>) null, listener);
                    return;
                }
                // With status "1" the data is passed as it is, so a missing data field also
                // arrives as null.
                deliverSuccess(info.getData(), listener);
            }

            @Override
            public void onError(int what, String url, Object tag, Exception exception,
                                int responseCode, long networkMillis) {
                deliverEmpty(listener);
            }
        };
    }
}
