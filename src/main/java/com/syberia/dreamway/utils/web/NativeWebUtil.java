/*
 * Wraps a platform android.webkit.WebView behind the WebUtil operations, passing navigation calls
 * straight to the view. setupClients installs a WebViewClient and a WebChromeClient. Their
 * handlers forward page starts and finishes, errors, titles, alerts, file choosers and URL
 * overrides to the optional WebClient, and fall back to the platform defaults where webClient is
 * null. It also enables JavaScript and turns off caching. The clients are installed only when the
 * three-argument constructor receives isInit true; otherwise the caller must call setupClients, or
 * no events reach webClient.
 */
package com.syberia.dreamway.utils.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsanor.afccutil.util.LogUtil;

public class NativeWebUtil extends WebUtil {

    private final String tag = "NativeWebUtil";
    private WebView webView;
    private WebClient webClient;

    /**
     * Does not install clients; call setupClients before loading if webClient should receive
     * events.
     */
    public NativeWebUtil(WebView webView, WebClient webClient) {
        this.webView = webView;
        this.webClient = webClient;
    }

    public NativeWebUtil(WebView webView, WebClient webClient, boolean isInit) {
        this.webView = webView;
        this.webClient = webClient;
        if (isInit) {
            setupClients();
        }
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    /**
     * Always returns true via reloadPage, whatever the page state.
     */
    @Override
    public boolean reload() {
        return reloadPage();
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

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupClients() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.verbose(tag, "onReceivedError:");
                if (webClient != null) {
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
                LogUtil.error(tag, "onReceivedHttpError: ");
                if (webClient != null) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        int statusCode = errorResponse.getStatusCode();
                        CharSequence reasonPhrase = errorResponse.getReasonPhrase();
                        LogUtil.error(tag, "onReceivedHttpError: " + statusCode + ";" + reasonPhrase);
                    } else {
                        LogUtil.error(tag, "onReceivedHttpError:low device ");
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle error
                LogUtil.verbose(tag, "onReceivedError:" + description + ";" + "errorCode" + errorCode);
                if (webClient != null && Build.VERSION.SDK_INT < 23) {
                    if (errorCode != 404) {
                        webClient.onError(description);
                    } else {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                LogUtil.warn(tag, "onReceivedSslError:" + sslError.toString());
                if (webClient != null) {
                    webClient.onSslError(sslErrorHandler, sslError);
                } else {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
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
                // Returning true stops the view from loading url; WebClient's default false lets
                // it load in place.
                return webClient == null ? super.shouldOverrideUrlLoading(view, url) : webClient.shouldOverrideUrl(url);
            }

        };
        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A true result from webClient means it took the request and must later answer
                // filePathCallback.
                return webClient != null ? webClient.onShowFileChooser(webView, filePathCallback, fileChooserParams) : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }


            // This older file-chooser hook is not in the public WebChromeClient API, hence no
            // @Override. Without webClient it answers null, so the page's request is closed.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                if (webClient != null) {
                    webClient.openFileChooser(uploadFile, acceptType, capture);
                } else {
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
                // WebClient's default false lets the view show its own alert dialog.
                return webClient == null ? super.onJsAlert(view, url, message, result) : webClient.onJsAlert(message, result);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设定为不用缓存
        webSettings.setJavaScriptEnabled(true);
    }

    private boolean reloadPage() {
        webView.reload();
        return true;
    }
}
