package com.syberia.dreamway;

import android.app.Application;

import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.tourist.TouristMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend stand-in once and lets tests wait for the app's HTTP replies, which OkHttp
 * threads post to the main looper.
 */
public final class AppTestSupport {

    private static BackendServer backend;
    private static Application application;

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
}
