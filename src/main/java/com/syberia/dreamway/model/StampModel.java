/*
 * Fetches the list of PlayType entries from one fixed endpoint through requestCachedDefault and
 * passes it to a ListListener. Server-side failures come back as a null success, and transport
 * errors go to deliverEmpty.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.tourist.stamp.beans.PlayType;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StampModel extends BaseListModel<PlayType> {

    public void fetchStamps(ListListener<PlayType> listener) {
        HttpHelper.getInstance().requestCachedDefault("http://api.travelhub.example/others/tongxinwf", true,
                createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final ListListener<PlayType> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String response) {
                // The TypeToken subclass keeps the full generic type
                // ApiResponse<ArrayList<PlayType>> at runtime, which erasure would otherwise drop.
                Type playTypeType = new TypeToken<ApiResponse<ArrayList<PlayType>>>() {
                }.getType();
                ApiResponse<ArrayList<PlayType>> pt = DataParser.INSTANCE
                        .fromJsonType(response, playTypeType);

                // A parse failure, a status other than "1", null data or an empty list all become
                // deliverSuccess with null. Listeners therefore see no difference between an error
                // reply and an empty result.
                if (pt == null || !"1".equals(pt.getStatus()) || pt.getData() == null || pt
                        .getData().size() == 0) {
                    deliverSuccess((ArrayList<PlayType>) null, listener);
                    return;
                }
                deliverSuccess(pt.getData(), listener);
            }

            @Override
            public void onError(int what, String url, Object tag, Exception exception,
                                int responseCode, long networkMillis) {
                // Only transport errors go to deliverEmpty.
                deliverEmpty(listener);
            }
        };
    }
}
