/*
 * Lets the user choose whether the phone number or email shown as their contact is the one bound
 * to the account or a separate one typed in. The "isPhone" extra picks the mode once in
 * initParams, which also preselects an option by comparing the bound value with the saved contact
 * value. The click listeners then flip useDefaultContact and swap the checkbox images. Confirm
 * sends a single field through the presenter, and onResult hands off to findAndSetResult, which
 * returns the chosen value under "result" and closes the page. Bind pages are opened with
 * bindRequestCode, and their success refreshes the bound text from UserSession.
 */
package com.syberia.dreamway.merchant.main.activities.expert;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.presenter.MerchantInfoPresenter;
import com.syberia.dreamway.tourist.mine.activities.basic.EmailBindActivity;
import com.syberia.dreamway.tourist.mine.activities.basic.PhoneBindActivity;
import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.util.Validator;

import java.util.HashMap;

/**
 * The presenter answers through the StateCallback methods below, so submitContact ends in either
 * onResult or onFailed.
 */
public class ConnectInfoShowActivity extends BaseActivity<MerchantInfoPresenter> implements StateCallback {
    /**绑定请求码*/
    private final int bindRequestCode = 11;
    /**是否使用默认联系方式*/
    private boolean useDefaultContact;
    /**完成按钮*/
    private TextView confirmView;
    /**布尔标记是用于电话还是邮箱*/
    private boolean isPhoneMode;
    /**其他联系方式输入框*/
    private EditText otherInput;
    /**绑定的联系方式--文字显示*/
    private TextView bindInfoText;
    /**默认使用绑定联系方式的多选框*/
    private ImageView bindInfoCheck;
    /**使用其他联系方式的多选框*/
    private ImageView otherCheck;
    /**其他联系方式输入框所在布局*/
    private View inputLayout;

    @Override
    public void onResult(int stateCode, Object serializableObject, Object dataObject) {
        // Any result, whatever its stateCode, is handled as a successful save; dataObject must be
        // a String or null for the cast, though findAndSetResult never reads it.
        findAndSetResult(stateCode, serializableObject, (String) dataObject);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_info_show;
    }

    @Override
    protected void initView() {
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        otherInput = (EditText) findViewById(R.id.activity_connect_info_show_et_other);
        bindInfoText = (TextView) findViewById(R.id.activity_connect_info_show_tv_bind_info);
        bindInfoCheck = (ImageView) findViewById(R.id.activity_connect_info_show_iv_bind_info);
        otherCheck = (ImageView) findViewById(R.id.activity_connect_info_show_iv_other);
        inputLayout = findViewById(R.id.activity_connect_info_show_ll_input);
    }

    @Override
    protected void initData() {
        // submitContact relies on this presenter, so it has to exist before the confirm button can
        // be used.
        presenter = new MerchantInfoPresenter(this);
    }

    @Override
    protected void initParams() {
        // A missing extra defaults to true, so the page falls back to phone mode.
        isPhoneMode = getIntent().getBooleanExtra("isPhone", true);
        if (isPhoneMode) {
            ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("电话");
            otherInput.setInputType(InputType.TYPE_CLASS_PHONE);
            otherInput.setHint("请输入新的联系人电话号码");
            ((TextView) findViewById(R.id.activity_connect_info_show_tv_tip)).setText("选择联系人展示电话");
            ((TextView) findViewById(R.id.activity_connect_info_show_tv_other)).setText("其他号码");
            bindInfoText.setText(UserSession.getCurrentUserInfo().getPhone());
            // Preselection rule: if the bound phone is non-null and equal to the saved tel (for
            // example both "123"), the bound option is ticked and the input hidden. Otherwise,
            // including when no phone is bound, the "other" option is ticked.
            if (UserSession.getCurrentUserInfo().getPhone() != null &&
                    UserSession.getCurrentUserInfo().getPhone().equals(UserSession.getCurrentUserInfo().getTel())) {
                useDefaultContact = true;
                bindInfoCheck.setImageResource(R.drawable.selected);
                ViewUtils.setVisibilityIfChanged(inputLayout, View.GONE);
            } else {
                useDefaultContact = false;
                otherCheck.setImageResource(R.drawable.selected);
                // Prefills the input with the current saved tel, so the user edits the existing
                // value instead of starting empty.
                otherInput.setText(UserSession.getCurrentUserInfo().getTel());
            }
        } else {
            ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("邮箱");
            otherInput.setHint("请输入新的联系人邮箱地址");
            otherInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            ((TextView) findViewById(R.id.activity_connect_info_show_tv_tip)).setText("选择联系人展示邮箱地址");
            ((TextView) findViewById(R.id.activity_connect_info_show_tv_other)).setText("其他邮箱地址");
            bindInfoText.setText(UserSession.getCurrentUserInfo().getEmail());
            // Same preselection rule as phone mode, comparing the bound email with the saved link
            // email.
            if (UserSession.getCurrentUserInfo().getEmail() != null &&
                    UserSession.getCurrentUserInfo().getEmail().equals(UserSession.getCurrentUserInfo().getLinkEmail())) {
                useDefaultContact = true;
                bindInfoCheck.setImageResource(R.drawable.selected);
                ViewUtils.setVisibilityIfChanged(inputLayout, View.GONE);
            } else {
                useDefaultContact = false;
                otherCheck.setImageResource(R.drawable.selected);
                otherInput.setText(UserSession.getCurrentUserInfo().getLinkEmail());
            }
        }
    }

