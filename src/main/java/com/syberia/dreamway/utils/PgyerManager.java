/*
 * Puts Pgyer SDK crash reporting, shake-to-feedback and update checks behind the static enabled
 * flag, which starts false; while it stays false, every method does nothing. Crash reporting is
 * registered with the application context, while feedback and updates take an Activity and have
 * matching unregister calls.
 */
package com.syberia.dreamway.utils;

import android.app.Activity;
import android.content.Context;

import com.pgyersdk.activity.FeedbackActivity;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.pgyersdk.update.PgyUpdateManager;

/**
 * @type：PgyerManager
 * @conten：蒲公英测试管理器
 */

public class PgyerManager {

    /**
     * Read on every call, not only at registration, so setting it false after registering also
     * makes the unregister calls skip.
     */
    public static boolean enabled = false;//是否启动蒲公英功能

    /**
     * 注册崩溃收集
     */
    public static void registerCrash(Context context) {
        if (enabled) {
            PgyCrashManager.register(context.getApplicationContext());
        }
    }

    /**
     * 注册摇一摇意见反馈
     */
    public static void registerFeedback(Activity activity) {
        if (enabled) {
            // Immersive bar mode is set before registering the shake listener, so it applies to
            // feedback screens opened by that listener.
            FeedbackActivity.setBarImmersive(true);
            PgyFeedbackShakeManager.register(activity, false);
        }
    }

    /**
     * 注销意见反馈
     */
    public static void unregisterFeedback() {
        if (enabled) {
            PgyFeedbackShakeManager.unregister();
        }
    }

    /**
     * 注册版本更新检查
     */
    public static void registerUpdate(Activity activity) {
        if (enabled) {
            PgyUpdateManager.register(activity, "gwx_provider");
        }
    }

    /**
     * 注销版本更新检查
     */
    public static void unregisterUpdate() {
        if (enabled) {
            PgyUpdateManager.unregister();
        }
    }

}
