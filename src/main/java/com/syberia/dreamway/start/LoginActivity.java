/*
 * Signs a user in with a name and password. login validates the input, encrypts the password and
 * hands it to LoginPresenter, whose onResult or onFailed reply either completes the session or
 * re-enables the form. Completion saves the session, refreshes the JPush registration when it
 * changed, uploads crash logs, stores the credentials in preferences, posts a TypeHolder(2) event
 * and returns RESULT_OK. The register and forgot-password screens are opened for a result, and the
 * names they return prefill the form.
 */
package com.syberia.dreamway.start;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.callback.UserCallback;
import com.syberia.dreamway.presenter.LoginPresenter;
import com.syberia.dreamway.utils.CrashLogUploader;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.CryptoUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity<LoginPresenter> implements UserCallback {
	private final int requestRegister = 10;
	private final int requestForget = 20;
	
	private EditText etName, etPass;
	private View btnLogin;
	/**
	 * Holds the tbname and proid extras only when both are present; otherwise it stays null and
	 * login passes null to the presenter.
	 */
	private Map<String, String> intentExtras;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		etName = (EditText) findViewById(R.id.activity_login_et_name);
		etPass = (EditText) findViewById(R.id.activity_login_et_pass);
		btnLogin = findViewById(R.id.activity_login_btn_login);
	}

	@Override
	protected void initParams() {
		Intent intent = getIntent();
		if(intent == null){
			// Without a launching intent the screen closes and no presenter is created.
			finish();
		} else {
			presenter = new LoginPresenter(this);
			String mTbName = intent.getStringExtra("tbname");
			String mProid = intent.getStringExtra("proid");
			if(mTbName != null && mProid != null){
				intentExtras = new HashMap<String, String>();
				intentExtras.put("tbname", mTbName);
				intentExtras.put("proid", mProid);
			}
		}
	}
	
	public void onViewClick(View v){
		switch(v.getId()){
		case R.id.activity_login_btn_login:
			login();
			break;
		case R.id.activity_login_tv_register:
			Intent intent1 = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent1, requestRegister);
			break;
		case R.id.activity_login_tv_forget:
			Intent intent2 = new Intent(this, ForgetActivity.class);
			startActivityForResult(intent2, requestForget);
			break;
		}
	}
	
	private void login(){
		if(!NetworkUtil.isNetworkAvailable(this)){
			showToast(R.string.net_no_internet);
		} else if(TextUtils.isEmpty(etName.getText())){
			showMessage(etName.getHint().toString());
		} else if(TextUtils.isEmpty(etPass.getText())){
			showMessage(etPass.getHint().toString());
		} else {
			showLoading("正在登陆，请稍后……");
			// The button stays disabled while the request runs; showLoginError re-enables it on
			// failure, and on success the screen closes.
			btnLogin.setEnabled(false);
			String encryptedPassword = CryptoUtil.encrypt(etPass.getText().toString());
			// 传递用户名和密码
	    	Map<String, String> params = new HashMap<String, String>();
	    	params.put("username", etName.getText().toString());
	    	params.put("passwd", encryptedPassword);
	    	presenter.login(params, intentExtras);
		}
	}
	
	@Override
	public void onBackEvent(View v) {
		onBackPressed();
	}

	private void showLoginError(String error){
		hideLoading();
		btnLogin.setEnabled(true);
		ToastUtil.showLong(this, TextUtils.isEmpty(error) ? "登陆失败" : error);
	}
	
	private void completeLogin(){
		// The registration ID is sent only when it is non-null and differs from the jpushid held
		// in the current session, so an unchanged device is not registered again; the alias is
		// "gwx" followed by the user id.
		if(JPushInterface.getRegistrationID(this) != null && !JPushInterface.getRegistrationID(this).equals(UserSession.getCurrentUserInfo().getJpushid())){
			presenter.registerJpush("gwx" + UserSession.getCurrentUserInfo().getUid(), JPushInterface.getRegistrationID(getApplicationContext()));
		}
		CrashLogUploader.INSTANCE.uploadCrashLogs(getApplication());
		hideLoading();
		// The credentials are read from the fields again here, and the password is stored
		// encrypted with the same CryptoUtil call used for the request.
		PrefsStore.putObject(this, "sp_user_name", etName.getText().toString());
		PrefsStore.putObject(this, "sp_pass_word", CryptoUtil.encrypt(etPass.getText().toString()));
		showMessage("登陆成功");
		EventBusHelper.getInstance().post(new TypeHolder(2));
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// RegisterActivity returns "user_name" and "pass_word"; each one fills its field only when
		// present.
		if(requestCode == requestRegister && resultCode == RESULT_OK && data != null){
			
			String userName = data.getStringExtra("user_name");
			String passWord = data.getStringExtra("pass_word");
			if(userName != null){
				etName.setText(userName);
			}
			if(passWord != null){
				etPass.setText(passWord);
			}
		} else if(requestCode == requestForget && resultCode == RESULT_OK && data != null){
			// ForgetActivity returns "username"; the password field is cleared, so the new
			// password has to be typed.
			String username = data.getStringExtra("username");
			if(etName != null){
				etName.setText(username);
			}
			etPass.setText("");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFailed(int stateCode, Object tag, String message) {
		showLoginError(message);
	}

	@Override
	public void onResult(int stateCode, Object tag,
			UserInfo2 userInfo) {
		// The session is saved before completeLogin runs its JPush check and stores the
		// credentials.
		UserSession.saveInfoEternal(this);
		completeLogin();
	}

}
