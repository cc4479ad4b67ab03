/*
 * Requests data from AccountBalanceModel for the current session's uid and passes the returned
 * string to the StateCallback view under state 0, or the failure message under the same state.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.model.AccountBalanceModel;

import java.util.HashMap;
import java.util.Map;

public class UserPresenter extends BasePresenter<AccountBalanceModel, StateCallback<String>> {

    public UserPresenter(StateCallback<String> mView) {
        super(mView);
    }

    @Override
    public void load() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserSession.getCurrentUserInfo().getUid());
        // Results are dropped if the view has detached before the reply arrives.
        model.request(map, new DataListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (isViewAttached()) {
                    viewRef.get().onResult(0, null, s);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()) {
                    viewRef.get().onFailed(0, null, msg);
                }
            }
        });
    }
}
