/*
 * Fetches the account balance as a string from the balance endpoint and hands it to a DataListener
 * through BaseModel's delivery methods. request sends the caller's params unchanged. The callback
 * parses the body as an ApiResponse holding a String and chooses between success and failure.
 */
package com.syberia.dreamway.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class AccountBalanceModel extends BaseModel<String> {

   private final String tag = "AccountBalance";

    @Override
    public void request(Map<String, String> params, DataListener<String> listener) {
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/caiwu/getbalance", params,
                createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<String>
                                                                     listener) {

        return new ResponseCallback<String>() {

            @Override
            public void onResult(int what, String response) {
                LogUtil.debug(tag, "onSucceed: ");
                Type type = new TypeToken<ApiResponse<String>>() {
                }.getType();
                ApiResponse<String> dataResponse = DataParser.INSTANCE
                        .fromJsonType(response, type);
                // Success needs all three: a parsed response, status exactly "1", and non-empty
                // data. For example, status "1" with data "" still fails and carries the server's
                // error text, while an unparseable body fails with null.
                if (dataResponse == null || !"1".equals(dataResponse.getStatus()) || TextUtils
                        .isEmpty(dataResponse.getData())) {
                    deliverFailure(dataResponse == null ? null : dataResponse.getError(), listener);
                    return;
                }
                deliverSuccess(dataResponse.getData(), listener);
            }

            @Override
            public void onError(int what, String url, Object tag, Exception exception, int
                    responseCode, long networkMillis) {
                // Network errors fail with a null message, so listeners cannot tell them apart
                // from an unparseable body.
                deliverFailure((String) null, listener);
            }
        };
    }
}
