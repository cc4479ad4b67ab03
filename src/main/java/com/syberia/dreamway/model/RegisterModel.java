/*
 * Registers a user by sending form params to the register endpoint and turning the JSON reply into
 * a RegisterResult for the listener. request adds a fixed client field and sends the call tagged
 * with this model. The callback from createCallback parses the body as
 * ApiResponse<RegisterResult>. Status "1" delivers the data; any other reply delivers the server's
 * error text or null.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.RegisterResult;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class RegisterModel extends BaseModel<RegisterResult> {
    private final String tag = "RegModel";
    @Override
    public void request(Map<String,String> params, DataListener<RegisterResult> listener) {
        // This writes into the caller's map, so params must be non-null and mutable, and any
        // existing formduan entry is overwritten.
        params.put("formduan", "android");
        HttpHelper.getInstance().requestStringTagged("http://api.travelhub.example/usersj/reg",params,createCallback(listener),this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<RegisterResult> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String responseBody) {
                LogUtil.verbose(tag,"responseBody："+responseBody);
                Type type = new TypeToken<ApiResponse<RegisterResult>>() {
                }.getType();
                ApiResponse<RegisterResult> response = DataParser.INSTANCE.fromJsonType(responseBody,type);
                if (null != response && "1".equals(response.getStatus()))
                    deliverSuccess(response.getData(), listener);
                else {
                    // A body that does not parse gives a null response and so a null error text,
                    // the same message onError below delivers.
                    deliverFailure(response==null?null:response.getError(), listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                deliverFailure((String) null, listener);
            }
        };
    }

}
