/*
 * Default handlers that NativeWebUtil and X5WebUtil forward browser events to; callers subclass it
 * and override only what they need. By default, URLs load in place, SSL errors cancel the load,
 * alerts and file choosers are left to the browser, openFileChooser answers null, and the other
 * methods do nothing. The overloads with com.tencent.smtt types serve the X5 view, and the
 * android.webkit ones serve the platform view.
 */
package com.syberia.dreamway.utils.web;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebClient {

    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    public void onError(String reason) {

    }
    public void onSslError(SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
    public void onSslError(com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, com.tencent.smtt.export.external.interfaces.SslError error) {
        handler.cancel();
    }

    public void onReceivedTitle(String title) {

    }

    public void onPageStarted(String url){

    }
    public void onPageFinished(){

    }


    public boolean onJsAlert(String message, JsResult result) {
        return false;
    }
    public boolean onJsAlert(String message, com.tencent.smtt.export.external.interfaces.JsResult result) {
        return false;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,  WebChromeClient.FileChooserParams fileChooserParams){
        return false;
    }
    public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,  com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams){
        return false;
    }




    /**
     * The uploadFile callback must be answered; null tells the page no file was chosen.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
