/*
 * One Handler bound to the main looper, created at class load, through which any thread can post
 * work onto the UI thread.
 */
package com.syberia.dreamway.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {
    private static MainThreadHandler instance = new MainThreadHandler();

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        return instance;
    }
}
