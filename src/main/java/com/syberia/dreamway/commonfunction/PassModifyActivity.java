/*
 * Changes the user's password. The three fields are checked against each other and against the
 * encrypted password stored in preferences, then the new password is sent through
 * RegisterPresenter.register with the current username. When the presenter reports a result, the
 * encrypted new password is written to preferences and to the session user, the session is
 * persisted and the screen closes; on failure the error text is toasted.
 */
package com.syberia.dreamway.commonfunction;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.RefreshCallback;
import com.syberia.dreamway.presenter.RegisterPresenter;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.CryptoUtil;

/**
 * 密码修改页
 */

public class PassModifyActivity extends BaseActivity<RegisterPresenter> implements RefreshCallback {

    private EditText oldPassEdit;
    private EditText newPassEdit;
    private EditText confirmPassEdit;
    private TextView confirmView;

    private final String TAG = "PassModifyActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pass_modify;
    }

    @Override
    protected void initView() {
        TextView titleV = (TextView) findViewById(R.id.common_main_header_tv_title);
        titleV.setText("");
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmView.setText(R.string.confirm);

        oldPassEdit = (EditText) findViewById(R.id.activity_pass_modify_current_pass);
        newPassEdit = (EditText) findViewById(R.id.activity_pass_modify_new_pass);
        confirmPassEdit = (EditText) findViewById(R.id.activity_pass_modify_confirm_pass);
    }

    @Override
    protected void initParams() {
        presenter = new RegisterPresenter(this);
    }

    @Override
    protected void initListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submit();
            }
        });
    }

    private void submit() {
        // Preferences hold the encrypted password, so the typed old password is encrypted before
        // it is compared.
        String myPass = (String) PrefsStore.getObject(this, "sp_pass_word", "");

        // Checks run in order and stop at the first failure. An empty field shows its own hint as
        // the message.
        if (TextUtils.isEmpty(oldPassEdit.getText())) {
            showToast(oldPassEdit.getHint().toString());

        } else if(TextUtils.isEmpty(newPassEdit.getText())) {
            showToast(newPassEdit.getHint().toString());

        } else if(TextUtils.isEmpty(confirmPassEdit.getText())) {
            showToast(confirmPassEdit.getHint().toString());

        } else if (!myPass.equals(CryptoUtil.encrypt(oldPassEdit.getText().toString()))) {
            showToast("当前密码输入错误");

        } else if (!newPassEdit.getText().toString().equals(confirmPassEdit.getText().toString())) {
            showToast("新密码两次输入不一致");

        } else if(newPassEdit.getText().toString().equals(oldPassEdit.getText().toString())) {
            showToast("新密码与当前密码相同，无需修改");
        } else {

            requestChange();
        }
    }

    private void requestChange() {
        showLoading();
        // Sends the plain new password. The reply arrives through the RefreshCallback methods
        // onResult or onFailed.
        presenter.register(UserSession.getCurrentUserInfo().getUsername(),
                newPassEdit.getText().toString());
    }

    private void saveNewPassword() {
        // The same encrypted form goes to preferences and to the session user, so the next
        // old-password check in submit matches the new password.
        PrefsStore.putObject((Context) this, "sp_pass_word", (Object) CryptoUtil.encrypt(newPassEdit.getText().toString()));
        UserSession.getCurrentUserInfo().setPasswd(CryptoUtil.encrypt(newPassEdit.getText().toString()));
        UserSession.saveInfoEternal(this);
        showToast("");
        finish();
    }

    @Override
    public void onFailed(int state, Object obj, String errMsg) {
        hideLoading();
        // A null error message is shown as an empty toast.
        showToast(errMsg == null ? "" : errMsg);
    }

    @Override
    public void onResult(int state, Object obj, Object data) {
        hideLoading();
        saveNewPassword();
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onRefresh() {

    }
}
