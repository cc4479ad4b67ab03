/*
 * Shows the withdrawal screen; its apply button sends no request and only shows a toast saying
 * that applying is not possible yet.
 */
package com.syberia.dreamway.tourist.mine.activities.account;

import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;

/**
 * Extends BaseActivity without a presenter type, and no presenter is ever created here.
 */
public class CashActivity extends BaseActivity {
    private View applyButton;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("提现");
        applyButton = findViewById(R.id.activity_cash_acbt_apply);
    }

    @Override
    protected void initListeners() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("暂时还不能申请");
            }
        });
    }
}
