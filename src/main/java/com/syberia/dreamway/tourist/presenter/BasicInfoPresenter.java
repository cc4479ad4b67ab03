/*
 * Updates the current user's profile through BasicInfoModel and reports results to a
 * SimpleCallback view. loadInfo sends the presenter's params map. uploadAvatar uploads one image
 * and, on success, chains into updateAvatar, which sends the new image path together with the
 * session's credentials. Every outcome reaches the view through dispatchSuccess or dispatchError
 * with the caller's state number.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.SimpleCallback;
import com.syberia.dreamway.model.BasicInfoModel;
import com.syberia.dreamway.utils.ImageUploadUtil;
import com.syberia.dreamway.utils.ListCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BasicInfoPresenter extends BasePresenter<BasicInfoModel, SimpleCallback> {
    private final String logTag = "BasicInfoPresenter";

    public BasicInfoPresenter(SimpleCallback mView) {
        super(mView);
    }

    @Override
    public void onLoad(int state) {
        // Same as loadInfo with a null tag.
        loadInfo(state,(Object) null);
    }

    /**
     * The object is not sent; it is handed back to the view as the tag on success.
     */
    public void loadInfo(final int state, final Object object) {
        model.updateMerchantInfo(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                dispatchSuccess(state, object, o);
            }

            @Override
            public void onFailure(String msg) {
                dispatchError(state, msg);
            }
        });
    }

    public void uploadAvatar(final int state, String path) {
        new ImageUploadUtil().uploadSingleImage(path, new ListCallback() {
            @Override
            public void onLoaded(ArrayList<String> paths) {
                LogUtil.verbose(logTag,""+paths);
                try {
                    // The first returned path is used; an empty list raises
                    // IndexOutOfBoundsException and ends as an error with a null message.
                    updateAvatar(state,paths.get(0));
                } catch (IndexOutOfBoundsException e) {
                    dispatchError(state, null);
                }
            }

            @Override
            public void onResult(int which, String msg, ArrayList<String> paths) {
                // This callback is treated as a failure whatever which holds.
                dispatchError(state, msg);
            }
        });
    }

    private void updateAvatar(final int state, final String s) {
        // Local map built from the session user, separate from the presenter's params.
        Map<String, String> params = new HashMap<>();
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        params.put("touxiang", s);
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        model.updateMerchantInfo(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The session copy is updated only after the server accepts the new path, and the
                // path is passed to the view as data.
                UserSession.getCurrentUserInfo().setTouxiang(s);
                dispatchSuccess(state, null, s);
            }

            @Override
            public void onFailure(String msg) {
                dispatchError(state, msg);
            }
        });
    }

    protected void dispatchSuccess(int state,Object tag,Object data) {
        // The view is held by reference and may be gone; results are then dropped.
        SimpleCallback infoView = viewRef.get();
        if (infoView != null) {
            infoView.onResult(state,tag, data);
        }
    }

    protected void dispatchError(int state, String msg) {
        SimpleCallback baseView = viewRef.get();
        if (baseView != null) {
            baseView.onFailed(state, null,msg);
        }
    }
}
