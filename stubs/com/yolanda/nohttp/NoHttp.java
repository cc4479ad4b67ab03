// Stand-in for NoHttp (com.yolanda.nohttp, not served): the entry point that makes request queues,
// string requests, download queues and download requests. The network work is handed to okhttp
// (through OkHttpNetworkExecutor); listeners are called on the main thread, as NoHttp does.
package com.yolanda.nohttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class NoHttp {

    private static Config config = new Config();
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static void initialize(Context context, Config config) {
        synchronized (NoHttp.class) {
            NoHttp.config = config;
            client = null;
        }
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    public static Request<String> createStringRequest(String url) {
        return createStringRequest(url, RequestMethod.GET);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parseResponse(byte[] body) {
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld);
    }

    /** The okhttp client of the stand-in, with the request's own SSL settings when it has them. */
    public static OkHttpClient client(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        OkHttpClient base;
        synchronized (NoHttp.class) {
            if (client == null) {
                client = config.networkExecutor.createClient(config.connectTimeout, config.readTimeout);
            }
            base = client;
        }
        if (sslSocketFactory == null && hostnameVerifier == null) {
            return base;
        }
        OkHttpClient.Builder builder = base.newBuilder();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, defaultTrustManager());
        }
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
        return builder.build();
    }

    /** Runs the listener call on the main thread. */
    public static void post(Runnable runnable) {
        synchronized (NoHttp.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    /** A pool of daemon threads for the requests of one queue (NoHttp runs three at a time). */
    public static ExecutorService newExecutor() {
        return Executors.newFixedThreadPool(3, r -> {
            Thread thread = new Thread(r, "NoHttp");
            thread.setDaemon(true);
            return thread;
        });
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    public static class Config {

        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        /**
         * NoHttp's own default is its HttpURLConnection executor, and it uses okhttp only when an
         * okhttp executor is set, but this stub starts with the okhttp executor, so every request
         * goes through okhttp unless another executor is set.
         */
        private OkHttpNetworkExecutor networkExecutor = new OkHttpNetworkExecutor();

        public Config setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Config setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Config setNetworkExecutor(OkHttpNetworkExecutor networkExecutor) {
            this.networkExecutor = networkExecutor;
            return this;
        }
    }
}
