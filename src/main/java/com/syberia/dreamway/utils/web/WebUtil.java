/*
 * Common browser-view operations, so a screen can drive either NativeWebUtil's platform WebView or
 * X5WebUtil's com.tencent.smtt one through a single type.
 */
package com.syberia.dreamway.utils.web;

import android.view.View;

public abstract class WebUtil {

    public abstract void loadUrl(String url);
    public abstract String getUrl();
    public abstract void onPause();
    public abstract boolean reload();
    public abstract boolean canGoBack();
    public abstract void goBack();
    public abstract View getView();
    public abstract void setupClients();
}
