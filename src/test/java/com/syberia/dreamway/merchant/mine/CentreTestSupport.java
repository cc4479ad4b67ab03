package com.syberia.dreamway.merchant.mine;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.SessionUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** A merchant of the backend stand-in, logged in as the app does. */
final class CentreTestSupport {
    private static int seq;

    private CentreTestSupport() {
    }

    static String loginMerchant(String nickname) throws Exception {
        return login(1, "nickname", nickname);
    }

    /** Logs in a user with the given merchant flag (issj) and extra user fields. */
    @SuppressWarnings("unchecked")
    static String login(int issj, Object... fields) throws Exception {
        BackendServer backend = AppTestSupport.backend();
        Map<String, Object> u = backend.addUser("shop" + (++seq) + System.nanoTime(), "pw");
        u.putAll(row(fields));
        ((Map<String, Object>) u.get("isusertypes")).put("issj", issj);
        ((Map<String, Object>) u.get("isusertypes")).put("isdr", 1 - issj);
        final String uid = (String) u.get("uid");
        SessionUtils.logout(RuntimeEnvironment.getApplication());
        AppTestSupport.login((String) u.get("username"), "pw");
        AppTestSupport.waitUntil(() -> uid.equals(UserSession.getCurrentUserInfo().getUid()));
        return uid;
    }

    /** Leaves the device logged out, as the next test expects. */
    static void logout() {
        SessionUtils.logout(RuntimeEnvironment.getApplication());
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
}
