/*
 * Sends a login request with a name, a password and a captcha value through a RegisterModel, and
 * passes the outcome to a StateCallback view with state 0 and a null payload, but only while
 * isViewAttached reports the view attached.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.RegisterResult;
import com.syberia.dreamway.model.RegisterModel;
import com.syberia.dreamway.callback.StateCallback;

import java.util.HashMap;
import java.util.Map;

public class CaptchaLoginPresenter extends BasePresenter<RegisterModel, StateCallback<RegisterResult>> {

    public CaptchaLoginPresenter(StateCallback<RegisterResult> mView) {
        super(mView);
        // Each presenter gets its own RegisterModel, and loginWithCaptcha relies on this field
        // being set.
        model = new RegisterModel();
    }

    /**
     * yzm is sent under the key "nzm" next to username and passwd, and the request goes through
     * model.request.
     */
    public void loginWithCaptcha(String name, String pass, String yzm) {
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("passwd", pass);
        params.put("nzm", yzm);
        model.request(params, new DataListener<RegisterResult>() {
            @Override
            public void onSuccess(RegisterResult result) {
                if (isViewAttached()) {
                    viewRef.get().onResult(0, null, result);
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
