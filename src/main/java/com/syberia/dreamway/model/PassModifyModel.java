/*
 * Changes a password by posting caller-built params and reporting the server's verdict: status "1"
 * means success, and anything else is a failure carrying the reply's error text.
 */
package com.syberia.dreamway.model;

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

public class PassModifyModel extends BaseModel<Object>{
    private final String tag = "PassModifyModel";

    @Override
    public void request(Map<String, String> params, DataListener<Object> listener) {
        // No keys are added here, so the caller's map is sent as given.
        HttpHelper.getInstance()
                .requestStringTagged("http://api.app.example/usersj/updatepasswd", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(DataListener<Object> listener){
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String t) {
                LogUtil.debug(tag, "onSucceed: "+t);
                // Using Object as the payload type lets Gson accept whatever data holds, since
                // only the status is checked.
                Type type = new TypeToken<ApiResponse<Object>>(){}.getType();
                ApiResponse<Object> response = DataParser.INSTANCE.fromJsonType(t, type);

                if(response != null && "1".equals(response.getStatus())){
                    // The data is passed through unchanged and may be null, so callers must not
                    // rely on it being present.
                    deliverSuccess(response.getData(), listener);
                }else{
                    // A null error here covers a body that failed to parse.
                    String error = response == null ? null : response.getError();
                    deliverFailure(error, listener);
                }

            }

            @Override
            public void onError(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
                deliverFailure(null, listener);
            }
        };
    }
}
