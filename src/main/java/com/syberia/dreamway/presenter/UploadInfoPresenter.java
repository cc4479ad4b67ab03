/*
 * Uploads one picture, then saves its remote URL on the merchant record under a field name the
 * caller chooses. uploadPic sends the file through a new ImageUploadUtil. The first returned URL
 * is put into a one-entry map keyed by upKey and passed to submitPicInfo, which calls
 * updateMerchantInfo. The TagCallback always gets state 0; the second argument is null before a
 * URL exists and the remote URL afterwards.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.model.BasicInfoModel;
import com.syberia.dreamway.utils.ImageUploadUtil;
import com.syberia.dreamway.utils.ListCallback;
import com.syberia.dreamway.callback.TagCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadInfoPresenter extends BasePresenter<BasicInfoModel, TagCallback> {
    private final String tag="UpInfoPresenter";

    public UploadInfoPresenter(TagCallback mView) {
        super(mView);
        model = new BasicInfoModel();
    }

    /**
     * upKey names the merchant field to set. For example, upKey "k" with the returned URL u sends
     * the map {k: u}.
     */
    public void uploadPic(final String picPath, final String upKey){

        LogUtil.debug(tag,"upLoadKey: "+upKey);
        // A new uploader is made for each call and is not kept in a field, so this presenter does
        // not reset one on release.
        ImageUploadUtil uploadUtil = new ImageUploadUtil();

        uploadUtil.uploadSingleImage(picPath, new ListCallback() {
            @Override
            public void onLoaded(ArrayList<String> datas) {
                // Only the first URL is used. A null or empty result is reported as a failure with
                // no URL and no message.
                if (datas != null && datas.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put(upKey, datas.get(0));
                    submitPicInfo(map, datas.get(0));
                } else {
                    onPicInfoFailed(0, null, null);
                }

            }

            @Override
            public void onResult(int which, String message, ArrayList<String> data) {
                // Upload errors carry the uploader's message but no path. Failures after the
                // upload carry the remote URL as picUrl.
                onPicInfoFailed(0, null, message);
            }
        });
    }




    private void submitPicInfo(Map<String, String> params, final String picUrl) {
        LogUtil.debug(tag,"upInfo: "+picUrl);
        model.updateMerchantInfo(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object s) {
                // picUrl here is the uploaded URL, not the local file path that was given to
                // uploadPic.
                onPicInfoSucceed(0, picUrl, s);
            }

            @Override
            public void onFailure(String s) {
                // A failure at this step still carries picUrl, because the upload itself
                // succeeded.
                onPicInfoFailed(0, picUrl, s);
            }
        });
    }


    protected void onPicInfoSucceed(int state, String picUrl, Object data) {
        if (isViewAttached()) {
            viewRef.get().onResult(state, picUrl, data);
        }
    }

    /**
     * Drops the report if the view is no longer attached. picUrl is null for upload-stage
     * failures.
     */
    protected void onPicInfoFailed(int state, String picUrl, String reason) {
        if (isViewAttached()) {
            viewRef.get().onFailed(state, picUrl, reason);
        }
    }
}
