/*
 * Passes NoHttp download events on to a DownloadCallback. The download queue calls each
 * DownloadListener method on this handler, and the handler forwards the call with the same
 * arguments to the callback. The second constructor also builds a progress dialog for a context.
 * That dialog's cancel listener cancels the stored DownloadRequest, which is the request field
 * shared between the constructor and the listener.
 */
package com.syberia.dreamway.utils.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

public class DefaultDownloadHandler implements DownloadListener {

    private static final String TAG = "DefaultDownLoadHandler";

    private DownloadRequest request;
    private DownloadCallback callBack;

    private ProgressDialog progressDialog;

    public DefaultDownloadHandler(DownloadRequest request, DownloadCallback callBack) {
        this.request = request;
        this.callBack = callBack;
    }

    /**
     * With a null context no dialog is created and progressDialog stays null. A null message
     * becomes an empty string.
     */
    public DefaultDownloadHandler(Context mContext, String msg, DownloadRequest request, DownloadCallback callBack) {
        this.request = request;
        this.callBack = callBack;
        if (mContext != null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(msg == null ? "" : msg);
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Reads the outer request field, so cancelling the dialog cancels the same
                    // download this handler reports on.
                    DefaultDownloadHandler.this.request.cancel();
                }
            });
        }
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        // Every forwarding method checks for null like this, so a handler built with a null
        // callback drops all events.
        if (callBack != null) {
            callBack.onDownloadError(what, exception);
        }
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        if (callBack != null) {
            callBack.onStart(what, isResume, rangeSize, responseHeaders, allCount);
        }
    }

    @Override
    public void onProgress(int what, int progress, long fileCount) {
        if (callBack != null) {
            callBack.onProgress(what, progress, fileCount);
        }
    }

    @Override
    public void onFinish(int what, String filePath) {
        if (callBack != null) {
            callBack.onFinish(what, filePath);
        }
    }

    @Override
    public void onCancel(int what) {
        if (callBack != null) {
           callBack.onCancel(what);
        }
    }
}
