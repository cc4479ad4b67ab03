/*
 * Posts feedback text with the signed-in user's id and an optional phone number, and reports only
 * whether the server accepted it. The reply is parsed into an ApiResponse, and its status alone
 * decides success.
 */
package com.syberia.dreamway.model;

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
import java.util.Map;

public class FeedbackModel extends BaseModel<Object>{
    private final String tag = "FeedBackModel";
    public void submitFeedback(String feedbackText, String phoneNum, DataListener<Object> listener){
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("contents", feedbackText);
        // TextUtils.isEmpty is true for both null and "", so in those cases the tel key is left
        // out entirely rather than sent blank.
        if(!TextUtils.isEmpty(phoneNum)){
            params.put("tel", phoneNum);
        }
        HttpHelper.getInstance()
                .requestStringTagged("http://api.app.example/Feedback/add", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(DataListener<Object> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String t) {
                LogUtil.verbose(tag, "onSucceed : " + t);
                Type type = new TypeToken<ApiResponse<String>>(){}.getType();
                // The null check below covers the parser returning no object; in that case the
                // listener gets a failure with a null message instead of a dereference error.
                ApiResponse<String> response = DataParser.INSTANCE.fromJsonType(t, type);
                if(response != null && "1".equals(response.getStatus())){
                    // Success carries no data, so callers learn only that the status was "1".
                    deliverSuccess(null, listener);
                }else{
                    String error = response != null ? response.getError() : null;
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
