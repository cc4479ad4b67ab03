/*
 * Implements the HTTP engine on OkHttp: one client with 10-second connect, read and write timeouts
 * runs each call asynchronously, and each callback posts the result or error to the main thread
 * through MainThreadHandler, so the listener is invoked there rather than on OkHttp's worker
 * threads. Calls made with a cancel tag are recorded in callRegistry, a map holding tags and calls
 * through weak references, from which cancelByTag and cancelAll cancel them; the Cancelable each
 * method returns cancels only its own call. A response body is read as a string whatever the
 * status code, and a failure while reading it is routed into onFailure.
 */
package com.syberia.dreamway.utils.http;

import android.text.TextUtils;

import com.syberia.dreamway.utils.MainThreadHandler;
import com.torsanor.afccutil.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpEngine implements HttpEngine {

    /**
     * Log tag for the GET method's URL logging.
     */
    private final String engineName = "OkHttpEngine";

    /**
     * Built once in the constructor and shared by every call this engine makes.
     */
    private OkHttpClient httpClient;
    /**
     * Maps a cancel tag to every call started with it; one tag can collect several calls, and
     * retries add their clones under the same tag.
     */
    private WeakMultiValueMap<Object, Call> callRegistry = new WeakMultiValueMap<>();
    private final String tagKey = "okTag";


    public OkHttpEngine() {
        // Each of the three timeouts is 10000 ms.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000,TimeUnit.MILLISECONDS).build();
    }


    @Override
    public Cancelable postMultiValues(final int what, final String url, Map<String, String> params, String mulKey, List<String> values, final ResponseCallback<String> listener, Object cancelTag) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params!=null){
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String,String> entry : entries){
                // Entries with a null key or value are skipped instead of being passed to the form
                // builder.
                if (entry.getKey()!=null&&entry.getValue()!=null){
                    builder.add(entry.getKey(),entry.getValue());
                }
            }
        }
        // The repeated field is added only for a non-empty key and at least one value; e.g. key
        // "ids" with ["3","5"] adds ids=3 and ids=5 to the form body.
        if (!TextUtils.isEmpty(mulKey)&&values!=null&&values.size()!=0){
            for (String v:values){
                builder.add(mulKey,v);
            }
        }
        // An unparseable url makes Request.Builder throw IllegalArgumentException on the caller's
        // thread, before anything is queued.
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        final Call call = httpClient.newCall(request);
        // enqueue runs the call on OkHttp's dispatcher threads, which is why both callbacks hop to
        // the main thread before touching the listener.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (listener!=null){
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // No tag, status or timing is available here, so null and zeros are
                            // passed.
                            listener.onError(what, url, null, e, 0, 0);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = null;
                try {
                    // string() reads the whole body into memory; an IOException here is treated
                    // like a network failure.
                    s = response.body().string();
                } catch (IOException e) {
                    // Reusing the failure path means the listener gets onError instead of no
                    // callback at all.
                    onFailure(call,e);
                    return;
                }
                final String result = s;
                if (listener!=null){
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(what,result);
                        }
                    });
                }
            }
        });
        if (cancelTag!=null){
            callRegistry.put(cancelTag,call);
        }
        return new Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }

    @Override
    public Cancelable postWithRetry(final int what,final String url, int retry, Map<String, String> params, final ResponseCallback<String> listener, Object cancelTag) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params!=null){
            Set<Map.Entry<String, String> > entries = params.entrySet();
            for (Map.Entry<String,String> entry : entries){
                if (entry.getKey()!=null&&entry.getValue()!=null){
                    builder.add(entry.getKey(),entry.getValue());
                }
            }
        }
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        final Call call = httpClient.newCall(request);
        // Single-element arrays let the anonymous callback update the remaining count and the
        // current call, which plain captured locals could not.
        final int[] retriesLeft = {retry};
        // Always holds the newest attempt, so the returned Cancelable cancels whichever retry is
        // in flight.
        final Call[] current = {call};
        final Object retryTag = cancelTag;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Locking on current keeps a retry and a cancel from interleaving: a cancel either
                // hits the old call, which then reports isCanceled and isn't retried, or hits the
                // clone that replaced it.
                synchronized (current) {
                    // Retries only while attempts remain and the failed call wasn't cancelled;
                    // e.g. retry 2 allows up to three attempts, and a failure on the third reaches
                    // onError. Zero or a negative value means no retry.
                    if (retriesLeft[0] > 0 && !call.isCanceled()) {
                        retriesLeft[0]--;
                        // An OkHttp Call can be executed only once, so each attempt needs a fresh
                        // clone of the same request.
                        current[0] = call.clone();
                        if (retryTag != null) {
                            // The clone is registered under the same tag so cancelByTag also
                            // reaches the retry; earlier attempts stay listed beside it.
                            callRegistry.put(retryTag, current[0]);
                        }
                        // The same callback instance is reused, so the counter, listener and tag
                        // carry over to the next attempt.
                        current[0].enqueue(this);
                        return;
                    }
                }
                if (listener!=null){
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(what, url, null, e, 0, 0);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = null;
                try {
                    s = response.body().string();
                } catch (IOException e) {
                    // A body-read failure goes through onFailure too, so it is retried like a
                    // network error while attempts remain.
                    onFailure(call,e);
                    return;
                }
                final String result = s;
                if (listener!=null){
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(what,result);
                        }
                    });
                }
            }
        });
        // Only the first attempt is registered here; clones are added by onFailure as they are
        // made.
        if (cancelTag!=null){
            callRegistry.put(cancelTag,call);
        }
        return new Cancelable() {
            @Override
            public void cancel() {
                synchronized (current) {
                    // Done under the lock so the attempt cancelled is the current one, not one
                    // already replaced.
                    current[0].cancel();
                }
            }
        };
    }

    @Override
    public Cancelable postFiles(final String url, Map<String, String> params, String key, List<File> files, final ResponseCallback<String> listener, Object cancelTag) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // files must be non-null; if no file and no parameter ends up added,
        // MultipartBody.Builder.build throws, since a multipart body needs at least one part.
        for (File file : files) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart(key, file.getName(), fileBody);
        }
        if (params!=null){
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String,String> entry : entries){
                if (entry.getKey()!=null&&entry.getValue()!=null){
                    builder.addFormDataPart(entry.getKey(),entry.getValue());
                }
            }
        }
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        final Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (listener!=null){
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // This method has no what code, so 0 is reported to the listener.
                            listener.onError(0, url, null, e, 0, 0);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = null;
                try {
                    s = response.body().string();
                } catch (IOException e) {
                    onFailure(call,e);
                    return;
                }
                final String result = s;
                if (listener!=null){
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(0,result);
                        }
                    });
                }
            }
        });
        if (cancelTag!=null){
            callRegistry.put(cancelTag,call);
        }
        return new Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }
        };

    }

    @Override
    public Cancelable getWithCache(String url, int retry, Map<String, String> params, boolean failedReadCache, final Object tag, final ResponseCallback<String> listener, Object cancelTag) {
        if (params!=null){
            StringBuilder sb = new StringBuilder(url).append("?");
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String,String> entry : entries){
                if (entry.getKey()!=null&&entry.getValue()!=null){
                    sb.append(encodeQuery(entry.getKey())).append("=").append(encodeQuery(entry.getValue())).append("&");
                }
            }
            // drop the trailing "&" (or the "?" when no parameter was appended)
            String str = sb.toString();
            sb = sb.deleteCharAt(str.length() - 1);
            url = sb.toString();

        }
        // Logs the full URL including the query.
        LogUtil.info(engineName,"get: "+url);
        final Request request = new Request.Builder().url(url).build();
        final Call call = httpClient.newCall(request);
        // url was reassigned above, so a final copy is needed for the inner callback to capture
        // it.
        final String finalUrl = url;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (listener!=null){
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The caller's tag is handed back so the error can be matched to its
                            // request.
                            listener.onError(0, finalUrl, tag, e, 0, 0);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = null;
                try {
                    s = response.body().string();
                } catch (IOException e) {
                    onFailure(call,e);
                    return;
                }
                final String result = s;
                if (listener!=null){
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(0,result);
                        }
                    });
                }
            }
        });
        if (cancelTag!=null){
            callRegistry.put(cancelTag,call);
        }
        return new Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }

    @Override
    public void cancelByTag(Object tag) {
        // removeList collects the calls and removes the tag's entry from the registry.
        List<Call> list = callRegistry.removeList(tag);
        // removeList never returns null; it returns an empty list when the tag isn't registered,
        // and entries are null where a call was already collected.
        if (list.size()!=0){
            for (Call call : list){
                if (call!=null){
                    call.cancel();
                }
            }
        }
    }


    @Override
    public void cancelAll() {
        // The list may contain nulls for calls that were collected, hence the check below.
        List<Call> values = callRegistry.values();
        if (values.size()!=0){
            for (Call call : values){
                if (call!=null){
                    call.cancel();
                }
            }
        }
        // Cleared after cancelling, so every tag and call reference is dropped.
        callRegistry.clear();
    }

    /**
     * URLEncoder produces form encoding, which turns a space into "+"; replacing it with %20 gives
     * the percent form, and a literal "+" is unaffected because it was already encoded as %2B.
     */
    private static String encodeQuery(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback returns the unencoded
            // string only in that theoretical case.
            return s;
        }
    }
}
