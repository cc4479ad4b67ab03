/*
 * Updates merchant profile fields, uploads and saves an avatar, and counts a merchant's pictures
 * and videos. An avatar path that is not already a URL is first uploaded through a lazily created
 * ImageUploadUtil. The returned URL is then sent with updateMerchantInfo, and on success the
 * session user's avatar is set and the view receives the URL. Results go to the StateCallback view
 * under the caller's state index, except media statistics, which use index 10. release resets the
 * uploader if one was created.
 */
package com.syberia.dreamway.merchant.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.main.upload.MerchantMediaItem;
import com.syberia.dreamway.merchant.main.upload.VideoInfo;
import com.syberia.dreamway.model.BasicInfoModel;
import com.syberia.dreamway.model.PhotoListModel;
import com.syberia.dreamway.utils.FileTypeUtil;
import com.syberia.dreamway.utils.ImageUploadUtil;
import com.syberia.dreamway.utils.ListCallback;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 拉取商家数据，Presenter
 */

public class MerchantInfoPresenter extends BasePresenter<BasicInfoModel,StateCallback<String>> {

    private final String logTag = "MerchantInfo";
    /**
     * Second model, used only by loadMerchantStats to fetch the merchant's media list.
     */
    private final PhotoListModel merchantModel;
    /**
     * Created on the first local-file avatar and reused after that; it stays null until then,
     * which is why release checks it.
     */
    private ImageUploadUtil imageUploader;

    public MerchantInfoPresenter(StateCallback<String> mView) {
        super(mView);
        merchantModel = new PhotoListModel();
    }


    /**
     * Merges the avatar into the shared params map, so the whole profile held there is sent
     * together; the state is always 0.
     */
    public void uploadAvatar(final String avatarUrl){
        this.processAvatar(0,avatarUrl,true);
    }

    /**
     * Sends only the avatar field, in a fresh map; the state is 0.
     */
    public void saveAvatar(final String avatar){
        this.processAvatar(0, avatar, false);
    }

    private void processAvatar(final int state, final String avatar, final boolean isUpAllInfo){
        final String avaPath =avatar;
        // A URL is submitted directly; anything else is treated as a local path that has to be
        // uploaded first.
        if(Validator.isUrl(avaPath)){
            this.submitAvatar(state,avaPath,isUpAllInfo);
        }else{
            if (this.imageUploader == null) {
                this.imageUploader = new ImageUploadUtil();
            }
            // Uploads a one-element list built from the path.
            this.imageUploader.uploadImages(new ArrayList<String>() {{
                add(avaPath);
            }}, new ListCallback() {
                @Override
                public void onLoaded(ArrayList<String> urls) {
                    // Only the first returned URL is used. A null or empty list counts as failure
                    // and reports the original local path with a null message.
                    if(urls!=null&&urls.size()!=0){
                        LogUtil.debug(logTag,"NativeImgUpSucceed: ");
                        MerchantInfoPresenter.this.submitAvatar(state,urls.get(0),isUpAllInfo);
                    }else{
                        LogUtil.debug(logTag,"NativeImgUpFailed: ");
                        MerchantInfoPresenter.this.notifyFailureWithUrl(state,avaPath,null);
                    }
                }

                @Override
                public void onResult(int which, String msg, ArrayList<String> values) {
                    // This callback is handled as failure, reporting the local path and the
                    // uploader's message.
                    MerchantInfoPresenter.this.notifyFailureWithUrl(state,avaPath,msg);
                }
            });
        }
    }

    private void submitAvatar(final int state, final String avatarUrl,boolean isUpAllInfo){
        Map<String,String> _params ;
        if(isUpAllInfo){
            // Writes into the inherited params map, so the "touxiang" entry stays there for later
            // requests that reuse it.
            _params = this.params;
            _params.put("touxiang",avatarUrl);
        }else{
            _params = new HashMap<>();
            _params.put("touxiang",avatarUrl);
        }
        model.updateMerchantInfo(_params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.debug(logTag,"getDataSucceed: "+avatarUrl);
                // The session is updated before the view is notified, so the view reads the new
                // avatar.
                UserSession.getCurrentUserInfo().setTouxiang(avatarUrl);
                MerchantInfoPresenter.this.notifySuccessWithUrl(state,avatarUrl);
            }

            @Override
            public void onFailure(String msg) {
                MerchantInfoPresenter.this.notifyFailureWithUrl(state,avatarUrl,msg);
            }
        });
    }

    /**
     * Sends the caller's map; success reports the state with no tag or value, and failure reports
     * the message.
     */
    public void updateInfo(final int state,final Map<String,String> _params){
        LogUtil.debug(logTag,"updateInfo: "+_params);
        model.updateMerchantInfo(_params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                MerchantInfoPresenter.this.notifySuccess(state);
            }

            @Override
            public void onFailure(String msg) {
                MerchantInfoPresenter.this.notifyFailure(state,msg);
            }
        });
    }

    /**
     * Success echoes the tag, but failure goes through notifyFailure, which passes null in place
     * of the tag.
     */
    public void updateInfoWithTag(final int state, Map<String,String> _params, final Object tag){
        model.updateMerchantInfo(_params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(isViewAttached()){
                    viewRef.get().onResult(state,tag,null);
                }
            }

            @Override
            public void onFailure(String msg) {
                MerchantInfoPresenter.this.notifyFailure(state,msg);
            }
        });
    }

    /**
     * Reports the total item count as text at index 10 and stores the per-type counts in
     * UserSession. For example, 3 items with 1 video give text "3", picNum "2" and videoNum "1".
     */
    public void loadMerchantStats(String uid){
        this.merchantModel.loadPhotosByUser(uid, new ListListener<VideoInfo>() {
            @Override
            public void onSuccess(ArrayList<VideoInfo> data) {
                String text;
                if(data!=null){
                    text = ""+data.size();
                    int picNum = 0;
                    int videoNum = 0;
                    // Any item whose urls FileTypeUtil does not classify as a video path counts as
                    // a picture.
                    for (MerchantMediaItem ab : data) {
                        if (FileTypeUtil.isVideoPath(ab.getUrls())) {
                            videoNum += 1;
                        } else {
                            picNum += 1;
                        }
                    }
                    UserSession.setPicNum(String.valueOf(picNum));
                    UserSession.setVideoNum(String.valueOf(videoNum));
                }else{
                    text = "0";
                }
                if(isViewAttached()){
                    viewRef.get().onResult(10,null,text);
                }
            }

            @Override
            public void onEmpty() {
                // An empty result sends only a state change at index 10, with no count text.
                if(isViewAttached()){
                    viewRef.get().onStateChanged(10);
                }
            }
        });
    }

    private void notifyFailure(final int state, String msg){
        if(isViewAttached()){
            viewRef.get().onFailed(state,null,msg);
        }
    }

    /**
     * The url goes in the tag slot, so the view can tell which avatar failed.
     */
    private void notifyFailureWithUrl(final int state,String url,String msg){
        if(isViewAttached()){
            viewRef.get().onFailed(state,url,msg);
        }
    }

    /**
     * The url goes in the value slot and the tag is null.
     */
    private void notifySuccessWithUrl(final int state,String url){
        if(isViewAttached()){
            viewRef.get().onResult(state,null,url);
        }
    }

    private void notifySuccess(int state){
        if(isViewAttached()){
            viewRef.get().onResult(state,null,null);
        }
    }

    @Override
    public void release() {
        super.release();
        if(this.imageUploader!=null){
            this.imageUploader.reset();
        }
    }



}
