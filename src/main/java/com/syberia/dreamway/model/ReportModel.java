/*
 * Submits a report by sending the caller's params to the report endpoint, tagged with this model
 * so that cancelling by tag can stop it. The callback parses the body as ApiResponse<Object> only
 * to read its status. Status "1" delivers a null payload as success, and any other parsed reply
 * delivers its error text. An unparsable reply or a transport error delivers a null error.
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

public class ReportModel extends BaseModel<Object> {
    private final String tag = "ReportModel";
    @Override
    public void request(Map<String, String> params, DataListener<Object> listener) {
        HttpHelper.getInstance().requestStringTagged("http://api.travelhub.example/others/addjubao",params,createCallback(listener),this);
    }

    @Override
    protected ResponseCallback<String> createCallback(final DataListener<Object> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String responseBody) {
                LogUtil.verbose(tag, "onSucceed : " + responseBody);
                Type type = new TypeToken<ApiResponse<Object>>() {}.getType();
                ApiResponse<Object> response = DataParser.INSTANCE.fromJsonType(responseBody,type);
                if (null!= response && "1".equals(response.getStatus())){
                    // The reply's data field is ignored, so success carries no payload and
                    // listeners should act on the callback itself, not its argument.
                    deliverSuccess((Object) null, listener);}
                else{
                    deliverFailure(response==null?null:response.getError(),listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception error, int responseCode, long networkMillis) {
                deliverFailure((String) null,listener);
            }
        };
    }
}
