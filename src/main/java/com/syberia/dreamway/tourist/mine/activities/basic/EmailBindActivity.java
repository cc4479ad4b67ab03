/*
 * Walks the user through binding or changing an email address as a small state machine. state
 * picks one of three step layouts (verify, input, bound), and the change state reuses the verify
 * layout with different hint text. The header's next button moves from verify or change to input,
 * and the confirm button sends the new email and code through the presenter. A successful result
 * writes the email into the session and returns to the bound step. Back moves the state one step
 * backwards and only leaves the screen from the verify or bound step.
 */
package com.syberia.dreamway.tourist.mine.activities.basic;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.tourist.mine.presenter.TagDataPresenter;
import com.syberia.dreamway.utils.VerifyCodeHelper;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.views.EditCleanView;
import com.torsanor.afccutil.dialog.SingleChooseDialog;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.prefs.PrefsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的-基本资料-修改邮箱地址
 * EmailBindActivity
 */
public class EmailBindActivity extends BaseActivity<TagDataPresenter> implements StateCallback<Object> {
    private final String TAG = "EmailBindActivity";

    private TextView nextButton;

    private TextView boundEmailView;
    private EditCleanView currentEmailInput;
    private TextView hintView;
    private EditCleanView newEmailInput;
    private EditCleanView verifyCodeInput;
    private TextView verifyButton;
    private View confirmButton;

    private VerifyCodeHelper verifyCounter;

    /**
     * Current step, one of the STATE constants; refreshViews must be called after each change to
     * show the matching layout.
     */
    private int state;
    /**
     * True when the account has an email, either as the username or as a saved email; it decides
     * whether back from the input step goes to change or to verify.
     */
    private boolean hasBoundEmail;

    /**
     * Step layouts indexed by state value, so STATE_VERIFY, STATE_INPUT and STATE_BOUND must stay
     * 0, 1 and 2 to line up with these ids.
     */
    private int[] stepLayoutIds = new int[] {R.id.activity_email_bind_ll_1, R.id.activity_email_bind_ll_2, R.id.activity_email_bind_ll_3};
    private View[] stepViews = new View[stepLayoutIds.length];
    private final int STATE_VERIFY = 0;
    private final int STATE_INPUT = 1;
    private final int STATE_BOUND = 2;
    private final int STATE_CHANGE = 3;

    /**
     * Set once a bind succeeds, so leaving from the verify or bound step reports RESULT_OK.
     */
    private boolean emailChanged = false;

    @Override
    protected void initData() {
        // Starts at the bound step when any email is known, otherwise at verify. An email-like
        // username is shown in preference to the saved email, and boundEmailView is filled before
        // refreshViews reveals it.
        hasBoundEmail = UserSession.getCurrentUserInfo().getUsername().contains("@")
                || !TextUtils.isEmpty(UserSession.getCurrentUserInfo().getEmail());
        if (hasBoundEmail) {
            state = STATE_BOUND;
            boundEmailView.setText(UserSession.getCurrentUserInfo().getUsername().contains("@")
                    ? UserSession.getCurrentUserInfo().getUsername()
                    : UserSession.getCurrentUserInfo().getEmail());
        } else {
            state = STATE_VERIFY;
        }

        refreshViews();
        initPresenter();
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_bind;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("绑定邮箱地址");

        nextButton = (TextView) findViewById(R.id.common_main_header_tv_right);
        nextButton.setText("下一步");

        for (int i = 0; i < stepLayoutIds.length; i++) {
            stepViews[i] = findViewById(stepLayoutIds[i]);
        }

        currentEmailInput = (EditCleanView) findViewById(R.id.activity_email_bind_ecv_email);
        hintView = (TextView) findViewById(R.id.activity_email_bind_tv_hint);
        newEmailInput = (EditCleanView) findViewById(R.id.activity_email_bind_tv_email);
        verifyCodeInput = (EditCleanView) findViewById(R.id.activity_email_bind_et_verify);
        verifyButton = (TextView) findViewById(R.id.activity_email_bind_btn_verify);
        confirmButton = findViewById(R.id.activity_email_bind_btn_confirm);

        boundEmailView = (TextView) findViewById(R.id.activity_email_bind_tv_bind_email);
    }

    protected void initPresenter() {
        presenter = new TagDataPresenter(this);
        verifyCounter = new VerifyCodeHelper(this, verifyButton, "请输入绑定的邮箱地址");
    }

