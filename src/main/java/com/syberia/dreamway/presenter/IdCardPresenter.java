/*
 * Uploads one or two ID-card images, then writes their remote URLs into the merchant info and the
 * current session user. The images go out first through ImageUploadUtil, and the returned URL list
 * is fed into updateMerchantInfo. UserSession is updated and success shown only after the server
 * accepts that update. Failures in uploadIdPics report back the local paths the caller gave, while
 * a failed server update reports the uploaded URLs.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.model.BasicInfoModel;
import com.syberia.dreamway.utils.ImageUploadUtil;
import com.syberia.dreamway.utils.ListCallback;
import com.syberia.dreamway.callback.UploadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdCardPresenter extends BasePresenter<BasicInfoModel, UploadCallback> {

    /**
     * Created lazily on the first upload and reused for later ones. release resets it.
     */
    private ImageUploadUtil uploader;

    public IdCardPresenter(UploadCallback mView) {
        super(mView);
        model = new BasicInfoModel();
    }

    /**
     * The caller's params map is changed in place: idpic1, and idpic2 when there is a second URL,
     * are added to it before the update request.
     */
    public void uploadIdPics(final List<String> pics, final Map<String, String> params) {
       if (uploader==null){
           uploader = new ImageUploadUtil();
       }
        uploader.uploadImages(pics, new ListCallback() {
            @Override
            public void onLoaded(ArrayList<String> models) {
                // A null or empty result counts as a failed upload. This also guarantees that
                // updateIdPics always gets at least one entry for get(0).
                if (models == null || models.size() == 0) {
                    // Passes the pics the caller gave, which are the local paths, and no reason.
                    showFailure(pics, null);
                } else {
                    updateIdPics(models, params);
                }
            }

            @Override
            public void onResult(int which, String message, ArrayList<String> data) {
                // 上传失败
                showFailure(pics, null);
            }
        });


    }

    private void updateIdPics(final List<String> pics, Map<String, String> params) {


        // Here pics holds the uploaded URLs in upload order. Index 0 becomes idpic1 and index 1
        // becomes idpic2; any further entries are not sent. For example, three URLs send only the
        // first two.
        params.put("idpic1", pics.get(0));

        if (pics.size()>1){
            params.put("idpic2", pics.get(1));
        }

        model.updateMerchantInfo(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The session copy changes only after the server has accepted the update, so local
                // state matches what was saved.
                UserSession.getCurrentUserInfo().setIdpic1(pics.get(0));
                if (pics.size()>1)
                UserSession.getCurrentUserInfo().setIdpic2dr(pics.get(1));
                showSuccess();
            }

            @Override
            public void onFailure(String s) {
                // In this path pics holds the uploaded URLs that came back from ImageUploadUtil.
                showFailure(pics, null);
            }
        });
    }


    protected void showSuccess() {
        if (isViewAttached()) {
            viewRef.get().onResult(0, null, null);
        }
    }

    protected void showFailure(List<String> pics, String reason) {
        if (isViewAttached()) {
            viewRef.get().onUpload(pics,reason);
        }
    }

    @Override
    public void release() {
        super.release();
        if (uploader != null) {
            uploader.reset();
        }
    }
}
