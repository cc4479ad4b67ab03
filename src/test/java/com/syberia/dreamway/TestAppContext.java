package com.syberia.dreamway;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syberia.dreamway.utils.http.HttpHelper;
import com.torsanor.afccutil.prefs.PrefsStore;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ActivityReflector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The application under Robolectric, which takes "Test" + the manifest's application class when
 * there is one. A test is one run of the app: when it ends, the screens it left open are paused,
 * stopped and destroyed as Android would, so their timers, map threads, EventBus subscriptions and
 * presenters do not live on into the next test and post to its main looper; the HTTP calls
 * still running are let finish, so that their replies go with this test's main looper; and
 * PrefsStore lets go of this application's preferences, as the process ends.
 */
public class TestAppContext extends AppContext implements TestLifecycleApplication, Application.ActivityLifecycleCallbacks {
    private final List<Activity> alive = new ArrayList<>();
    private final Set<Activity> started = new HashSet<>();
    private final Set<Activity> resumed = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void afterTest(Method method) {
        for (int i = alive.size() - 1; i >= 0; i--) {
            Activity a = alive.get(i);
            ActivityReflector r = reflector(ActivityReflector.class, a);
            if (resumed.contains(a)) r.performPause();
            if (started.contains(a)) r.performStop(true, "test ended");
            r.performDestroy();
        }
        try {
            Object engine = field(HttpHelper.getInstance(), "helper");
            Dispatcher calls = ((OkHttpClient) field(engine, "httpClient")).dispatcher();
            long end = System.currentTimeMillis() + 10000; // the engine's timeouts
            while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
            Field prefs = PrefsStore.class.getDeclaredField("sharedPrefs"); // PrefsStore.init takes the next one's
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void onActivityCreated(Activity a, Bundle state) {
        alive.add(a);
    }

    @Override
    public void onActivityStarted(Activity a) {
        started.add(a);
    }

    @Override
    public void onActivityResumed(Activity a) {
        resumed.add(a);
    }

    @Override
    public void onActivityPaused(Activity a) {
        resumed.remove(a);
    }

    @Override
    public void onActivityStopped(Activity a) {
        started.remove(a);
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        alive.remove(a);
    }
}
