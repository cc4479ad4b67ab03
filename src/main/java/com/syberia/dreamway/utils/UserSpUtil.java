/*
 * Stores string preferences per logged-in user. With a uid, PrefsStore's file methods keyed by
 * that uid are used; without one, the shared store is used. Reads also move a value found only in
 * the shared store into the user's store.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syberia.dreamway.bean.UserSession;
import com.torsanor.afccutil.prefs.PrefsStore;

public class UserSpUtil {
    public static String getUserSpValue(final Context context, final String key, final String defValue) {
        String back;

        if (!TextUtils.isEmpty(UserSession.getCurrentUserInfo().getUid())) {
            back = (String) PrefsStore.getObjectFromFile(context, key, defValue, UserSession.getCurrentUserInfo().getUid());

            // When the user store returns the default, the key may still sit in the shared store.
            // A non-default value found there is copied into the user's store and removed from the
            // shared one, so later reads hit the user store. A stored value equal to defValue
            // looks the same as absent, and defValue must not be null because equals is called on
            // it.
            if (defValue.equals(back)) {
                back = (String) PrefsStore.getObject(context, key, defValue);

                if (!defValue.equals(back)) {
                    putUserSpValue(context, key, back);
                    PrefsStore.remove(context, key);
                }
            }
        } else {
            back = (String) PrefsStore.getObject(context, key, defValue);
        }

        return back;
    }

    public static void putUserSpValue(final Context context, final String key, final String value) {
        if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getUid())) {
            PrefsStore.putObject(context, key, (Object) value);
        } else {
            PrefsStore.putObjectInFile(context, key, value, UserSession.getCurrentUserInfo().getUid());
        }
    }

    public static void removeUserSpValue(final Context context, final String key) {
        if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getUid())) {
            PrefsStore.remove(context, key);
        } else {
            PrefsStore.removeFromFile(context, key, UserSession.getCurrentUserInfo().getUid());
        }
    }
}
