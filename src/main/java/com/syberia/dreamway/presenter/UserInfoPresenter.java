/*
 * Refreshes the current user's info through a DWLogModel, stores it in UserSession, and reports it
 * to a UserCallback view with state 0, or passes the failure text to onFailed.
 */
package com.syberia.dreamway.presenter;

import android.text.TextUtils;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.model.DWLogModel;
import com.syberia.dreamway.callback.UserCallback;

public class UserInfoPresenter extends BasePresenter<DWLogModel, UserCallback> {

    public UserInfoPresenter(UserCallback mView) {
        super(mView);
        model = new DWLogModel();
    }

    public void loadData() {
        model.getUserInfo(new DataListener<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 info) {
                // Keep the locally known password when the response carries none.
                String pas = UserSession.getCurrentUserInfo().getPasswd();
                // The old password has to be read before setUserInfo, because afterwards
                // getCurrentUserInfo returns the new info. For example, a stored password p and a
                // response with an empty password leave the session holding p.
                UserSession.setUserInfo(info);
                if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getPasswd())) {
                    UserSession.getCurrentUserInfo().setPasswd(pas);
                }
                if (isViewAttached()) {
                    viewRef.get().onResult(0, null, info);
                }
            }

            @Override
            public void onFailure(String error) {
                if (isViewAttached()) {
                    viewRef.get().onFailed(0, null, error);
                }
            }
        });
    }
}