    @Override
    protected void initListeners() {
        bindInfoCheck.setOnClickListener(new View.OnClickListener() {
            // 使用绑定的联系方式
            @Override
            public void onClick(View v) {
                // With nothing bound, the tap opens the bind page instead of selecting the option.
                // After binding, onActivityResult only refreshes the text, so the user must tap
                // again to select it.
                if (isPhoneMode && TextUtils.isEmpty(UserSession.getCurrentUserInfo().getPhone())) {
                    startPhoneBind();
                } else if (!isPhoneMode && TextUtils.isEmpty(UserSession.getCurrentUserInfo().getEmail())) {
                    startEmailBind();
                } else {
                    useDefaultContact = true;
                    bindInfoCheck.setImageResource(R.drawable.selected);
                    ViewUtils.setVisibilityIfChanged(inputLayout, View.GONE);
                    otherCheck.setImageResource(R.drawable.un_selected);
                }
            }
        });
        otherCheck.setOnClickListener(new View.OnClickListener() {
            // 使用输入框中的联系方式
            @Override
            public void onClick(View v) {
                // The "other" option is always selectable and reveals the input.
                useDefaultContact = false;
                otherCheck.setImageResource(R.drawable.selected);
                ViewUtils.setVisibilityIfChanged(inputLayout, View.VISIBLE);
                bindInfoCheck.setImageResource(R.drawable.un_selected);
            }
        });
        // The bind row opens the bind page even when a value is already bound.
        findViewById(R.id.activity_connect_info_show_rl_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneMode) {
                    startPhoneBind();
                } else {
                    startEmailBind();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is only checked for emptiness, and only when the default option is not
                // chosen. The input's hint text doubles as the prompt shown when the field is
                // empty.
                if (useDefaultContact || !TextUtils.isEmpty(otherInput.getText())) {
                    submitContact();
                } else {
                    showMessage(otherInput.getHint().toString());
                }
            }
        });
    }

    private void startPhoneBind() {
        Intent intent = new Intent(this, PhoneBindActivity.class);
        // The "havePhoneNum" flag is added when the username passes Validator.isPhoneNumber or a
        // phone is already bound; otherwise the extra is absent.
        if (Validator.isPhoneNumber(UserSession.getCurrentUserInfo().getUsername()) ||
                UserSession.getCurrentUserInfo().getPhone() != null) {
            intent.putExtra("havePhoneNum", true);
        }
        startActivityForResult(intent, bindRequestCode);
    }

    private void startEmailBind() {
        startActivityForResult(new Intent(this, EmailBindActivity.class), bindRequestCode);
    }

    /**
     * Sends exactly one entry: "tel" in phone mode or "linkemail" in email mode. The value is the
     * bound one or the typed one, depending on useDefaultContact.
     */
    private void submitContact() {
        HashMap<String, String> params = new HashMap<>();
        if (isPhoneMode) {
            if (useDefaultContact) {
                params.put("tel", UserSession.getCurrentUserInfo().getPhone());
            } else {
                params.put("tel", otherInput.getText().toString());
            }
        } else {
            if (useDefaultContact) {
                params.put("linkemail", UserSession.getCurrentUserInfo().getEmail());
            } else {
                params.put("linkemail", otherInput.getText().toString());
            }
        }
        // The 0 is passed through to the presenter unchanged; its reply arrives in onResult or
        // onFailed.
        presenter.updateInfo(0, params);
    }

    @Override
    public void onFailed(int stateCode, Object serializableObject, String errorMsg) {
        // A null error message falls back to a generic failure text.
        showMessage(errorMsg == null ? "修改失败" : errorMsg);
    }

    public void findAndSetResult(int stateCode, Object serializableObject, String result) {
        showMessage("修改成功");
        Intent intent = new Intent();
        String re;
        // Repeats the same choice as submitContact, reading the input again at the time the reply
        // arrives.
        if (isPhoneMode) {
            if(useDefaultContact) {
                re = UserSession.getCurrentUserInfo().getPhone();
            } else {
                re = otherInput.getText().toString();
            }
        } else {
            if(useDefaultContact) {
                re = UserSession.getCurrentUserInfo().getEmail();
            } else {
                re = otherInput.getText().toString();
            }
        }
        // The calling page reads the chosen contact value from the "result" extra.
        intent.putExtra("result", re);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful bind updates the text; the selection state and useDefaultContact are
        // left as they were.
        if (requestCode == bindRequestCode && resultCode == RESULT_OK) {
            if (isPhoneMode) {
                bindInfoText.setText(UserSession.getCurrentUserInfo().getPhone());
            } else {
                bindInfoText.setText(UserSession.getCurrentUserInfo().getEmail());
            }
        }
    }
}
