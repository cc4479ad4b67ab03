/*
 * Fetches a merchant's media list and stores the picture and video counts in UserSession. The view
 * passed in is never called by this class, so results are read from the session only.
 */
package com.syberia.dreamway.merchant.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.main.upload.MerchantMediaItem;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.model.PhotoListModel;
import com.syberia.dreamway.utils.FileTypeUtil;

import java.util.ArrayList;

/**
 * 拉取商家数据，Presenter
 */

public class MerchantMediaCountPresenter extends BasePresenter<PhotoListModel,DataCallback<VideoInfo>> {

    public MerchantMediaCountPresenter(DataCallback<VideoInfo> mView) {
        super(mView);
        model = new PhotoListModel();
    }


    /**
     * Each item counts as a video if FileTypeUtil recognizes its urls as a video path, and as a
     * picture otherwise. For example, 4 items with 3 videos store picNum "1" and videoNum "3".
     */
    public void loadMediaCounts(String uid){
        model.loadPhotosByUser(uid, new ListListener<VideoInfo>() {
            @Override
            public void onSuccess(ArrayList<VideoInfo> data) {
                // Null data and an empty result both leave the stored counts as they were.
                if(data!=null){
                    int picNum = 0;
                    int videoNum = 0;
                    for (MerchantMediaItem ab : data) {
                        if (FileTypeUtil.isVideoPath(ab.getUrls())) {
                            videoNum += 1;
                        } else {
                            picNum += 1;
                        }
                    }
                    UserSession.setPicNum(String.valueOf(picNum));
                    UserSession.setVideoNum(String.valueOf(videoNum));
                }
            }

            @Override
            public void onEmpty() {
            }
        });
    }

}
