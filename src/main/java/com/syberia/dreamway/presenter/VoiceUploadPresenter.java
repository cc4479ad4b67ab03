/*
 * Uploads one voice recording in two steps: a VideoUploader sends the file, then the first
 * returned URL is saved as voiceurl through BasicInfoModel.updateMerchantInfo. The StringCallback
 * view gets onResult with the path only after that save succeeds. Every failure goes to onFailed
 * with state 0.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.merchant.main.upload2.VideoUploader;
import com.syberia.dreamway.model.BasicInfoModel;
import com.syberia.dreamway.utils.ListCallback;
import com.syberia.dreamway.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceUploadPresenter extends BasePresenter<BasicInfoModel, StringCallback> {

    public VoiceUploadPresenter(StringCallback mView) {
        super(mView);
        model = new BasicInfoModel();
    }

    public void uploadVoice(final VideoInfo voice) {

        VideoUploader uploader = new VideoUploader();
        // The uploader takes a list, so the single item is wrapped in an anonymous ArrayList
        // subclass that adds it in its initialiser.
        uploader.upload(new ArrayList<VideoInfo>() {
            {
                add(voice);
            }
        }, new ListCallback() {
            @Override
            public void onLoaded(ArrayList<String> results) {
                // Only the first URL is used; an empty result counts as a failure with no path and
                // no reason.
                if (results.size() != 0) {
                    submitVoiceUrl(results.get(0));
                } else {
                    notifyUploadFailed(null, null);
                }
            }

            @Override
            public void onResult(int which, String reason, ArrayList<String> paths) {
                // The upload's failure reason is forwarded, while which and paths are ignored.
                notifyUploadFailed(null, reason);
            }
        });
    }

    protected void notifyUploaded(String voicePath) {
        if (isViewAttached()) {
            viewRef.get().onResult(0, null, voicePath);
        }
    }

    protected void notifyUploadFailed(String voicePath, String error) {
        if (isViewAttached()) {
            viewRef.get().onFailed(0, voicePath, error);
        }
    }

    private void submitVoiceUrl(final String voicePath) {
        Map<String, String> params = new HashMap<>();
        params.put("voiceurl", voicePath);
        model.updateMerchantInfo(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                notifyUploaded(voicePath);
            }

            @Override
            public void onFailure(String error) {
                // A save failure reports the uploaded path but drops the error text.
                notifyUploadFailed(voicePath, null);
            }
        });
    }
}
