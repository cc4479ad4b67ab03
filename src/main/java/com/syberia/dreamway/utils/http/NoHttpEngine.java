/*
 * Implements the HTTP engine on top of the NoHttp library: each method builds a string request,
 * copies in the optional parameters, cancel tag and retry count, and adds it to one request queue
 * shared by the whole instance, with a DefaultResponseHandler that carries the result back to the
 * caller's callback. The returned Cancelable cancels just that request, while cancelByTag and
 * cancelAll act on the shared queue through the cancel sign. The three POST methods pass their
 * request through applySsl before queueing it, which builds a TLS context from the platform trust
 * store and sets a hostname verifier.
 */
package com.syberia.dreamway.utils.http;

import com.torsanor.afccutil.util.LogUtil;

import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.tools.MultiValueMap;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class NoHttpEngine implements HttpEngine{

    /**
     * Used as the log tag when the TLS context can't be built.
     */
    private final String engineName = "NoHttpEngine";
    /**
     * Created once with the engine; every request of this instance goes through it, which is what
     * lets cancelBySign and cancelAll reach requests made by any of the methods.
     */
    private final RequestQueue requestQueue = NoHttp.newRequestQueue();

    // defers to the default verifier
    private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is fetched on each check rather than stored, so a later change
            // to HttpsURLConnection's default is picked up.
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            return hv.verify(hostname, session);
        }
    };

    @Override
    public Cancelable getWithCache(String url, int retry, Map<String, String> params, boolean failedReadCache, Object tag, final ResponseCallback<String> listener, final Object cancelTag) {
        final Request<String> request = NoHttp.createStringRequest(url);
        if (params!=null){request.add(params);}
        if (cancelTag!=null){request.setCancelSign(cancelTag);}
        // A retry of 0 leaves the library's own retry setting in place, because setRetryCount is
        // only called for nonzero values.
        if (retry!=0){request.setRetryCount(retry);}
        // Only when asked does a network failure fall back to cached content; otherwise the
        // request keeps the library's default cache mode.
        if (failedReadCache){
            request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        }
        // Queued with a what code of 0, so GET results can't be told apart by that code in the
        // handler.
        requestQueue.add(0,request,new DefaultResponseHandler<>(request, listener));
        // Cancels only this request; other requests sharing the same cancel tag are left running.
        return new Cancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public Cancelable postMultiValues(final int what, final String url, Map<String, String> params, String key, List<String> values, final ResponseCallback<String> responseSimpleListener, final Object cancelTag) {
        final Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        if (params != null) {
            request.add(params);
        }
        if (values != null) {
            // Values go into the request's own multi-value parameter map under one key, so the key
            // is sent once per value, e.g. key "id" with ["1","2"] sends id=1 and id=2.
            MultiValueMap<String, Object> temp = request.getParamKeyValues();
            for (String string : values) {
                temp.add(key, string);
            }
        }
        if (cancelTag != null) {
            request.setCancelSign(cancelTag);
        }
        applySsl(request);
        // The caller's what code is passed through so the callback can identify which request
        // answered.
        requestQueue.add(what, request, new DefaultResponseHandler<>
                (request, responseSimpleListener));
        return new Cancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };

    }

    @Override
    public Cancelable postWithRetry(final int what, String url, int retryCount, Map<String, String> param, final ResponseCallback<String> listener, Object cancelTag) {
        final Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        if (param!=null){
            request.add(param);
        }
        // As in the GET method, 0 keeps the library's retry setting.
        if (retryCount!=0){
            request.setRetryCount(retryCount);
        }
        if (cancelTag!=null){
            request.setCancelSign(cancelTag);
        }
        applySsl(request);
        requestQueue.add(what,request,new DefaultResponseHandler<>(request, listener));
        return new Cancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public Cancelable postFiles(String url, Map<String, String> params, String key, List<File> files, final ResponseCallback<String> listener, Object cancelTag) {
        final Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        if (params != null) {
            request.add(params);
        }
        if (files != null) {
            // Each file is wrapped as a FileBinary and the whole list is added under the single
            // key, giving one field that carries several files.
            List<Binary> binaryList = new ArrayList<>();
            for (File file : files) {
                binaryList.add(new FileBinary(file));
            }
            request.add(key,binaryList);
        }
        if (cancelTag!=null){request.setCancelSign(cancelTag);}
        applySsl(request);
        requestQueue.add(0, request, new DefaultResponseHandler<>(request, listener));
        return new Cancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public void cancelByTag(Object tag) {
        // Cancels every request in the shared queue whose cancel sign matches the tag, whichever
        // method created it.
        requestQueue.cancelBySign(tag);

    }

    @Override
    public void cancelAll() {
        requestQueue.cancelAll();
    }
    /**
     * Sets the TLS socket factory and verifier on the request; if no context can be built the
     * request is left with the library's defaults.
     */
    private void applySsl(Request request) {
        SSLContext sslContext = createSslContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(createSslContext().getSocketFactory());
            request.setHostnameVerifier(hostnameVerifier);
        }
    }

    /**
     * Builds a new TLS context on each call, with no key managers (so no client certificate), the
     * default trust managers and a fresh SecureRandom; returns null if any step throws.
     */
    private SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {

            // trust only certificates accepted by the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore is what makes the factory load the platform's default trust
            // anchors.
            trustManagerFactory.init((KeyStore) null);

            sslContext = SSLContext.getInstance("TLS");

            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // The failure is printed and logged, then swallowed; the caller only sees the null
            // return.
            e.printStackTrace();

            LogUtil.warn(engineName, "getSSLContext: " + e.getLocalizedMessage());

        }
        return sslContext;

    }
}
