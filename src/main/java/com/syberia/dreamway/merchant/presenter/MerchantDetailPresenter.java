/*
 * Sends product requests for a detail screen and reports each outcome to the StateCallback view
 * with a fixed index. Index 0 is for the request made through the base model's deleteProduct, and
 * index 1 is for the online-status change sent through a separate ProductSaveModel. Callers pass a
 * tag that is echoed back, so the view can match a response to the item that started it. Each
 * callback checks isViewAttached first, and release also cancels the second model.
 */
package com.syberia.dreamway.merchant.presenter;

import android.support.v4.util.ArrayMap;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.model.ProductDetailModel;
import com.syberia.dreamway.model.ProductSaveModel;

import java.util.Map;

/**
 * 图片详情页加载器
 */

public class MerchantDetailPresenter extends BasePresenter<ProductDetailModel,StateCallback<Object>> {

    /**
     * Second model, created in the constructor and used only for online-status updates; release
     * calls cancel on it.
     */
    private ProductSaveModel mediaService;

    public MerchantDetailPresenter(StateCallback<Object> mView) {
        super(mView);
        mediaService = new ProductSaveModel();
    }

    /**
     * Calls model.deleteProduct with the id; success and failure both arrive at index 0 with the
     * caller's tag.
     */
    public void loadItem(String id,final Object tag){
        model.deleteProduct(id, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(isViewAttached()){
                    viewRef.get().onResult(0,tag,data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(isViewAttached()){
                    viewRef.get().onFailed(0,tag,msg);
                }
            }
        });
    }

    public void updateOnlineStatus(String id,String line,final Object tag){
        // Request body with the keys "id" and "online"; the values are passed through unchanged.
        Map<String,String> map = new ArrayMap<>();
        map.put("id",id);
        map.put("online",line);
        mediaService.putOnline(map, new DataListener() {
            @Override
            public void onSuccess(Object d) {
                // The listener is raw, so the result comes in as Object and is cast; the cast
                // relies on putOnline delivering a String.
                notifyOnline((String) d);
            }

            public void notifyOnline(String data) {
                if(isViewAttached()) {
                    viewRef.get().onResult(1,tag,data);
                }
            }

            @Override
            public void onFailure(String s) {
                if(isViewAttached()) {
                    viewRef.get().onFailed(1,tag,s);
                }
            }
        });

    }

    @Override
    public void release() {
        super.release();
        if(mediaService != null){
            mediaService.cancel();
        }
    }
}
