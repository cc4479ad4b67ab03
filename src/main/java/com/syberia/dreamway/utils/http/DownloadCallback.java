/*
 * Base class for download listeners. Subclasses must handle errors and completion, while start,
 * progress and cancel default to doing nothing.
 */
package com.syberia.dreamway.utils.http;

import com.yolanda.nohttp.Headers;

public abstract class  DownloadCallback {

    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
    }

    public void onProgress(int what, int progress, long fileCount) {
    }

    public abstract void onDownloadError(int what, Exception exception);

    public abstract void onFinish(int what, String filePath);

    public void onCancel(int what) {
    }

}
