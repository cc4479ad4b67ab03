/*
 * Shows the review state of two certifications, personal ID and professional qualification, and
 * opens the page that handles each one. initData fills both labels from UserSession. onViewClick
 * starts IdCertificationActivity or AuthenticationActivity for result, and onActivityResult
 * re-reads the session to refresh the matching label. Because showAuditState sets requestChange,
 * leaving by back reports RESULT_OK to the caller. The page also finishes when an event bus
 * TypeHolder with typeCode 0 arrives.
 */
package com.syberia.dreamway.merchant.main.activities.expert;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.merchant.main.activities.AuthenticationActivity;
import com.torsanor.afccutil.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;

public class ExpertAuthActivity extends BaseActivity {
    /**个人证件认证请求码*/
    private final int idRequestCode = 10;
    /**专业证件认证请求码*/
    private final int proRequestCode = 20;
    /**刷新布尔值*/
    private boolean requestChange = false;
    /**存放个人证件认证状态---已完成/未认证*/
    private TextView idStateView;
    /**专业证件认证*/
    private TextView proStateView;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_auth;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("认证");
        idStateView = (TextView) findViewById(R.id.activity_expert_auth_tv_id_state);
        proStateView = (TextView) findViewById(R.id.activity_expert_auth_tv_pro_state);
    }

    @Override
    protected void initData() {
        UserInfo2 ui = UserSession.getCurrentUserInfo();
        // The "completed" texts set here are overwritten right after by the two showAuditState
        // calls.
        if (!TextUtils.isEmpty(ui.getIdpic1())) {
            idStateView.setText(getString(R.string.audit_state_completed));
        }
        if (!TextUtils.isEmpty(ui.getDarenzizhi())) {
            proStateView.setText(getString(R.string.audit_state_completed));
        }
        // Calling showAuditState here sets requestChange to true from the start, so the back path
        // always returns RESULT_OK.
        showAuditState(idStateView, UserSession.getCurrentUserInfo().getApprove_sfdaren(),
                UserSession.getCurrentUserInfo().getIdpic1());
        showAuditState(proStateView, UserSession.getCurrentUserInfo().getApprove_daren(),
                UserSession.getCurrentUserInfo().getDarenzizhi());
    }

    @Override
    public void onBackEvent(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both the header back button (onBackEvent) and the system back key pass through here, so
        // the result is set before the page closes.
        if (requestChange) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
    
    @Override
    protected void showMessage(String msg) {
        // A null message is replaced with a generic "apply failed, retry" text.
        ToastUtil.showShort(this, msg == null ? "申请失败，请重试" : msg);
    }
    
    public void onViewClick(View view) {
        switch (view.getId()) {
        case R.id.activity_expert_auth_rl_id:
            startPageForResult(IdCertificationActivity.class, idRequestCode);
            break;
        case R.id.activity_expert_auth_rl_pro:
            Intent intent = new Intent(this, AuthenticationActivity.class);
            // The professional page is AuthenticationActivity opened with tag_type 1, under its
            // own request code so onActivityResult can tell the two apart.
            intent.putExtra("tag_type", 1);
            startActivityForResult(intent, proRequestCode);
            break;

        default:
            break;
        }
    }
    
    private void startPageForResult(Class pageClass, int request) {
        startActivityForResult(new Intent(this, pageClass), request);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Labels are refreshed only on RESULT_OK, and from the session rather than from the
        // returned Intent.
        if (requestCode == idRequestCode && resultCode == RESULT_OK) {
            showAuditState(idStateView, UserSession.getCurrentUserInfo().getApprove_sfdaren(),
                    UserSession.getCurrentUserInfo().getIdpic1());
        } else if (requestCode == proRequestCode && resultCode == RESULT_OK) {
            showAuditState(proStateView, UserSession.getCurrentUserInfo().getApprove_daren(),
                    UserSession.getCurrentUserInfo().getDarenzizhi());
        }
    }
    
    /**
     * Status mapping: "1" gives pass, and "3" gives auditing. "0" also gives auditing when other
     * is non-empty (for example a stored picture path); with other empty it gives unauthorized.
     * "2" gives failed, and any other value, including null, gives unauthorized.
     */
    private void showAuditState(TextView show, String num, String other) {
        requestChange = true;
        if ("1".equals(num)) {
            show.setText(getString(R.string.audit_state_pass));
        } else if ("3".equals(num) || ("0".equals(num) && !TextUtils.isEmpty(other))) {
            show.setText(getString(R.string.audit_state_auditing));
        } else if ("2".equals(num)) {
            show.setText(getString(R.string.audit_state_failed));
        } else {
            show.setText(getString(R.string.audit_state_unautherized));
        }
    }

    @Override
    @Subscribe
    public void eventExitAccount(TypeHolder holder) {
        // Only typeCode 0 closes the page; other codes are ignored.
        if (holder.typeCode == 0) {
            finish();
        }
    }
}
