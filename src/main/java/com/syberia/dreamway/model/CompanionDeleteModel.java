/*
 * Deletes a travel-companion entry using the caller's parameters, tags the call with this model
 * and reports the outcome through createCallback. A non-"1" status here is a real failure carrying
 * the server's error text, not a null success as in the list models.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.Map;

public class CompanionDeleteModel extends BaseModel<Object> {
    public void deleteCompanion(Map<String, String> params, DataListener<Object> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travel-app.example/tongxing/deltx", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<Object> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int w, String r) {
                Type type = new TypeToken<ApiResponse<Object>>() {
                }.getType();
                ApiResponse<Object> res = DataParser.INSTANCE.fromJsonType(r, type);
                // Success passes getData() through as is, which may be null. Only status "1" is
                // required, not data.
                if (res != null && "1".equals(res.getStatus())) {
                    deliverSuccess(res.getData(), listener);
                } else {
                    // A null parse result yields a null message. Otherwise the message is the
                    // server's error field, which may itself be null.
                    deliverFailure(res == null ? null : res.getError(), listener);
                }
            }

            @Override
            public void onError(int w, String u, Object t, Exception e, int res, long n) {
                deliverFailure((String) null, listener);
            }
        };
    }
}
