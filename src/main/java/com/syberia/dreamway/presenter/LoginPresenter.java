/*
 * Runs login as a chain of up to three requests. First DWLogModel checks the credentials, then
 * JimLogModel is called, then CollectModel may report the device, and only after that does the
 * UserCallback hear of success. The session user is stored as soon as the first step succeeds, so
 * the later steps find it in UserSession. A failure in either of the first two steps reports
 * onFailed, but the device report never turns a login into a failure.
 */
package com.syberia.dreamway.presenter;

import android.text.TextUtils;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.model.CollectModel;
import com.syberia.dreamway.model.DWLogModel;
import com.syberia.dreamway.model.JimLogModel;
import com.syberia.dreamway.callback.UserCallback;
import com.torsanor.afccutil.util.LogUtil;

import cn.jpush.im.android.api.JMessageClient;

import java.util.Map;

public class LoginPresenter extends BasePresenter<DWLogModel, UserCallback> {
    private final String tag="LoginPresenter";
    /**
     * Second step of the login chain. It is called with null params.
     */
    private JimLogModel statsApi;
    /**
     * Optional third step of the login chain. release cancels it.
     */
    private CollectModel collectApi;

    public LoginPresenter(UserCallback mView) {
        super(mView);
        model = new DWLogModel();
        statsApi=new JimLogModel();
        collectApi= new CollectModel();
    }

    /**
     * 登录操作
     */
    public void login(final Map<String,String> params, final Map<String,String> collectParams) {

        model.request(params, new DataListener<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 userInfo2) {

                // Stored before the later steps run, so they and any code reading UserSession see
                // the new user.
                UserSession.setUserInfo(userInfo2);


                // If the returned user record has no password, the one sent under "passwd" in
                // params is kept in the session.
                if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getPasswd())){

                    UserSession.getCurrentUserInfo().setPasswd(params.get("passwd"));
                }

                LogUtil.debug(tag,"getDataSucceed");

                reportStatistics(collectParams);
            }

            @Override
            public void onFailure(String reason) {
                onLoginFailure(reason);
            }
        });
    }

    private void reportStatistics(final Map<String,String> collectParams) {

        // A failure here reports onFailed even though the credentials were accepted and the
        // session user is already set.
        statsApi.request(null, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Null collectParams skips the device report and finishes the login right away.
                if (collectParams != null) {
                    collectDevice(collectParams);
                }else{
                    onLoginSuccess();
                }
            }

            @Override
            public void onFailure(String s) {
                onLoginFailure(s);
            }
        });
    }

    /**
     * Forwards a push registration id for the named user to the model. No result reaches the view.
     */
    public void registerJpush(String name,String regid){
        model.registerPushId(name,regid);
    }

    private void collectDevice(Map<String, String> collectParams) {
        // Both outcomes finish the login, so a failed device report is not shown to the user.
        collectApi.request(collectParams, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                onLoginSuccess();
            }

            @Override
            public void onFailure(String s) {
                onLoginSuccess();
            }
        });
    }

    private void onLoginSuccess() {
        UserCallback loginView = viewRef.get();
        if (loginView != null) {
            loginView.onResult(0, null,  null);
        }
    }

    private void onLoginFailure(String s) {
        UserCallback loginView = viewRef.get();
        if (loginView != null) {
            loginView.onFailed(0, null, s);
        }
    }

    @Override
    public void release() {
        super.release();
        if (collectApi != null) {
            collectApi.cancel();
        }

        // If JMessageClient reports no current user while the session holds a uid, the session
        // user is reset. This way the session does not keep a uid on release in that case.
        if (JMessageClient.getMyInfo()==null && !TextUtils.isEmpty(UserSession.getCurrentUserInfo().getUid())){
            UserSession.resetUser();
        }
    }
}
