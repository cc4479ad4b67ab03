// Stand-in for NoHttp (com.yolanda.nohttp.rest, not served): one HTTP request with its parameters
// (a GET sends them in the query, a POST as a form, or as multipart when files are added), its
// cancel sign, retry count and cache mode. It is sent by a RequestQueue through okhttp.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.tools.MultiValueMap;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class Request<T> {

    // answers kept for CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, by method, url and parameters
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private final String url;
    private final RequestMethod method;
    private final MultiValueMap<String, Object> params = new MultiValueMap<>();
    private Object cancelSign;
    private Object tag;
    private int retryCount;
    private CacheMode cacheMode = CacheMode.DEFAULT;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private volatile boolean canceled;
    private volatile Call call;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    protected abstract T parseResponse(byte[] body);

    public void add(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            this.params.add(entry.getKey(), entry.getValue());
        }
    }

    public void add(String key, List<Binary> binaries) {
        for (Binary binary : binaries) {
            params.add(key, binary);
        }
    }

    public MultiValueMap<String, Object> getParamKeyValues() {
        return params;
    }

    public void setCancelSign(Object cancelSign) {
        this.cancelSign = cancelSign;
    }

    Object getCancelSign() {
        return cancelSign;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Sends the request (blocking), with up to retryCount more tries after a network failure. */
    Response<T> execute() {
        long start = System.currentTimeMillis();
        String cacheKey = method + " " + url + " " + params;
        Exception failure = null;
        for (int i = 0; i <= retryCount && !canceled; i++) {
            try {
                call = NoHttp.client(sslSocketFactory, hostnameVerifier).newCall(build());
                try (okhttp3.Response response = call.execute()) {
                    byte[] body = response.body().bytes();
                    // Answers are kept only in this static in-memory map for the life of the
                    // process, keyed by method, url and parameters, whereas NoHttp's own cache is
                    // written to a database on disk and so outlasts a restart of the app.
                    if (cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
                        CACHE.put(cacheKey, body);
                    }
                    return new Response<>(this, parseResponse(body), null, System.currentTimeMillis() - start);
                }
            } catch (IOException | RuntimeException e) {
                failure = e;
            }
        }
        byte[] cached = cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE ? CACHE.get(cacheKey) : null;
        if (cached != null && !canceled) {
            return new Response<>(this, parseResponse(cached), null, System.currentTimeMillis() - start);
        }
        return new Response<>(this, null, failure == null ? new IOException("Canceled") : failure,
                System.currentTimeMillis() - start);
    }

    private okhttp3.Request build() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (method == RequestMethod.GET) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("Bad url: " + url);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
                for (Object value : entry.getValue()) {
                    if (entry.getKey() != null && value != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(value));
                    }
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        return builder.url(url).post(body()).build();
    }

    private RequestBody body() {
        boolean hasFile = false;
        for (List<Object> values : params.values()) {
            for (Object value : values) {
                hasFile |= value instanceof Binary;
            }
        }
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
                for (Object value : entry.getValue()) {
                    if (entry.getKey() != null && value != null) {
                        form.add(entry.getKey(), String.valueOf(value));
                    }
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                if (entry.getKey() == null || value == null) {
                    continue;
                }
                if (value instanceof Binary) {
                    File file = ((Binary) value).getFile();
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(
                            MediaType.parse(type == null ? "application/octet-stream" : type), file));
                } else {
                    multipart.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return multipart.build();
    }
}
