/*
 * Registers an account given as an email or phone number. A verification code is requested through
 * VerifyCodeHelper, then submitRegister checks every field and sends the name, the encrypted
 * password and the code through CaptchaLoginPresenter. A successful reply returns the name and the
 * typed password to the caller, and LoginActivity uses them to prefill its form. A failure shows
 * the message and may also close the screen.
 */
package com.syberia.dreamway.start;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.RegisterResult;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.presenter.CaptchaLoginPresenter;
import com.syberia.dreamway.utils.VerifyCodeHelper;
import com.torsanor.afccutil.util.CryptoUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.util.Validator;

public class RegisterActivity extends BaseActivity<CaptchaLoginPresenter> implements StateCallback<RegisterResult> {
	private EditText etName, etVerification, etPass, etConfirm;
	private TextView tvGetVerify;
	
	private VerifyCodeHelper verifyTimer;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		etName = (EditText) findViewById(R.id.activity_register_et_name);
		etVerification = (EditText) findViewById(R.id.activity_register_et_verification);
		etPass = (EditText) findViewById(R.id.activity_register_et_pass);
		etConfirm = (EditText) findViewById(R.id.activity_register_et_confirm);
		tvGetVerify = (TextView) findViewById(R.id.activity_register_tv_get_verify);
	}

	@Override
	protected void initParams() {
		presenter = new CaptchaLoginPresenter(this);
	}
	
	public void onViewClick(View view){
		switch(view.getId()){
		case R.id.activity_register_iv_back:
			finish();
			break;
		case R.id.activity_register_tv_get_verify:
			// Created once per screen and reused, so repeated taps share one 60-second countdown;
			// unlike submitRegister, no format check runs before the code request.
			if(verifyTimer == null){
				verifyTimer = new VerifyCodeHelper(this, tvGetVerify, etName.getHint().toString());
				verifyTimer.setMaxSeconds(60);
			}
			verifyTimer.sendVerifyCode(etName.getText().toString());
			break;
		case R.id.activity_register_btn_register:
			submitRegister();
			break;
		case R.id.activity_register_tv_secret_deal:
			Intent intent = new Intent(this, WebTitleActivity.class);
			intent.putExtra("connect_url", "https://m.travelapp.example/usersj/regagreement");
			intent.putExtra("connect_fixed_title", "隐私声明");
			startActivity(intent);
			break;
		}
	}
	
	private void returnResult(){
		Intent intent = new Intent();
		intent.putExtra("user_name", etName.getText().toString());
		// The typed password is returned as it is, not encrypted, so the caller can put it
		// straight into its password field.
		intent.putExtra("pass_word", etPass.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void submitRegister(){
		// Checks run in field order and stop at the first problem, showing that field's hint or a
		// fixed text; for example, a valid name with an empty code box shows the code field's
		// hint.
		if(TextUtils.isEmpty(etName.getText())){
			showMessage(etName.getHint().toString());
		} else if(!Validator.isEmail(etName.getText().toString()) && !Validator.isPhoneNumber(etName.getText().toString())){
			showMessage("请输入正确的手机号/邮箱号");
		} else if(TextUtils.isEmpty(etVerification.getText())){
			showMessage(etVerification.getHint().toString());
		} else if(TextUtils.isEmpty(etPass.getText())){
			showMessage(etPass.getHint().toString());
		} else if(TextUtils.isEmpty(etConfirm.getText())){
			showMessage(etConfirm.getHint().toString());
		} else if(!etPass.getText().toString().equals(etConfirm.getText().toString())){
			showMessage("两次密码输入不一致");
		} else {
			showLoading("正在注册");
			// Only the password is encrypted; the name and the code are sent as typed.
			presenter.loginWithCaptcha(etName.getText().toString(), CryptoUtil.encrypt(etPass.getText().toString()), etVerification.getText().toString());
		}
	}
	
	private void showRegisterError(String error){
		ToastUtil.showLong(this, TextUtils.isEmpty(error) ? "注册失败" : error);
	}
	
	@Override
	protected void onDestroy() {
		if(verifyTimer != null){
			verifyTimer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onFailed(int stateCode, Object tag, String message) {
		hideLoading();
		showRegisterError(message);
		// The pattern needs at least one character before its first marker and at least one after
		// its second, so a message that begins directly with the first marker does not close the
		// screen; a matching message finishes with no result set.
		if(message != null && message.matches(".+已.*注册.+")){
			finish();
		}
	}

	@Override
	public void onResult(int stateCode, Object tag,
			RegisterResult data) {
		hideLoading();
		// An autogl value of "1" adds an extra notice; in every success case the result is
		// returned and the screen closes.
		if(data != null && "1".equals(data.getAutogl())){
			showMessage("已自动关联云帆平台账号");
		}
		returnResult();
	}

}
