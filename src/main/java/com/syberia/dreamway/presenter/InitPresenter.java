/*
 * Fetches app version data through a VersionModel and passes it, or the failure text, to a
 * BeanCallback view with state 0. The isInit flag given to loadInit is echoed back as the payload,
 * so the view can tell which kind of load produced the reply.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.AppVersion;
import com.syberia.dreamway.model.VersionModel;
import com.syberia.dreamway.callback.BeanCallback;

public class InitPresenter extends BasePresenter<VersionModel, BeanCallback> {

    public InitPresenter(BeanCallback mView) {
        super(mView);
        model = new VersionModel();
    }

    public void loadInit(final boolean isInit) {
        model.loadVersion(new DataListener<AppVersion>() {
            @Override
            public void onSuccess(AppVersion version) {
                notifyInitSucceeded(version, isInit);
            }

            @Override
            public void onFailure(String error) {
                notifyInitFailed(error, isInit);
            }
        });
    }

    /**
     * Called only from loadInit's listener; it skips the view when isViewAttached reports it gone.
     */
    private void notifyInitSucceeded(AppVersion version, boolean isInit) {
        if (isViewAttached()) {
            viewRef.get().onResult(0, isInit, version);
        }
    }

    private void notifyInitFailed(String error, boolean isInit) {
        if (isViewAttached()) {
            viewRef.get().onFailed(0, isInit, error);
        }
    }
}
