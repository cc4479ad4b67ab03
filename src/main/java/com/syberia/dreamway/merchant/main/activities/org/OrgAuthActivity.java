/*
 * Shows the current merchant's audit state for two documents, read from UserSession, and lets the
 * user resubmit either one. Tapping a row opens AuthenticationActivity for a result, with a
 * tag_type of 3 or 2. The request code that comes back picks which row is redrawn from the
 * session. showAuditState turns two session fields into a status text and marks the screen as
 * changed. onBackPressed then reports that to the caller as RESULT_OK.
 */
package com.syberia.dreamway.merchant.main.activities.org;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.main.activities.AuthenticationActivity;
import com.torsanor.afccutil.util.ToastUtil;

public class OrgAuthActivity extends BaseActivity {

    /**
     * Set by showAuditState and read by onBackPressed to decide whether the caller gets RESULT_OK.
     * Because initData renders both rows, it is true from then on.
     */
    private boolean changed = false;

    private TextView idStateView;
    private TextView proStateView;

    /**
     * The two request codes differ so that onActivityResult can tell which row to refresh.
     */
    private final int idRequestCode = 10;
    private final int proRequestCode = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_auth;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("认证");
        ((ImageView) findViewById(R.id.activity_expert_auth_iv_id)).setImageResource(R.drawable.auth_lisence);
        ((ImageView) findViewById(R.id.activity_expert_auth_iv_pro)).setImageResource(R.drawable.auth_permit);
        ((TextView) findViewById(R.id.activity_expert_auth_tv_id_title)).setText("营业执照认证 - 商家");
        ((TextView) findViewById(R.id.activity_expert_auth_tv_pro_title)).setText("旅游许可证认证 - 商家");
        ((TextView) findViewById(R.id.activity_expert_auth_tv_id_sub)).setText("需要上传营业执照");
        ((TextView) findViewById(R.id.activity_expert_auth_tv_pro_sub)).setText("需要上传旅游许可证");

        idStateView = (TextView) findViewById(R.id.activity_expert_auth_tv_id_state);
        proStateView = (TextView) findViewById(R.id.activity_expert_auth_tv_pro_state);
    }

    @Override
    protected void initData() {
        // Each row pairs an approval state with its picture field, and both go to showAuditState.
        showAuditState(idStateView, UserSession.getCurrentUserInfo().getApprove_license(), UserSession.getCurrentUserInfo().getZhizhao());
        showAuditState(proStateView, UserSession.getCurrentUserInfo().getApprove_xuke(), UserSession.getCurrentUserInfo().getXukezheng());
    }

    @Override
    protected void initListeners() {
    }

    public void onViewClick(View v){
        // Any id other than the two rows matches no case and does nothing.
        switch (v.getId()){
            case R.id.activity_expert_auth_rl_id:
                startAuthentication(3, idRequestCode);
                break;
            case R.id.activity_expert_auth_rl_pro:
                startAuthentication(2, proRequestCode);
                break;
        }
    }

    protected void showError(String msg) {
        // A null message is replaced by a fixed default text.
        ToastUtil.showShort(this, msg == null ? "申请失败，请重试" : msg);
    }

    private void startAuthentication(int tag, int requestCode){
        Intent intent = new Intent(this, AuthenticationActivity.class);
        // "tag_type" is 3 for the license row and 2 for the permit row.
        intent.putExtra("tag_type", tag);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackEvent(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity.
        if(changed) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a refresh. A cancelled return or an unknown code leaves both
        // rows as they are.
        if(requestCode == idRequestCode && resultCode == RESULT_OK) {
            showAuditState(idStateView, UserSession.getCurrentUserInfo().getApprove_license(), UserSession.getCurrentUserInfo().getZhizhao());
        } else if(requestCode == proRequestCode && resultCode == RESULT_OK) {
            showAuditState(proStateView, UserSession.getCurrentUserInfo().getApprove_xuke(), UserSession.getCurrentUserInfo().getXukezheng());
        }
    }

    private void showAuditState(TextView show, String state, String pic) {
        changed = true;
        // Calling equals on the literal handles null, so a null state falls through to the last
        // branch.
        if("1".equals(state)) {
            show.setText(getString(R.string.audit_state_pass));
        } else if("3".equals(state) || "0".equals(state) && !TextUtils.isEmpty(pic)) {
            show.setText(getString(R.string.audit_state_auditing));
        } else if("2".equals(state)) {
            show.setText(getString(R.string.audit_state_failed));
        } else {// "0" without a picture, or any other state
            show.setText(getString(R.string.audit_state_unautherized));
        }
    }
}
