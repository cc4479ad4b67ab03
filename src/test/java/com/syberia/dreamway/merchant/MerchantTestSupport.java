/*
 * Static helpers for the merchant tests. login creates a backend user and logs the app in as that
 * user. picture writes a PNG for pickers to return. reply and next act as Android would,
 * delivering a started screen's result or launching it. waitLong repeats AppTestSupport.waitUntil.
 * The seq counter keeps created user names and picture file names distinct.
 */
package com.syberia.dreamway.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.utils.SessionUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Log-in, picked pictures and screen opening shared by the merchant tests. */
final class MerchantTestSupport {
    /**
     * Incremented before each use by login and picture, so each name gets a new number.
     */
    private static int seq;

    private MerchantTestSupport() {
    }

    /** Adds a backend user with the given fields and logs in through LoginPresenter. */
    static Map<String, Object> login(Object... fields) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Combines seq with nanoTime so that two calls never get the same user name.
        Map<String, Object> u = AppTestSupport.backend().addUser("m" + (++seq) + System.nanoTime(), "pw");
        // fields are key, value pairs: login("nickname", x) puts one entry. An odd count throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) u.put((String) fields[i], fields[i + 1]);
        // Logging out first makes the wait below depend on this user's login, not on a session
        // left from earlier.
        SessionUtils.logout(RuntimeEnvironment.getApplication());
        AppTestSupport.login((String) u.get("username"), "pw");
        final Object uid = u.get("uid");
        AppTestSupport.waitUntil(() -> uid.equals(UserSession.getCurrentUserInfo().getUid()));
        return u;
    }

    /** Like AppTestSupport.waitUntil, with more time for the slower Qiniu uploads. */
    static void waitLong(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to four waitUntil rounds: the AssertionError from rounds 0 to 2 is swallowed, and
        // round 3 rethrows it.
        for (int i = 0; ; i++) {
            try {
                AppTestSupport.waitUntil(condition);
                return;
            } catch (AssertionError e) {
                if (i == 3) throw e;
            }
        }
    }

    /** A small PNG file, as the picker would return it. */
    static String picture() throws Exception {
        // seq gives each picture its own file name, so an earlier pick is not overwritten.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + (++seq) + ".png");
        FileOutputStream out = new FileOutputStream(f);
        out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT));
        out.close();
        return f.getAbsolutePath();
    }

    /** Answers the activity the screen started last with RESULT_OK and the given extras. */
    static Intent reply(Activity screen, Object... extras) {
        // Takes the last started intent off the queue. Extras are key, value pairs: a Uri becomes
        // the data with its key ignored, a String or ArrayList becomes a typed extra, and anything
        // else must be Serializable.
        Intent started = shadowOf(screen).getNextStartedActivity();
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof android.net.Uri) data.setData((android.net.Uri) v);
            else if (v instanceof String) data.putExtra((String) extras[i], (String) v);
            else if (v instanceof ArrayList) data.putStringArrayListExtra((String) extras[i], (ArrayList<String>) v);
            else data.putExtra((String) extras[i], (java.io.Serializable) v);
        }
        // Delivers RESULT_OK for the started intent, as if the picker or text screen had closed.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    static ArrayList<String> list(String s) {
        return new ArrayList<>(Collections.singletonList(s));
    }

    /** Opens the screen the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Throws NullPointerException when nothing was started, and AssertionError naming the
        // component when another screen was started.
        Intent started = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent());
        }
        // Builds the activity with the started intent so its extras reach onCreate.
        return Robolectric.buildActivity(type, started).setup().get();
    }
}
