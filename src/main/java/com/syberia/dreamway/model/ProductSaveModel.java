/*
 * Sends product create, price, online, price-delete, multi-value and freight requests to the
 * product endpoints. Each request method except uploadFreight writes uid, username and passwd from
 * the current session into the caller's map, logs a copy without the password, and sends the map
 * with the shared callback from createCallback. That callback treats status "1" as success even
 * when data is null, while uploadFreight's own callback also requires non-null data. Callers must
 * pass a mutable map, since entries are added to it and remain after the call.
 */
package com.syberia.dreamway.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSaveModel extends BaseModel<String> {

    private final String tag = "ProductSaveModel";

    public void uploadInfo(@NonNull Map<String, String> params, DataListener<String> listener) {
        // put replaces existing keys, so any uid, username or passwd the caller already set is
        // overwritten.
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        // Only uploadInfo sets comuser, turning an empty or null value into "2"; the other methods
        // leave comuser to the caller.
        params.put("comuser", TextUtils.isEmpty(UserSession.getCurrentUserInfo().getComuser())? "2"
                : UserSession.getCurrentUserInfo().getComuser());
        // Logs a trimmed copy, so the password stays out of the log while the map sent below still
        // carries it.
        LogUtil.debug(tag, "upInfo: " + withoutPassword(params));
        HttpHelper.getInstance().requestStringTagged("http://api.travelhub.example/apro/addpro", params,
                createCallback(listener), this);
    }

    public void uploadPriceInfo(@NonNull Map<String, String> params, DataListener<String> listener) {
        // Same credential fields as uploadInfo but no comuser, and a different endpoint.
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        LogUtil.debug(tag, "upPriceInfo: " + withoutPassword(params));
        HttpHelper.getInstance().requestStringTagged("http://api.travelhub.example/apro/addprice", params,
                createCallback(listener), this);
    }

    public void putOnline(@NonNull Map<String, String> params, DataListener<String> listener) {
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        LogUtil.debug(tag, "上线: " + withoutPassword(params));
        // Unlike the two upload methods, this uses requestWithParams rather than
        // requestStringTagged.
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/apro/doonline", params,
                createCallback(listener), this);
    }

    public void deletePrice(@NonNull Map<String, String> params, DataListener<String> listener) {
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        LogUtil.debug(tag, "delPrice: " + withoutPassword(params));
        HttpHelper.getInstance().requestWithParams("http://api.travelhub.example/apro/pricedel", params,
                createCallback(listener), this);
    }

    public void uploadInfoAndPics(@NonNull Map<String, String> params, String picKey, List<String>
            values, DataListener<String> listener) {
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        LogUtil.debug(tag, "upInfoAndPics: " + withoutPassword(params));
        // Shares the addpro endpoint with uploadInfo but goes through requestMultiValue, passing
        // picKey and values along with params; comuser is not added here.
        HttpHelper.getInstance().requestMultiValue("http://api.travelhub.example/apro/addpro", params, picKey, values,
                createCallback(listener), this);
    }

    public void uploadFreight(Map<String, String> params, final DataListener<String> listener) {
        // No session credentials are added; params is sent exactly as the caller built it.
        HttpHelper.getInstance().requestStringTagged("http://api.travelhub.example/shoppro/addyunfei", params, new
                ResponseCallback<String>() {
                    @Override
                    public void onResult(int what, String response) {
                        LogUtil.verbose(tag, "onSucceedFee : " + response);
                        Type type = new TypeToken<ApiResponse<String>>() {
                        }.getType();
                        ApiResponse<String> dataResponse = DataParser.INSTANCE
                                .fromJsonType(response, type);
                        // Stricter than createCallback: a null data field fails even with status
                        // "1", carrying the server's error text.
                        if (dataResponse == null || !"1".equals(dataResponse.getStatus()) ||
                                dataResponse.getData() == null) {
                            deliverFailure(dataResponse == null ? null : dataResponse.getError(),
                                    listener);
                            return;
                        }
                        deliverSuccess(dataResponse.getData(), listener);
                    }

                    @Override
                    public void onError(int what, String url, Object tag, Exception exception, int
                            responseCode, long networkMillis) {
                        deliverFailure((String) null, listener);
                    }

                }, this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<String> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String response) {
                LogUtil.debug(tag, "onSucceed: " + response);
                Type type = new TypeToken<ApiResponse<String>>() {
                }.getType();
                ApiResponse<String> dataResponse = DataParser.INSTANCE
                        .fromJsonType(response, type);
                // Only a parse failure or a status other than "1" fails; status "1" with null data
                // is delivered as a null success.
                if (dataResponse == null || !"1".equals(dataResponse.getStatus())) {
                    deliverFailure(dataResponse == null ? null : dataResponse.getError(), listener);
                    return;
                }
                deliverSuccess(dataResponse.getData(), listener);
            }

            @Override
            public void onError(int what, String url, Object tag, Exception exception, int
                    responseCode, long networkMillis) {
                // The outer class reference is needed because onError's tag parameter shadows the
                // field.
                LogUtil.debug(ProductSaveModel.this.tag, "onSucceed: " + exception.getMessage());
                deliverFailure((String) null, listener);
            }
        };
    }

    /**
     * Copy of the request params that is safe to write to the log.
     */
    private static Map<String, String> withoutPassword(Map<String, String> params) {
        // Copying into a new HashMap means removing passwd here leaves the caller's map, which is
        // still sent, untouched.
        Map<String, String> loggable = new HashMap<>(params);
        loggable.remove("passwd");
        return loggable;
    }
}
