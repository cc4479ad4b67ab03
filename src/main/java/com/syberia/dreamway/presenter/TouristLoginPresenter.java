/*
 * Logs a user in and refreshes the current user's info through a DWLogModel. Each result is stored
 * in UserSession, a TypeHolder(2) event is posted through EventBusHelper, and then a StateCallback
 * view is notified. Login replies use state 0 and info refreshes use state 1, so one view can tell
 * them apart. Both paths keep a password in the session's user info when the server returns none.
 * saveRegistrationId only forwards to the model, with no callback.
 */
package com.syberia.dreamway.presenter;

import android.text.TextUtils;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.model.DWLogModel;
import com.syberia.dreamway.callback.StateCallback;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.CryptoUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class TouristLoginPresenter extends BasePresenter<DWLogModel, StateCallback<UserInfo2>> {

    private final String logTag = "TouristMainPresenter";

    public TouristLoginPresenter(StateCallback<UserInfo2> mView) {
        super(mView);
        model = new DWLogModel();
    }

    public void login(String userName, String password) {
        // Final so the success listener can read the submitted password back from the map.
        final Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("passwd", password);
        model.request(params, new DataListener<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 info) {
                UserSession.setUserInfo(info);
                // Checked after setUserInfo, so it tests the info just stored; an empty password
                // there is replaced by the one the user entered.
                if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getPasswd())) {
                    UserSession.getCurrentUserInfo().setPasswd(params.get("passwd"));
                }
                // The event is posted before the view is notified.
                EventBusHelper.getInstance().post(new TypeHolder(2));
                notifyUserInfo(0, info);
            }

            @Override
            public void onFailure(String error) {
                notifyError(0, error);
            }
        });
    }

    public void loadUserInfo() {
        model.getUserInfo(new DataListener<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 info) {
                LogUtil.debug(logTag, "getDataSucceedDateBefore");
                // Fall back to the cached or stored password when the response has none.
                if (TextUtils.isEmpty(info.getPasswd())) {
                    // The password is taken in this order: the response's own, then the current
                    // session's, then the decrypted value stored under sp_pass_word, whose default
                    // is an empty string.
                    if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getPasswd())) {
                        info.setPasswd(CryptoUtil.decrypt((String) PrefsStore.getObject("sp_pass_word", "")));
                    } else {
                        info.setPasswd(UserSession.getCurrentUserInfo().getPasswd());
                    }
                }
                UserSession.setUserInfo(info);
                EventBusHelper.getInstance().post(new TypeHolder(2));
                notifyUserInfo(1, info);
            }

            @Override
            public void onFailure(String error) {
                notifyError(1, error);
            }
        });
    }

    public void saveRegistrationId(String jgName, String regId) {
        model.registerPushId(jgName, regId);
    }

    protected void notifyUserInfo(int state, UserInfo2 info) {
        if (isViewAttached()) {
            viewRef.get().onResult(state, null, info);
        }
    }

    protected void notifyError(int state, String error) {
        if (isViewAttached()) {
            viewRef.get().onFailed(state, null, error);
        }
    }
}