    protected void refreshViews() {
        // the change step reuses the first step's layout
        int state = this.state == STATE_CHANGE ? STATE_VERIFY : this.state;
        // Shows the one layout whose index equals the mapped state and hides the rest, changing
        // visibility only when it differs; for STATE_CHANGE (3) the mapped index is 0.
        for (int i = 0; i < stepLayoutIds.length; i++) {
            if (i == state) {
                if (stepViews[i].getVisibility() != View.VISIBLE) {
                    stepViews[i].setVisibility(View.VISIBLE);
                }
            } else {
                if (stepViews[i].getVisibility() != View.GONE) {
                    stepViews[i].setVisibility(View.GONE);
                }
            }
        }

        // This switch uses the real state: verify and change share a layout but get different
        // hints, and only these two show the next button.
        switch (this.state) {
            case STATE_VERIFY:
                hintView.setText("验证您的邮箱地址，云游会向您发送一封验证邮件。");
                nextButton.setVisibility(View.VISIBLE);
                break;
            case STATE_INPUT:
            case STATE_BOUND:
                if (nextButton.getVisibility() != View.GONE) {
                    nextButton.setVisibility(View.GONE);
                }
                break;
            case STATE_CHANGE:
                hintView.setText("如果您更改了邮件地址，您需要对邮件地址重新进行验证。");
                nextButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Reaching the bound step marks an email as bound, so after a successful bind, back from
        // the input step leads to change.
        if (this.state == STATE_BOUND) {
            hasBoundEmail = true;
        }
    }

    private void sendVerifyCode(String email) {
        verifyCounter.sendVerifyCode(email);
    }

    /**
     * Requires a non-blank email and a non-blank code, and shows the hint of the first missing
     * field as a toast. The email is also passed as the tag, which onResult reads back as the new
     * address.
     */
    private void bindNewEmail(String email) {
        if (email.trim().isEmpty()) {
            showToast(newEmailInput.getHint());
        } else if (TextUtils.isEmpty(verifyCodeInput.getText().trim())) {
            showToast(verifyCodeInput.getHint());
        } else {
            showLoading("正在上传，请稍后……");
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            params.put("nzm", verifyCodeInput.getText());
            presenter.setParams(params);
            presenter.loadByTag(email);
        }
    }

    private void showVerifySentDialog(final String email) {
        // Either choice in the dialog sends a verify code to the email, since clickRight is not
        // checked.
        DialogHelper.getInstance().createSingleChooseDialog("一封验证邮件已发送至" + email + "，请登陆你的邮件查收并通过邮箱验证。", this, R.layout.dialog_single_choose, new SingleChooseDialog.OnSingleChooseListener() {
            @Override
            public void onChoose(SingleChooseDialog dialog, boolean clickRight) {
                sendVerifyCode(email);
            }
        }).show();
    }

    @Override
    protected void initListeners() {
        newEmailInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only while both the email and the code are non-empty; the
                // code watcher below applies the same rule from the other side.
                if (s.length() == 0 || TextUtils.isEmpty(verifyCodeInput.getText())) {
                    if (confirmButton.isEnabled()) {
                        confirmButton.setEnabled(false);
                    }
                } else {
                    if (!confirmButton.isEnabled()) {
                        confirmButton.setEnabled(true);
                    }
                }
            }
        });

        verifyCodeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 || TextUtils.isEmpty(newEmailInput.getText())) {
                    if (confirmButton.isEnabled()) {
                        confirmButton.setEnabled(false);
                    }
                } else {
                    if (!confirmButton.isEnabled()) {
                        confirmButton.setEnabled(true);
                    }
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog for the address typed in the first step, copies that address
                // into the input step's field, then switches state.
                showVerifySentDialog(currentEmailInput.getText());
                newEmailInput.setText(currentEmailInput.getText());
                state = STATE_INPUT;
                refreshViews();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(newEmailInput.getText());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindNewEmail(newEmailInput.getText());
            }
        });

        // From the bound step, the change button shows the first layout with the change hint.
        findViewById(R.id.activity_email_bind_btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = STATE_CHANGE;
                refreshViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, cancels the HTTP requests held under this activity as tag.
        HttpHelper.getInstance().cancelByTag(this);
    }

    @Override
    public void onBackEvent(View v) {
        handleBack();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back and the header back button share this path. Input returns to change or verify depending
     * on hasBoundEmail, change returns to bound, and only verify or bound close the screen.
     */
    private void handleBack() {
        switch (state) {
            case STATE_VERIFY:
            case STATE_BOUND:
                if (emailChanged) {
                    setResult(RESULT_OK);
                }
                super.onBackPressed();
                break;
            case STATE_INPUT:
                if (hasBoundEmail) {
                    state = STATE_CHANGE;
                } else {
                    state = STATE_VERIFY;
                }
                refreshViews();
                break;
            case STATE_CHANGE:
                state = STATE_BOUND;
                refreshViews();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int state, Object tag, String reason) {
        hideLoading();
        showToast(reason);
    }

    /**
     * The state parameter shadows the field. The tag is the email given to loadByTag in
     * bindNewEmail, so it must be a String.
     */
    @Override
    public void onResult(int state, Object tag, Object data) {
        hideLoading();
        emailChanged = true;

        String email = (String) tag;
        UserSession.getCurrentUserInfo().setEmail(email);
        UserSession.saveInfoEternal(this);
        boundEmailView.setText(email);
        this.state = STATE_BOUND;
        refreshViews();

        // When the login is not an email, the sp_user_name preference is set to the new email.
        if (!UserSession.getCurrentUserInfo().getUsername().contains("@")) {
            PrefsStore.putObject(this, "sp_user_name", email);
        }

        // Code 2 is the event BasicInfoActivity answers by refreshing its rows.
        EventBusHelper.getInstance().post(new TypeHolder(2));
    }
}
