/*
 * Lets the user choose between an expert and an organisation application screen, each started for
 * a result. This screen closes when a started screen returns RESULT_OK, when the header cancel
 * text is tapped, or when a BooleanFlag event with a false flag is delivered.
 */
package com.syberia.dreamway.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.beans.BooleanFlag;
import com.syberia.dreamway.merchant.main.activities.expert.ExpertApplyInformationActivity;
import com.syberia.dreamway.merchant.main.activities.org.OrganizationApplyInformationActivity;

import org.greenrobot.eventbus.Subscribe;

public class SelectStandingActivity extends BaseActivity {
    /**
     * Shared request code for both application screens, so onActivityResult does not tell them
     * apart.
     */
    private final int REQUEST_IDENTITY = 100;
    private TextView cancelView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_standing;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("选择身份");
        // The header's back icon is hidden and replaced by a cancel text, which just finishes this
        // screen.
        findViewById(R.id.common_main_header_iv_left).setVisibility(View.GONE);
        cancelView = (TextView) findViewById(R.id.common_main_header_tv_left);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setText(R.string.cancel);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.activity_select_standing_rl_expert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectStandingActivity.this, ExpertApplyInformationActivity.class);
                startActivityForResult(intent, REQUEST_IDENTITY);
            }
        });
        findViewById(R.id.activity_select_standing_rl_org).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectStandingActivity.this, OrganizationApplyInformationActivity.class);
                startActivityForResult(intent, REQUEST_IDENTITY);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Event-bus handler: a false flag finishes this screen, a true one leaves it open.
     */
    @Subscribe
    public void onEventFinish(BooleanFlag message) {
        if (!message.flag) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQUEST_IDENTITY closes the screen; a cancelled or other result keeps
        // it open for another choice.
        if (Activity.RESULT_OK == resultCode)
            switch (requestCode) {
                case REQUEST_IDENTITY:
                    finish();
                    break;
            }
    }
}
