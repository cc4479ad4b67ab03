package com.syberia.dreamway;

import android.app.Application;

import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.UserCallback;
import com.syberia.dreamway.presenter.LoginPresenter;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.CryptoUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend stand-in once and lets tests wait for the app's HTTP replies, which OkHttp
 * threads post to the main looper.
 */
public final class AppTestSupport {

    private static BackendServer backend;
    private static Application application;
    private static UserCallback loginView; // the presenter holds its view weakly

    private AppTestSupport() {
    }

    /**
     * The backend for this test. Each test runs in a new Application (a new process, as it were):
     * its first call here starts from an empty backend and no signed-in user.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.startAsProxy();
        } else {
            BackendServer.useProxy(backend.port());
        }
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            backend.reset();
            UserSession.resetUser();
            TouristMainActivity.contextRef = null;
        }
        return backend;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    /** Gives pending replies a moment, then runs what they posted. */
    public static void settle() throws Exception {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    /** Logs in as LoginActivity does: LoginPresenter with the encrypted password, also kept in prefs. */
    public static boolean login(String name, String pass) throws Exception {
        final int[] state = {0};
        LoginPresenter presenter = new LoginPresenter(loginView = new UserCallback() {
            public void onResult(int type, Object tag, UserInfo2 u) { state[0] = 1; }
            public void onFailed(int s, Object tag, String msg) { state[0] = 2; }
            public void onStateChanged(int s) { state[0] = 2; }
        });
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("passwd", CryptoUtil.encrypt(pass));
        presenter.login(params, new HashMap<String, String>());
        waitUntil(() -> state[0] != 0);
        if (state[0] == 1) {
            PrefsStore.putObject(RuntimeEnvironment.getApplication(), "sp_pass_word", CryptoUtil.encrypt(pass));
        }
        return state[0] == 1;
    }

    /** Adds a user to the backend stand-in and logs in as that user. */
    public static Map<String, Object> loginAs(String name) throws Exception {
        Map<String, Object> user = backend().addUser(name, "pw1234");
        if (!login(name, "pw1234")) {
            throw new AssertionError("login failed");
        }
        return user;
    }
}
