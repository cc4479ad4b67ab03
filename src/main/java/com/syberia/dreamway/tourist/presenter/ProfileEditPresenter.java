/*
 * Sends companion join and quit requests through CompanionJoinModel on behalf of a MessageView.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.model.CompanionJoinModel;
import com.syberia.dreamway.tourist.view.MessageView;

import java.util.HashMap;
import java.util.Map;

public class ProfileEditPresenter extends BasePresenter<CompanionJoinModel, MessageView> {

    public ProfileEditPresenter(MessageView mView) {
        super(mView);
    }

    /**
     * Sends the caller's params with joinCompanion and echoes the caller's state in both outcomes,
     * so the view can match the reply.
     */
    public void saveProfile(final int state, Map<String, String> params) {
        model.joinCompanion(params, new DataListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (isViewAttached()) {
                    // The server string is passed as data with a null tag.
                    viewRef.get().onResult(state, null, s);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()) {
                    viewRef.get().onFailed(state, null, msg);
                }
            }
        });
    }

    /**
     * Quits by pid and uid; success asks the view to refresh, and failure shows the server message
     * as a toast.
     */
    public void remove(final String pid, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("uid", uid);
        model.quitCompanion(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isViewAttached()) {
                    viewRef.get().refresh();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()) {
                    viewRef.get().showToast(msg);
                }
            }
        });
    }
}
