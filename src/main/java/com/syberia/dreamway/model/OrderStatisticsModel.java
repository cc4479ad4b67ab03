/*
 * Loads per-status order counts through a retrying HTTP request and delivers the parsed
 * OrderCounts only when the reply reports status "1" and also carries data; every other outcome
 * becomes a failure.
 */
package com.syberia.dreamway.model;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.base.BaseModel;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.ApiResponse;
import com.syberia.dreamway.merchant.mine.stats.OrderCounts;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class OrderStatisticsModel extends BaseModel<OrderCounts> {
    private final String tag = "OrderModel";

    @Override
    public void request(Map<String, String> params, DataListener<OrderCounts> listener) {
        HttpHelper.getInstance()
                .requestRetryTagged("http://api.app.example/order/tongjistatus", 3, params, createCallback(listener), this);
    }

    @Override
    protected ResponseCallback<String> createCallback(DataListener<OrderCounts> listener) {
        return new ResponseCallback<String>() {
            @Override
            public void onResult(int what, String t) {
                LogUtil.verbose(tag, "onSucceed : " + t);
                Type type = new TypeToken<ApiResponse<OrderCounts>>(){}.getType();
                ApiResponse<OrderCounts> response = DataParser.INSTANCE.fromJsonType(t,type);
                // Both checks are needed, because a status of "1" with null data would otherwise
                // give the listener a null counts object as a success.
                if(response != null && "1".equals(response.getStatus()) && response.getData() != null){
                    deliverSuccess(response.getData(), listener);
                }else{
                    String error = response == null ? null : response.getError();
                    deliverFailure(error, listener);
                }
            }

            @Override
            public void onError(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
                // The onError parameter named tag shadows the field, so the field is reached
                // through OrderStatisticsModel.this; a plain tag here would mean the Object
                // parameter.
                LogUtil.verbose(OrderStatisticsModel.this.tag, "onFailed : " + e + ";resCode:" + responseCode);
                deliverFailure(null, listener);
            }
        };
    }
}
