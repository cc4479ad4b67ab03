/*
 * Connects a NoHttp OnResponseListener to the app's ResponseCallback and, when given a context,
 * shows a progress dialog while the request runs. The dialog is shown in onStart and dismissed in
 * onFinish, so it stays up between those two calls. Success passes only the parsed body to
 * onResult. Failure passes the response's tag, exception and network time to onError.
 */
package com.syberia.dreamway.utils.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class DefaultResponseHandler<T> implements OnResponseListener<T> {

    private final String TAG = "DefaultHandler";

    private Request<T> request;
    private ResponseCallback<T> callBack;

    private ProgressDialog progressDialog;

    public DefaultResponseHandler(Request<T> request, ResponseCallback<T> callBack) {
        this.request = request;
        this.callBack = callBack;
    }

    public DefaultResponseHandler(Context mContext, String msg, Request<T> request, ResponseCallback<T> callBack) {
        this.request = request;
        this.callBack = callBack;
        if (mContext != null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(msg == null ? "" : msg);
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DefaultResponseHandler.this.request.cancel();
                }
            });
        }
    }


    @Override
    public void onStart(int what) {
        // The isShowing check keeps a repeated onStart from showing the dialog twice. Any
        // exception from show is printed and swallowed, so the request itself carries on.
        if (progressDialog != null && !progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callBack != null) {
            callBack.onResult(what, response.get());
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (callBack != null) {
            // The url argument is always null and the response code always 0 here, because neither
            // is read from the response.
            callBack.onError(what , null,  response.getTag(), response.getException(), 0, response.getNetworkMillis());
        }
    }

    @Override
    public void onFinish(int what) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
