/*
 * Runs a two-step password reset. The first step checks an account given as an email or phone
 * number, sends a verification code through VerifyCodeHelper and submits the entered code to
 * RegisterPresenter. When onRefresh reports the code accepted, the second step takes the new
 * password twice and submits it with the stored account name. currentStep decides which panel
 * initData shows and which branch the next button and the back key take. On success the account
 * name goes back to the caller under the "username" extra and the screen closes.
 */
package com.syberia.dreamway.start;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.callback.RefreshCallback;
import com.syberia.dreamway.presenter.RegisterPresenter;
import com.syberia.dreamway.utils.VerifyCodeHelper;
import com.torsanor.afccutil.util.Validator;

public class ForgetActivity extends BaseActivity<RegisterPresenter> implements RefreshCallback {
	private TextView tvGetVerify;
	private EditText etName, etVerification;
	private Button btnNext;
	
	private EditText etPass, etPassConfirm;
	private View llVerify, llPass;
	
	private VerifyCodeHelper verifyTimer;
	/**
	 * Captured when a code is requested, not when the password is submitted, so later edits to the
	 * name field do not change which account submitNewPassword sends; it stays null until a code
	 * has been requested on this screen.
	 */
	private String userName;
	
	private final int stepVerify = 1;
	private final int stepPassword = 2;
	private int currentStep = stepVerify;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget;
	}

	@Override
	protected void initView() {
		tvGetVerify = (TextView) findViewById(R.id.activity_forget_tv_get_verify);
		etName = (EditText) findViewById(R.id.activity_forget_et_name);
		etVerification = (EditText) findViewById(R.id.activity_forget_et_verification);
		btnNext = (Button) findViewById(R.id.activity_forget_btn_next);
		
		etPass = (EditText) findViewById(R.id.activity_forget_et_pass);
		etPassConfirm = (EditText) findViewById(R.id.activity_forget_et_pass_confirm);
		llVerify = findViewById(R.id.activity_forget_ll_verify);
		llPass = findViewById(R.id.activity_forget_ll_pass);
	}

	@Override
	protected void initParams() {
		presenter = new RegisterPresenter(this);
	}

	public void onViewClick(View v) {
		switch(v.getId()){
		case R.id.activity_forget_rl_get_verify:
			if(TextUtils.isEmpty(etName.getText())){
				showMessage(etName.getHint().toString());
			} else if(!Validator.isEmail(etName.getText().toString()) && !Validator.isPhoneNumber(etName.getText().toString())){
				showMessage("请输入正确的手机号/邮箱号");
			} else {
				// Created once and reused, so repeated taps share the same 60-second countdown.
				if(verifyTimer == null){
					verifyTimer = new VerifyCodeHelper(this, tvGetVerify, etName.getHint().toString());
					verifyTimer.setMaxSeconds(60);
				}
				userName = etName.getText().toString();
				verifyTimer.sendVerifyCode(etName.getText().toString());
			}
			break;
		case R.id.activity_forget_btn_next:
			if(currentStep == stepVerify){
				if(TextUtils.isEmpty(etName.getText())){
					showMessage(etName.getHint().toString());
				} else if(!Validator.isEmail(etName.getText().toString()) && !Validator.isPhoneNumber(etName.getText().toString())){
					showMessage("请输入正确的手机号/邮箱号");
				} else if(TextUtils.isEmpty(etVerification.getText())){
					showMessage(etVerification.getHint().toString());
				} else {
					submitVerifyCode();
				}
			} else {
				if(TextUtils.isEmpty(etPass.getText())){
					showMessage(etPass.getHint().toString());
				} else if(TextUtils.isEmpty(etPassConfirm.getText())){
					showMessage(etPassConfirm.getHint().toString());
				} else if(!etPass.getText().toString().equals(etPassConfirm.getText().toString())){
					showMessage("两次输入密码不一致");
				} else {
					submitNewPassword();
				}
			}
			break;
		}
	}
	
	private void submitVerifyCode(){
		showLoading();
		presenter.sendVerifyCode(etVerification.getText().toString());
	}
	
	private void submitNewPassword(){
		showLoading();
		// Sends the account from the code request together with the typed new password; the reply
		// arrives in onResult or onFailed.
		presenter.register(userName, etPass.getText().toString());
	}

	@Override
	protected void initData() {
		// Picks the panels by currentStep and changes a visibility only when it differs; onRefresh
		// and onBackPressed call this right after changing currentStep.
		if(currentStep == stepPassword){
			if(llVerify.getVisibility() != View.GONE){
				llVerify.setVisibility(View.GONE);
			}
			if(llPass.getVisibility() != View.VISIBLE){
				llPass.setVisibility(View.VISIBLE);
			}
			btnNext.setText(R.string.confirm);
		} else {
			btnNext.setText("下一步");
			if(llVerify.getVisibility() != View.VISIBLE){
				llVerify.setVisibility(View.VISIBLE);
			}
			if(llPass.getVisibility() != View.GONE){
				llPass.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackEvent(View v) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed(){
		// On the password step, back returns to the verification panel instead of closing, and the
		// entered account and code stay in their fields.
		if(currentStep == stepPassword){
			currentStep = stepVerify;
			initData();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the countdown helper only if a code was ever requested.
		if(verifyTimer != null){
			verifyTimer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onFailed(int stateCode, Object tag, String message) {
		hideLoading();
		showMessage(message == null ? "修改失败" : message);
	}

	@Override
	public void onResult(int stateCode, Object tag, Object data) {
		hideLoading();
		showMessage("修改成功");
		
		Intent intent = new Intent();
		// LoginActivity reads this "username" extra to refill its name field and clear its
		// password.
		intent.putExtra("username", userName);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		// The presenter reports an accepted code here; moving to stepPassword and calling initData
		// shows the password panel.
		hideLoading();
		// success
		currentStep = stepPassword;
		initData();
	}

	@Override
	public void onMessage(String message) {
		hideLoading();
		// A rejected code arrives here; a null message falls back to a fixed text, and the user
		// stays on the verification step.
		showMessage(message == null ? "验证码错误" : message);
	}

}
