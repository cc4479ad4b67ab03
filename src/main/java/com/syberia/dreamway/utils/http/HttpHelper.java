/*
 * Single access point for network calls, created lazily as a singleton. Its request methods are
 * overloads that fill in defaults and end in the engine's postWithRetry, getWithCache,
 * postMultiValues or postFiles, each returning a Cancelable. Downloads skip the engine and go
 * through a NoHttp download queue built on first use. They use a TLS context with the platform's
 * default trust and a hostname verifier that defers to the platform default. init configures
 * NoHttp globally, and tag or bulk cancellation reaches both the NoHttp queue and the engine.
 */
package com.syberia.dreamway.utils.http;

import android.content.Context;

import com.torsanor.afccutil.util.LogUtil;

import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpHelper {

    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static HttpHelper instance;

    private static final String TAG = "HttpHelper";

    /**
     * Receives every non-download request, and every cancellation by tag or in bulk.
     */
    private HttpEngine helper = new OkHttpEngine();

    /**
     * Stays null until the first download, which is why cancelAll checks it before use.
     */
    private DownloadQueue downloadQueue ;
    private final RequestQueue requestQueue = NoHttp.newRequestQueue();
    /**
     * Defers to HttpsURLConnection's default verifier, so host names are checked the same way as
     * for a plain platform HTTPS connection.
     */
    private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            return hv.verify(hostname, session);
        }
    };

    /**
     * The first call builds the instance, together with its engine and request queue; later calls
     * return that same object.
     */
    public static HttpHelper getInstance(){
        if(instance == null){
            instance = new HttpHelper();
        }
        return instance;
    }

    public void init(Context context){
        // The application context is used so that NoHttp does not hold on to a short-lived
        // Activity. Connect and read timeouts are both 10000 ms.
        NoHttp.initialize(context.getApplicationContext(), new NoHttp.Config()
                        .setConnectTimeout(10000)
                        .setReadTimeout(10000)
                        .setNetworkExecutor(new OkHttpNetworkExecutor())    // 使用OkHttp通道
        );
    }

    /**
     * Delegation chain: requestString calls requestStringTagged, which calls requestWhatTagged,
     * which calls requestFull. The call reaches postWithRetry with what 0, requestTime 0 and a
     * null cancel tag.
     */
    public Cancelable requestString(String url, Map<String, String> params, ResponseCallback<String> listener) {
        return requestStringTagged(url, params, listener, null);
    }


    public Cancelable requestStringTagged(String url, Map<String, String> params, ResponseCallback<String> listener, Object cancelTag) {
        return requestWhatTagged(0, url, params, listener, cancelTag);
    }

    /**
     * Sends one key with several values through the engine, with what fixed at 0.
     */
    public Cancelable requestMultiValue(String url, Map<String, String> params, String mulKey, List<String> values,
                                        ResponseCallback<String> listener, Object cancelTag) {
        return helper.postMultiValues(0, url, params, mulKey, values, listener, cancelTag);
    }

    public Cancelable requestWhat(int what, String url, Map<String, String> params, ResponseCallback<String> listener) {
        return requestWhatTagged(what, url, params, listener, null);
    }

    public Cancelable requestWhatTagged(int what, String url, Map<String, String> params, ResponseCallback<String> listener, Object cancelTag) {
        return requestFull(what, url, 0, params, listener, cancelTag);
    }

    /**
     * Every POST overload above except the multi-value and file ones ends here. requestTime fills
     * the same slot that requestRetry fills with its reTry count.
     */
    public Cancelable requestFull(int what, String url, int requestTime, Map<String, String> params, ResponseCallback<String> listener, Object cancelTag) {
       return helper.postWithRetry(what, url, requestTime, params, listener, cancelTag);
    }

    /**
     * Passes null for both the listener and the cancel tag, so cancelByTag cannot single this
     * request out; the returned Cancelable or cancelAll can still stop it.
     */
    public Cancelable requestRetry(String url, int reTry, Map<String, String> params) {
        return requestFull(0, url, reTry, params, null, null);
    }

    public Cancelable requestRetryTagged(String url, int requestTime, Map<String, String> params, ResponseCallback<String> listener, Object cancelTag) {
        return requestFull(0, url, requestTime, params, listener, cancelTag);
    }

    public Cancelable uploadFiles(String url, Map<String, String> params, String fKey, List<File> files,
                                  ResponseCallback<String> listener, Object cancelTag) {
        return helper.postFiles(url, params, fKey, files, listener, cancelTag);
    }

    /**
     * requestRetrying, requestCached, requestSimple, requestWithParams and requestCachedDefault
     * all end in requestCachedFull. They fill in defaults such as reTry 0, null params,
     * requestFailureReadCache false and a null tag.
     */
    public  Cancelable requestRetrying(String url, int reTry, ResponseCallback<String> listener, Object cancelObj) {
       return requestRetrying(url, reTry, null, listener, cancelObj);
   }

    public  Cancelable requestRetrying(String url, int reTry, Map<String, String> params, ResponseCallback<String> listener, Object cancelObj) {
        return requestCachedFull(url, reTry, params, false, null, listener, cancelObj);
    }

    public  Cancelable requestCached(String url, Map<String, String> params, boolean requestFailureReadCache, ResponseCallback<String> listener, Object cancelTag) {//添加缓存
        return requestCachedFull(url, 0, params, requestFailureReadCache, null, listener, cancelTag);
    }

    /**
     * tag is null from every shorter overload, so this is the only method that lets a caller set
     * it. requestFailureReadCache and tag go to getWithCache unchanged.
     */
    public Cancelable requestCachedFull(String url, int reTry, Map<String, String> params, boolean requestFailureReadCache, Object tag, ResponseCallback<String> listener, Object cancelTag) {
        return helper.getWithCache(url, reTry, params, requestFailureReadCache, tag, listener, cancelTag);
    }

    public Cancelable requestSimple(String url, ResponseCallback<String> listener, Object cancelTag) {
        return requestWithParams(url, null, listener, cancelTag);
    }

    public Cancelable requestWithParams(String url, Map<String, String> params, ResponseCallback<String> listener, Object cancelTag) {
        return requestRetrying(url, 0, params, listener, cancelTag);
    }

    public Cancelable requestCachedDefault(String url, boolean requestFailureReadCache, ResponseCallback<String> listener, Object cancelTag) {
        return requestCachedFull(url, 0, null, requestFailureReadCache, null, listener, cancelTag);
    }

    /**
     * Every download is queued with what fixed at 1, so each download callback sees what == 1. The
     * returned Cancelable cancels only this request, while cancelAll stops the whole queue.
     */
    public Cancelable download(String url, String fileFolder, String fileName, final DownloadCallback listener) {
        final DownloadRequest request = NoHttp.createDownloadRequest(url, fileFolder, fileName, true, false);
        applySslDownload(request);
        // Built lazily on the first download and then shared by all later downloads.
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue();
        }
        // The handler is built without a context, so no dialog is involved and events go straight
        // to listener.
        downloadQueue.add(1, request, new DefaultDownloadHandler(request, listener));
        return new Cancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    /**
     * Cancelling by tag reaches the NoHttp queue and the engine but not downloads, which are
     * queued without a tag.
     */
    public void cancelByTag(Object tag) {
        requestQueue.cancelBySign(tag);
        helper.cancelByTag(tag);
    }

    public void cancelAll(){
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
        }
        requestQueue.cancelAll();
        helper.cancelAll();
    }

    /**
     * When createSslContext returns null, the request keeps NoHttp's default socket factory and
     * verifier.
     */
    private void applySslDownload(final DownloadRequest request){
        SSLContext sslContext = createSslContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory()); // HTTPS证书配置。
            request.setHostnameVerifier(hostnameVerifier);
        }
    }

    private void applySslRequest(final Request request){
        SSLContext sslContext = createSslContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(createSslContext().getSocketFactory()); // HTTPS证书配置。
            request.setHostnameVerifier(hostnameVerifier);
        }
    }

    /**
     * Builds a new TLS context on every call. Null key and trust managers select the platform
     * defaults. On failure the error is printed and logged, and null is returned.
     */
    private static SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException ex) {
            ex.printStackTrace();
            LogUtil.warn(TAG, "getSSLContext: " + ex.getLocalizedMessage());
        }
        return sslContext;
    }
}
