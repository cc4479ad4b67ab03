package com.syberia.dreamway.merchant.product;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.callback.UserCallback;
import com.syberia.dreamway.presenter.LoginPresenter;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.CryptoUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Adds a merchant to the backend stand-in and logs in through LoginPresenter, as LoginActivity does. */
final class Merchants {

    private static UserCallback view; // the presenter holds its view weakly

    static Map<String, Object> login(String name) throws Exception {
        Map<String, Object> user = AppTestSupport.backend().addUser(name, "pw1234");
        Map<String, Object> types = new LinkedHashMap<>();
        types.put("issj", 1);
        types.put("isdr", 0);
        user.put("isusertypes", types);
        final int[] state = {0};
        LoginPresenter presenter = new LoginPresenter(view = new UserCallback() {
            public void onResult(int type, Object tag, UserInfo2 u) { state[0] = 1; }
            public void onFailed(int s, Object tag, String msg) { state[0] = 2; }
            public void onStateChanged(int s) { state[0] = 2; }
        });
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("passwd", CryptoUtil.encrypt("pw1234"));
        presenter.login(params, new HashMap<String, String>());
        AppTestSupport.waitUntil(() -> state[0] != 0);
        if (state[0] != 1) throw new AssertionError("login failed");
        PrefsStore.putObject(RuntimeEnvironment.getApplication(), "sp_pass_word", "pw1234");
        return user;
    }

    static Map<String, Object> product(Map<String, Object> user, String title, String types, String online) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("uid", user.get("uid"));
        p.put("title", title);
        p.put("types", types);
        p.put("online", online);
        return AppTestSupport.backend().insert("products", p);
    }
}
