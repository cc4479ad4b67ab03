/*
 * Runs the phone-binding flow as a state machine: the user enters a number, requests an SMS code,
 * types it in and submits the pair to TagDataPresenter, either from the unbound state or when
 * changing an already bound number. state holds one of six values. updateState sets the header
 * texts for it, and updateViews shows one of four panels; the two change-number states reuse the
 * entry and verify panels. Code requests go straight through HttpHelper and start a 60-second
 * countdown, driven by a Timer thread that posts to a Handler to update the button. A successful
 * bind arrives in onResult, which stores the phone in UserSession, returns to the bound state and
 * sets phoneChanged so that leaving reports RESULT_OK.
 */
package com.syberia.dreamway.tourist.mine.activities.basic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.tourist.mine.presenter.TagDataPresenter;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.syberia.dreamway.utils.MaskHelper;
import com.syberia.dreamway.utils.http.HttpHelper;
import com.syberia.dreamway.utils.http.ResponseCallback;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.dialog.MultiChooseDialog;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号界面
 */
public class PhoneBindActivity extends BaseActivity<TagDataPresenter> implements StateCallback<Object> {

    private final String TAG = "PhoneBindActivity";

    // 绑定手机状态
    private final int STATE_UNBIND = 0, STATE_BINDING = 1, STATE_VERIFY = 2, STATE_BINDED = 3,
            STATE_CHANGE_INPUT = 4, STATE_CHANGE_VERIFY = 5;
    private final String TITLE_BIND = "绑定手机号码", TITLE_CHANGE = "更换手机号码",
            TEXT_NEXT = "下一步";

    /**
     * Used only for the soft keyboard: updateViews hides it through this before switching panels.
     */
    private KeyboardUtil progressHelper;

    private TextView titleText;
    private TextView rightText;
    private EditText phoneEdit, telEdit, codeEdit;
    private TextView sendCodeButton;
    private TextView myPhoneText;
    /**
     * One panel per state 0 to 3, filled from stateViewIds in the same order in initView.
     */
    private View[] stateViews = new View[4];
    private int[] stateViewIds = new int[]{R.id.activity_p_state_unbind,
            R.id.activity_p_state_binding, R.id.activity_p_state_ll_verify, R.id.activity_p_state_ll_binded};

    private int state;
    private Timer timer;
    private TimerTask countTask;

    private final int MAX_COUNTDOWN = 60;
    /**
     * Seconds left before a new code may be requested. It is decremented on the timer thread and
     * shown by the handler.
     */
    private int countdown = MAX_COUNTDOWN;
    /**
     * While true, the send-code button refuses new requests and shows the remaining seconds
     * instead.
     */
    private boolean counting = false;

