// Stand-in for NoHttp (com.yolanda.nohttp.download, not served): runs downloads on background
// threads (through okhttp) and reports them on the main thread; cancelAll stops them all.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class DownloadQueue {

    private final List<DownloadRequest> requests = new ArrayList<>();
    private ExecutorService executor;

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        synchronized (this) {
            requests.add(request);
            if (executor == null) {
                executor = NoHttp.newExecutor();
            }
        }
        executor.execute(() -> {
            request.download(what, listener);
            synchronized (DownloadQueue.this) {
                requests.remove(request);
            }
        });
    }

    public synchronized void cancelAll() {
        for (DownloadRequest request : requests) {
            request.cancel();
        }
    }
}
