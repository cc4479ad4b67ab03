/*
 * Loads a merchant's media list as VideoInfo items through PhotoListModel and hands it to a
 * DataCallback view. Both loads report at index 0: a list goes through onData and an empty result
 * through onStateChanged. Because they share the index, the view cannot tell the two loads apart
 * by it.
 */
package com.syberia.dreamway.merchant.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.model.PhotoListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 拉取商家数据，Presenter
 */

public class MerchantListPresenter extends BasePresenter<PhotoListModel,DataCallback<VideoInfo>> {

    public MerchantListPresenter(DataCallback<VideoInfo> mView) {
        super(mView);
        model = new PhotoListModel();
    }


    /**
     * The isshow value is sent under the "types" key, together with "uid".
     */
    public void loadMerchants(String uid,String isshow){
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        params.put("types",isshow);
        model.request(params, new ListListener<VideoInfo>() {
            @Override
            public void onSuccess(ArrayList<VideoInfo> data) {
                if(isViewAttached()){
                    viewRef.get().onData(0,data);
                }
            }

            @Override
            public void onEmpty() {
                if(isViewAttached()){
                    viewRef.get().onStateChanged(0);
                }
            }
        });
    }

    /**
     * Uses loadPhotosByUser with only the uid, without the types filter.
     */
    public void loadMerchantsById(String uid){
        model.loadPhotosByUser(uid, new ListListener<VideoInfo>() {
            @Override
            public void onSuccess(ArrayList<VideoInfo> data) {
                if(isViewAttached()){
                    viewRef.get().onData(0,data);
                }
            }

            @Override
            public void onEmpty() {
                if(isViewAttached()){
                    viewRef.get().onStateChanged(0);
                }
            }
        });
    }

}