    /**
     * Set once a bind succeeds, so that leaving the screen reports RESULT_OK to the caller.
     */
    private boolean phoneChanged = false;
    /**
     * The number the last code was sent to. bindPhone submits only when telEdit matches it; while
     * it is null, every bind attempt is refused.
     */
    private String requestedPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_bind;
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.common_main_header_tv_title);
        rightText = (TextView) findViewById(R.id.common_main_header_tv_right);
        phoneEdit = (EditText) findViewById(R.id.activity_p_et_phone);
        telEdit = (EditText) findViewById(R.id.activity_p_et_tel);
        codeEdit = (EditText) findViewById(R.id.activity_p_et_verify_code);
        sendCodeButton = (TextView) findViewById(R.id.activity_p_tv_get_verity);
        myPhoneText = (TextView) findViewById(R.id.activity_p_tv_my_phonenum);
        for (int i = 0; i < stateViewIds.length; i++) {
            stateViews[i] = findViewById(stateViewIds[i]);
        }
    }

    @Override
    protected void initData() {
        presenter = new TagDataPresenter(this);
        progressHelper = new KeyboardUtil(this,
                findViewById(R.id.activity_phone_bind_ll_root), null);
        timer = new Timer();
        // The caller says whether a number is already bound, and that sets the starting state.
        if (getIntent().getBooleanExtra("havePhoneNum", false)) { // 已经绑定电话号码
            state = STATE_BINDED;
        } else {
            state = STATE_UNBIND;
        }
        updateState(state);
    }

    /**
     * 对各种状态下的View进行初始化
     */
    private void updateState(int state) {
        switch (state) {
            case STATE_UNBIND: // 未绑定状态
                titleText.setText(TITLE_BIND);
                rightText.setText("");
                break;
            case STATE_BINDING: // 绑定中状态
                rightText.setText(TEXT_NEXT);
                break;
            case STATE_VERIFY: // 绑定验证中状态
                rightText.setText("");
                break;
            case STATE_BINDED: // 已绑定状态
                // Entering the bound state, including after a successful bind, clears all three
                // inputs so that a later change starts empty.
                telEdit.setText("");
                phoneEdit.setText("");
                codeEdit.setText("");
                titleText.setText(TITLE_BIND);
                rightText.setText("");
                // Shows the masked phone, falling back to the username when no phone is stored.
                myPhoneText.setText("您的手机号码:" + MaskHelper.maskName(
                        UserSession.getCurrentUserInfo().getPhone() == null ?
                                UserSession.getCurrentUserInfo().getUsername() :
                                UserSession.getCurrentUserInfo().getPhone()));
                break;
            case STATE_CHANGE_INPUT: // 更换手机号码中：输入新手机号状态
                titleText.setText(TITLE_CHANGE);
                rightText.setText(TEXT_NEXT);
                break;
            case STATE_CHANGE_VERIFY:// 更换手机号码中：输入验证码状态
                titleText.setText(TITLE_CHANGE);
                rightText.setText("");
                break;
        }
        updateViews(state);
    }

    /**
     * 切换页面内容
     */
    private void updateViews(int which) {
        // Hides an open keyboard before the panel it was typing into disappears.
        if (progressHelper.isKeyboardShown()) {
            progressHelper.toggleKeyboard();
        }
        // The change-number states reuse the panels of the binding and verify states.
        if (which == STATE_CHANGE_INPUT) which = STATE_BINDING;
        else if (which == STATE_CHANGE_VERIFY) which = STATE_VERIFY;
        for (int i = 0; i < stateViews.length; i++) {
            if (i != which) {
                if (stateViews[i].getVisibility() != View.GONE) {
                    stateViews[i].setVisibility(View.GONE);
                }
            } else {
                stateViews[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 处理点击View事件
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.activity_p_btn_bind: // 点击绑定
                state = STATE_BINDING;
                updateState(state);
                break;
            case R.id.activity_p_btn_verify: // 点击提交绑定申请
                // Both the number and the code must be filled; the first empty one has its hint
                // shown as a toast.
                if (TextUtils.isEmpty(telEdit.getText())) {
                    showToast(telEdit.getHint().toString());
                } else if (TextUtils.isEmpty(codeEdit.getText())) {
                    showToast(codeEdit.getHint().toString());
                } else {
                    bindPhone(telEdit.getText().toString(), codeEdit.getText().toString());
                }
                break;
            case R.id.activity_p_btn_change: // 点击更换手机
                state = STATE_CHANGE_INPUT;
                updateState(state);
                break;
        }
    }

    /**
     * 提交绑定手机申请
     */
    private void bindPhone(String phone, String code) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getString(R.string.net_no_internet));
        } else if (phone.equals(requestedPhone)) {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("nzm", code);
            showLoading("正在绑定，请稍后……");
            presenter.setParams(params);
            // The phone is passed as the tag, and onResult reads it back from tag to store as the
            // bound number.
            presenter.loadByTag(phone);
        } else {
            showToast("检测到您修改了电话号码，需要重新获取验证码");
        }
    }

    /**
     * 发送验证码
     *
     * @param editText 输入电话号码的编辑框
     * @return 验证码请求是否成功发起
     */
    private boolean sendCodeFrom(EditText editText) {
        // Returns true as soon as the request is issued, not when the server confirms it; server
        // failures are reported later through stopCountdown.
        boolean sendSuccess = false;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getString(R.string.net_no_internet));
        } else if (!TextUtils.isEmpty(editText.getText().toString())) {
            requestCode(editText.getText().toString());
            sendSuccess = true;
        } else {
            showToast(editText.getHint().toString());
        }
        return sendSuccess;
    }

    @Override
    protected void initListeners() {
        // 点击获取验证码的监听器
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counting) {
                    showToast(countdown + "s后再获取验证码吧");
                } else {
                    sendCodeFrom(telEdit);
                }
            }
        });
        // 点击顶部导航栏右侧按钮的监听器
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In states other than these two the right text is blank, and a click falls
                // through the switch with no effect.
                switch (state) {
                    case STATE_BINDING: // 如果在绑定中状态点击下一步
                        // Moves on only if the request was issued. The number is copied into
                        // telEdit because the verify panel resends and submits from that field.
                        if (sendCodeFrom(phoneEdit)) {
                            state = STATE_VERIFY;
                            updateState(state);
                            telEdit.setText(phoneEdit.getText());
                        }
                        break;
                    case STATE_CHANGE_INPUT: // 如果在更换手机号码中状态点击下一步
                        if (TextUtils.isEmpty(phoneEdit.getText())) {
                            showToast(phoneEdit.getHint().toString());
                        } else {
                            // Asks for confirmation before texting the new number. Only a positive
                            // choice with an issued request moves on, and the dialog is dismissed
                            // either way.
                            DialogHelper.getInstance().createMultiChooseDialog(
                                    "我们将发送验证码短信到这个号码：" + phoneEdit.getText().toString(),
                                    PhoneBindActivity.this, R.layout.dialog_verify,
                                    new MultiChooseDialog.OnMultiChooseListener() {
                                        @Override
                                        public void onChoose(MultiChooseDialog dialog, boolean positive) {
                                            if (positive && sendCodeFrom(phoneEdit)) {
                                                state = STATE_CHANGE_VERIFY;
                                                updateState(state);
                                                telEdit.setText(phoneEdit.getText().toString());
                                            }
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 处理返回键点击事件
     */
    @Override
    public void onBackEvent(View v) {
        handleBack();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back steps one state back along the flow and leaves only from the unbound or bound state,
     * returning RESULT_OK if a bind succeeded during this visit.
     */
    private void handleBack () {
        switch (state) {
            case STATE_UNBIND: // 如果在未绑定状态点击返回键则退出Activity
            case STATE_BINDED: // 如果在已绑定状态点击返回键则退出Activity
                if (phoneChanged) setResult(RESULT_OK);
                finish();
                break;
            case STATE_BINDING: // 如果在绑定中状态点击返回键则退回到未绑定状态
                state = STATE_UNBIND;
                updateState(state);
                break;
            case STATE_VERIFY: // 如果在输入验证码状态点击返回键则退回到绑定中状态
                state = STATE_BINDING;
                updateState(state);
                break;
            case STATE_CHANGE_INPUT: // 如果在更换手机号码中状态点击返回键则退到已绑定状态
                state = STATE_BINDED;
                updateState(state);
                break;
            case STATE_CHANGE_VERIFY:// 如果在验证码输入中状态点击返回键则退到更换手机号码中状态
                state = STATE_CHANGE_INPUT;
                updateState(state);
                break;
        }
    }

    /**
     * 执行获取验证码的网络请求
     */
    private void requestCode(String phone) {
        // The countdown starts before the request is sent, so the button locks at once; any
        // failure below stops it early.
        startCountdown();
        requestedPhone = phone;
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        HttpHelper.getInstance().requestWithParams("https://api.travel-app.example/pub/getnzm",
                params, new ResponseCallback<String>() {
                    private final String errorMessage = "获取验证码失败";

                    @Override
                    public void onResult(int responseCode, String result) {
                        LogUtil.verbose(TAG, "验证码：" + result);
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                            // Only status "1" counts as success, and then the countdown runs on.
                            // Otherwise the server's "error" text is shown, or the fixed message
                            // if that is empty.
                            if (!"1".equals(json.optString("status"))) {
                                if (!TextUtils.isEmpty(json.optString("error"))) {
                                    stopCountdown(json.optString("error"));
                                } else {
                                    stopCountdown(errorMessage);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is treated as a failure.
                            stopCountdown(errorMessage);
                        }
                    }

                    @Override
                    public void onError(int responseCode, String message, Object tag, Exception e,
                                        int statusCode, long t) {
                        stopCountdown(errorMessage);
                    }
                }, this);
    }

    /**
     * 开始获取验证码的倒计时
     */
    private void startCountdown() {
        LogUtil.verbose(TAG, "startCount");
        // Switches the button to its counting colour; the handler restores the other colour when
        // counting stops.
        sendCodeButton.setTextColor(-3618616);
        countdown = MAX_COUNTDOWN;
        counting = true;
        // A task left from an earlier request is cancelled so that only one countdown ticks.
        if (countTask != null) {
            countTask.cancel();
        }
        countTask = new TimerTask() {
            @Override
            public void run() {
                // Runs every second on the Timer's thread, starting at once. With countdown at 60
                // it posts message 1 and drops to 59, and so on down to 0. The tick that finds 0,
                // about 60 seconds in, stops the countdown without a toast.
                if (countdown != 0) {
                    handler.sendEmptyMessage(1);
                    countdown--;
                } else {
                    stopCountdown(null);
                }
            }
        };
        timer.schedule(countTask, 0, 1000);
    }

    /**
     * 停止获取验证码的倒计时并显示提示信息
     * @param errorText 提示信息文字，可为null
     */
    private void stopCountdown(String errorText) {
        LogUtil.verbose(TAG, "stopCount");
        // Only the timer passes null, so a toast appears only for request failures.
        if (errorText != null) showToast(errorText);
        counting = false;
        // The button reset goes through the handler because this can run on the timer thread.
        handler.sendEmptyMessage(2);
        if (countTask != null) {
            countTask.cancel();
        }
    }

    /**
     * Created while the activity is constructed, so its messages are handled on that thread's
     * looper, which lets timer ticks change the button. Message 1 shows the seconds left, and any
     * other value resets the label and colour.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.verbose(TAG, "what:" + msg.what);
            if (msg.what == 1) {
                sendCodeButton.setText(countdown + "s");
            } else {
                sendCodeButton.setText("重获验证码");
                sendCodeButton.setTextColor(-15749633);
            }
            return true;
        }
    });

    @Override
    protected void showToast(String msg) {
        if (msg == null) {
            msg = "绑定失败,请重试";
        }
        ToastUtil.showShort(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending code requests tagged with this activity, drops queued button updates and
        // stops the timer thread so that no tick touches the closed screen.
        HttpHelper.getInstance().cancelByTag(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onFailed(int what, Object tag, String reason) {
        // Closes the loading indicator opened in bindPhone; a null reason becomes the generic
        // failure text in showToast.
        hideProgress();
        showToast(reason);
    }

    @Override
    public void onResult(int what, Object tag, Object result) {
        hideProgress();
        // The tag is the phone string passed to loadByTag in bindPhone.
        String phone = (String) tag;
        phoneChanged = true;
        UserSession.getCurrentUserInfo().setPhone(phone);
        UserSession.saveInfoEternal(this);
        state = STATE_BINDED;
        updateState(state);
        // 如果登录用户名不是邮箱地址则更改登录用户名
        if (! UserSession.getCurrentUserInfo().getUsername().contains("@")) {
            PrefsStore.putObject(this, "sp_user_name", phone);
        }
        // Posts the same TypeHolder(2) event that the profile edit screen sends after saving.
        EventBusHelper.getInstance().post(new TypeHolder(2));
    }

}
