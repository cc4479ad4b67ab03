/*
 * Gates screens that need a login. A user counts as logged in only when the JMessage client has a
 * current user and the session holds a non-empty uid; otherwise checkLoginOrRedirect opens
 * LoginActivity and returns false so the caller can stop.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;

import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.start.LoginActivity;

public class LoginUtil {
    public static boolean checkLoginOrRedirect(final Context context) {
        if (!isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        }

        return true;
    }

    public static boolean isLoggedIn() {
        return JMessageClient.getMyInfo() != null && !TextUtils.isEmpty(UserSession.getCurrentUserInfo().getUid());
    }
}
