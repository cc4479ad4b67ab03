/*
 * Wraps a com.tencent.smtt WebView behind the WebUtil operations, with the same forwarding design
 * as NativeWebUtil. setupClients installs a WebViewClient and a WebChromeClient that pass events
 * to the optional WebClient through its com.tencent.smtt overloads, and otherwise fall back to the
 * SDK defaults. It also enables JavaScript and turns off caching. Error handling differs: HTTP
 * errors are logged without a version check, and the legacy error callback reports to webClient at
 * any API level. The two-argument constructor leaves clients uninstalled, so setupClients must be
 * called before events reach webClient.
 */
package com.syberia.dreamway.utils.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.torsanor.afccutil.util.LogUtil;

public class X5WebUtil extends WebUtil {

    private final String tag = "X5WebUtil";
    private WebView webView;
    private WebClient webClient;

    /**
     * Installs clients at once when isInit is true; otherwise the view keeps whatever clients it
     * already had.
     */
    public X5WebUtil(WebView webView, WebClient webClient, boolean isInit) {
        this.webView = webView;
        this.webClient = webClient;
        if (isInit) {
            setupClients();
        }
    }
    public X5WebUtil(WebView webView, WebClient webClient) {
       this(webView, webClient,false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupClients() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.verbose(tag, "onReceivedError:");
                if(webClient != null){
                    if (Build.VERSION.SDK_INT >= 23) {

                        LogUtil.debug(tag, "onReceivedError:" + "code:" + error.getErrorCode() + ";" + "getDescription" + error.getDescription().toString());
                        webClient.onError("code:" + error.getErrorCode() + ";" + "getDescription" + error.getDescription().toString());
                    } else {
                        webClient.onError(null);
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                CharSequence reasonPhrase = errorResponse.getReasonPhrase();
                LogUtil.error(tag, "onReceivedHttpError: "+statusCode+";"+reasonPhrase);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle error
                LogUtil.verbose(tag, "onReceivedError:" + description + ";" + "errorCode" + errorCode);
                if (errorCode != 404) {
                    if(webClient != null){
                        webClient.onError(description);
                    }else {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                LogUtil.warn(tag, "onReceivedSslError:"+sslError.toString());
                if (webClient != null) {
                    webClient.onSslError(sslErrorHandler, sslError);
                }else{
                    super.onReceivedSslError(webView,sslErrorHandler,sslError);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webClient != null) {
                    webClient.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webClient != null) {
                    webClient.onPageFinished();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each URL is logged before webClient decides; a true result keeps the view from
                // loading it.
                LogUtil.debug(tag, "shouldOverrideUrlLoading: " + url);
                return webClient == null ? super.shouldOverrideUrlLoading(view, url) : webClient.shouldOverrideUrl(url);
            }

            // These three interceptors add nothing beyond the defaults, so requests load as usual.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
                return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
            }
        };
        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Uses webClient's com.tencent.smtt overload; a true result means webClient will
                // answer filePathCallback.
                return webClient != null ? webClient.onShowFileChooser(webView,filePathCallback,fileChooserParams) : super.onShowFileChooser(webView,filePathCallback,fileChooserParams);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                if (webClient != null) {
                    webClient.openFileChooser(uploadFile, acceptType, capture);
                }else {
                    // Without webClient, answering null closes the page's request for a file.
                    uploadFile.onReceiveValue(null);
                }
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webClient != null) {
                    webClient.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A false result from webClient lets the X5 view show its own alert.
                return webClient == null ? super.onJsAlert(view, url, message, result) : webClient.onJsAlert(message,result);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设定为不用缓存
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * Always returns true; the reload is only requested.
     */
    @Override
    public boolean reload() {
        webView.reload();
        return true;
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public View getView() {
        return webView;
    }


    /**
     * Loads with no extra HTTP headers, since the header map is null.
     */
    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url,null);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }
}
