/*
 * Handles sign-up in two separate calls, each reporting to a RefreshCallback: sendVerifyCode
 * through VerifyModel and register through PassModifyModel. The presenter does not link the two,
 * so the view decides when to call register. release cancels the verify request.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.model.PassModifyModel;
import com.syberia.dreamway.model.VerifyModel;
import com.syberia.dreamway.callback.RefreshCallback;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends BasePresenter<PassModifyModel, RefreshCallback> {
    /**
     * Kept apart from the base model. release cancels it.
     */
    private final VerifyModel smsApi;

    public RegisterPresenter(RefreshCallback mView) {
        super(mView);
        model = new PassModifyModel();
        smsApi = new VerifyModel();
    }

    /**
     * The given value is sent under the key "nzm". Success triggers onRefresh, and failure calls
     * onMessage with the model's text rather than onFailed.
     */
    public void sendVerifyCode(final String yzm) {
        Map<String, String> map = new HashMap<>();
        map.put("nzm", yzm);
        smsApi.request(map, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isViewAttached()) {
                    viewRef.get().onRefresh();
                }
            }

            @Override
            public void onFailure(String s) {
                if (isViewAttached()) {
                    viewRef.get().onMessage(s);
                }
            }
        });


    }

    /**
     * Success passes the server result as data in onResult, and failure passes its message to
     * onFailed. Both use state 0.
     */
    public void register(final String phone, String pass) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("passwd", pass);

        model.request(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {

                if (isViewAttached()) {
                    viewRef.get().onResult(0, null, o);
                }

            }

            @Override
            public void onFailure(String s) {

                if (isViewAttached()) {
                    viewRef.get().onFailed(0, null, s);
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        if (smsApi != null) {
            smsApi.cancel();
        }
    }
}
