/*
 * Searches a user list with caller-supplied params and passes the rows to a ListListener. The
 * reply is parsed into ApiResponse<DataListResponse<UserProfile>>. A non-empty rs list is
 * delivered as success, an empty or unusable reply is delivered as success with null, and a
 * transport error goes to deliverEmpty.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.bean.DataListResponse;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class OrgSearchModel extends BaseListModel<UserProfile>{
    private final String tag = "OrgSearchModel";
    @Override
    public void request(Map<String, String> params, ListListener<UserProfile> listener) {
        LogUtil.debug(tag, "getData: "+params);
        HttpHelper.getInstance()
                .requestStringTagged("http://api.app.example/usersj/lists", params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(ListListener<UserProfile> listener){
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String t) {
                LogUtil.verbose(tag, "查到数据："+t);
                Type type = new TypeToken<ApiResponse<DataListResponse<UserProfile>>>(){}.getType();
                ApiResponse<DataListResponse<UserProfile>> response = DataParser.INSTANCE.fromJsonType(t,type);
                LogUtil.verbose(tag, "解析结果：" + response);
                // The checks run left to right, so each getter is called only on a non-null
                // object, and a list of size 0 is treated the same as no list.
                if(response != null && "1".equals(response.getStatus()) && response.getData() != null
                        && response.getData().getRs() != null && response.getData().getRs().size() != 0){
                    ArrayList<UserProfile> list = response.getData().getRs();
                    deliverSuccess(list, listener);
                }else{
                    // A rejected status, a parse failure and an empty result all reach the
                    // listener as a null list through the success path, never as a failure.
                    deliverSuccess(null, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
                deliverEmpty(listener);
            }
        };
    }
}
