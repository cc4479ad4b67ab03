package com.syberia.dreamway;

import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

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
import java.util.concurrent.TimeUnit;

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

    /** The list is laid out at its last row, and a finger drags its pull layout upwards: a pull-up for the next page. */
    public static void pullUp(RecyclerView list) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the bar of the last pull has gone
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 360, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 100, 0));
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
