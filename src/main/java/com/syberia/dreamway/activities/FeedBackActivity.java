/*
 * Collects feedback text and an optional phone number and sends them through FeedbackPresenter,
 * which answers through the StateCallback methods. The header's right text view acts as the submit
 * button. A loading indicator covers the request, and a success result closes the screen.
 */
package com.syberia.dreamway.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.presenter.FeedbackPresenter;
import com.torsanor.afccutil.net.NetworkUtil;

public class FeedBackActivity extends BaseActivity<FeedbackPresenter> implements StateCallback<Object> {
    private final String logTag = "FeedBackActivity";
    private TextView submitView;
    private EditText phoneField;
    private EditText contentField;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        phoneField = (EditText) findViewById(R.id.activity_feed_back_et_phone);
        contentField = (EditText) findViewById(R.id.activity_feed_back_et_content);
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("意见反馈");
        submitView = (TextView) findViewById(R.id.common_main_header_tv_right);
        submitView.setText("提交");
    }

    @Override
    protected void initData() {
        presenter = new FeedbackPresenter(this);
    }

    @Override
    protected void initListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. No network shows the no-internet message; empty content
                // shows the content field's own hint as the prompt. Only when both pass is the
                // request sent, with the phone allowed to be empty.
                if (!NetworkUtil.isNetworkAvailable(FeedBackActivity.this)) {
                    showToastRes(R.string.net_no_internet);
                }else if (TextUtils.isEmpty(contentField.getText())) {
                    showToast(contentField.getHint().toString());
                } else {
                    submitFeedback(contentField.getText().toString(), phoneField.getText().toString());
                }
            }
        });
    }

    private void submitFeedback(String content, String phone) {
        showLoading("正在提交，请稍后……");
        presenter.submitFeedback(content, phone);
    }

    @Override
    public void onFailed(int what, Object sender, String message) {
        // Loading is hidden before the toast; a null message falls back to a fixed failure text.
        hideLoading();
        showToast(message == null ? "提交失败" : message);
    }

    @Override
    public void onResult(int what, Object sender, Object message) {
        // Success closes the screen right after the toast.
        hideLoading();
        showToast("提交成功");
        finish();
    }
}
