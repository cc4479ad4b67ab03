// Stand-in for NoHttp (com.yolanda.nohttp.download, not served): downloads one URL into
// fileFolder/fileName through okhttp. The bytes go to fileName + ".nohttp" first; with isRange a
// part left by an earlier try is resumed with a Range header. A file already there is taken as
// downloaded unless isDeleteOld.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;

public class DownloadRequest {

    private final String url;
    private final String fileFolder;
    private final String fileName;
    private final boolean isRange;
    private final boolean isDeleteOld;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private volatile boolean canceled;
    private volatile Call call;

    public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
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

    /** Runs the download on the calling (background) thread. */
    void download(final int what, final DownloadListener listener) {
        File target = new File(fileFolder, fileName);
        File temp = new File(fileFolder, fileName + ".nohttp");
        try {
            if (isDeleteOld) {
                target.delete();
                temp.delete();
            } else if (target.exists()) {
                finish(what, listener, target);
                return;
            }
            File folder = new File(fileFolder);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Can not create folder " + fileFolder);
            }
            long rangeSize = isRange && temp.exists() ? temp.length() : 0;
            // This stub always sends a plain GET, adding only a Range header when it resumes.
            // NoHttp's own DownloadRequest also takes a request method and can carry extra headers
            // and parameters.
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
            if (rangeSize > 0) {
                builder.header("Range", "bytes=" + rangeSize + "-");
            }
            if (canceled) {
                NoHttp.post(() -> listener.onCancel(what));
                return;
            }
            call = NoHttp.client(sslSocketFactory, hostnameVerifier).newCall(builder.build());
            try (okhttp3.Response response = call.execute()) {
                if (response.code() == 416 && rangeSize > 0) {
                    // the part on disk is already the whole file
                    finish(what, listener, moveTo(temp, target));
                    return;
                }
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                final boolean resume = response.code() == 206;
                if (!resume) {
                    rangeSize = 0;
                }
                long length = response.body().contentLength();
                final long allCount = length < 0 ? 0 : rangeSize + length;
                final long range = rangeSize;
                final Headers headers = new Headers(response.headers());
                NoHttp.post(() -> listener.onStart(what, resume, range, headers, allCount));
                long written = rangeSize;
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(temp, resume)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (canceled) {
                            NoHttp.post(() -> listener.onCancel(what));
                            return;
                        }
                        out.write(buffer, 0, n);
                        written += n;
                        final int progress = allCount > 0 ? (int) (written * 100 / allCount) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long count = written;
                            NoHttp.post(() -> listener.onProgress(what, progress, count));
                        }
                    }
                }
            }
            finish(what, listener, moveTo(temp, target));
        } catch (final Exception e) {
            if (canceled) {
                NoHttp.post(() -> listener.onCancel(what));
            } else {
                NoHttp.post(() -> listener.onDownloadError(what, e));
            }
        }
    }

    private static File moveTo(File temp, File target) throws IOException {
        target.delete();
        if (!temp.renameTo(target)) {
            throw new IOException("Can not rename " + temp + " to " + target);
        }
        return target;
    }

    private static void finish(final int what, final DownloadListener listener, File file) {
        final String path = file.getAbsolutePath();
        NoHttp.post(() -> listener.onFinish(what, path));
    }
}
