/*
 * Submits a single payment record to the server and reports only whether the server accepted it.
 * The reply is read with org.json rather than through ApiResponse, and only the status field is
 * checked.
 */
package com.syberia.dreamway.model;

import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayedUploadInfoModel extends BaseModel<Object> {

    private final String tag = "PayedUploadInfoModel";

    @Override
    public void request(Map<String, String> params, DataListener<Object> listener) {
        HttpHelper.getInstance().requestRetryTagged("http://api.travelhub.example/order/saveonechongzhi", 3,
                params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<Object> listener) {
        return new ResponseCallback<String>() {

            @Override
            public void onResult(int what, String response) {
                LogUtil.verbose(tag, "onSucceed : " + response);
                try {
                    JSONObject rootObject = new JSONObject(response);
                    // optString gives an empty string when status is absent, so a missing status
                    // counts as failure instead of throwing.
                    if ("1".equals(rootObject.optString("status"))) {
                        // Success carries no data; listeners get null.
                        deliverSuccess(null, listener);
                    } else {
                        // getString throws when the error field is absent; that lands in the catch
                        // below and fails with null.
                        deliverFailure(rootObject.getString("error"), listener);
                    }
                } catch (JSONException e) {
                    // Also reached when the body is not JSON at all.
                    deliverFailure((String) null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception exception, int
                    responseCode, long networkMillis) {
                deliverFailure((String) null, listener);
            }
        };
    }
}
