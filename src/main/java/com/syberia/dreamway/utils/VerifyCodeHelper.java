/*
 * Sends a verification code for a user name and throttles repeat requests with a CountDownHelper
 * that writes into the button's TextView. An empty name gets the caller's hint. While the
 * countdown runs, requests are refused with a toast of the seconds left. Otherwise the countdown
 * starts before VerifyCodeModel is called, and a failure stops it so the user can retry at once.
 * release cancels tagged requests, the timer and the model call, then drops the context.
 */
package com.syberia.dreamway.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.model.VerifyCodeModel;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

/**
 * 输入用户名后点击按钮发送验证码
 * 自带倒计时（默认60秒）和防止点击过快
 */
public class VerifyCodeHelper {
    private final String TAG = "CountDownUtil";

    private Context context;
    private CountDownHelper countDown;

    private VerifyCodeModel api;

    private String username;
    private String noUserNameHint;

    public VerifyCodeHelper(Context context, TextView verifyTextView, String noUserNameMsg) {
        noUserNameHint = noUserNameMsg;
        this.context = context;
        countDown = new CountDownHelper(verifyTextView, context.getString(R.string.reget_verify_code));
        api = new VerifyCodeModel();
    }

    public void setMaxSeconds(int maxTime) {
        countDown.setMaxSeconds(maxTime);
    }

    public void sendVerifyCode(String username) {
        if (TextUtils.isEmpty(username)) {
            showToast(noUserNameHint);
        } else {
            this.username = username;
            trySendCode();
        }
    }

    private void trySendCode() {
        if (countDown.isRunning()) {
            showToast(countDown.getRemainingSeconds() + "s后才能获取验证码");
        } else {
            if (TextUtils.isEmpty(username)) {
                showToast("没有输入用户名");
            } else {
                requestCode(username);
            }
        }
    }

    private void requestCode(String username) {
        // Starting before the request means a second tap during the network call is already
        // blocked by isRunning.
        countDown.start(); //直接开始计时，发送失败的话再停止计时。
        api.sendVerifyCode(username, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                showToast("验证码已发出");
            }

            @Override
            public void onFailure(String msg) {
                stopCountdown("");
            }
        });
    }

    private void stopCountdown(String msg) {
        LogUtil.verbose(TAG, "stopCount");
        // Only a null message skips the toast.
        if (msg != null) {
            showToast(msg);
        }
        countDown.stop();
    }

    private void showToast(String msg) {
        if (context != null) {
            ToastUtil.showShort(context, msg);
        }
    }

    public void release() {
        HttpHelper.getInstance().cancelByTag(this);
        if (countDown != null) {
            countDown.release();
        }
        context = null;
        api.cancel();
    }

}
