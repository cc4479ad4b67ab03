// Stand-in for NoHttp (com.yolanda.nohttp.rest, not served): runs queued requests on background
// threads through okhttp and reports them to their listeners on the main thread; requests can be
// cancelled by their cancel sign or all at once.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class RequestQueue {

    private final List<Request<?>> requests = new ArrayList<>();
    private ExecutorService executor;

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        synchronized (this) {
            requests.add(request);
            if (executor == null) {
                executor = NoHttp.newExecutor();
            }
        }
        NoHttp.post(() -> listener.onStart(what));
        executor.execute(() -> {
            final Response<T> response = request.execute();
            synchronized (RequestQueue.this) {
                requests.remove(request);
            }
            NoHttp.post(() -> {
                if (!request.isCanceled()) {
                    if (response.isSucceed()) {
                        listener.onSucceed(what, response);
                    } else {
                        listener.onFailed(what, response);
                    }
                }
                listener.onFinish(what);
            });
        });
    }

    public synchronized void cancelBySign(Object sign) {
        for (Request<?> request : requests) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
            }
        }
    }

    public synchronized void cancelAll() {
        for (Request<?> request : requests) {
            request.cancel();
        }
    }
}
