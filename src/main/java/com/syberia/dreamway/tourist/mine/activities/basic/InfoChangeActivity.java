/*
 * Edits one field of the current user's profile (nickname, signature, sex or age), chosen by the
 * integer "title_text" extra, which indexes titles and selects the row to show. initParams reads
 * that mode, initData shows the matching row and fills it from UserSession, and the header's right
 * text submits what was typed. submitValue sends the value with the session's username, passwd and
 * uid through BasicInfoPresenter. The presenter replies through onResult, which stores the value
 * in UserSession, persists it, posts a TypeHolder(2) event and finishes with RESULT_OK, or through
 * onFailed, which shows the reason. Sex works differently: tapping a row returns the choice in a
 * "sex" extra and sends no request.
 */
package com.syberia.dreamway.tourist.mine.activities.basic;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.callback.SimpleCallback;
import com.syberia.dreamway.tourist.presenter.BasicInfoPresenter;
import com.syberia.dreamway.views.EditCleanView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择性别/修改签名/修改昵称/修改年龄  的界面
 */
public class InfoChangeActivity extends BaseActivity<BasicInfoPresenter>
        implements SimpleCallback {

    private final String TAG = "InfoChangeActivity";
    /**
     * Indexed by mode: 0 nickname, 1 signature, 2 sex, 3 age, matching the branches in initData,
     * the save listener and submitValue.
     */
    private String[] titles = new String[]{"昵称","签名","性别","年龄"};

    private TextView titleText;
    private TextView saveText;
    private View nickRow;
    private View signRow;
    private View sexRow;
    private View ageRow;
    private EditCleanView nickEdit;
    private EditText signEdit;
    private EditCleanView ageEdit;
    private TextView countText;
    private View maleCheck;
    private View femaleCheck;
    /**
     * Which field is edited, 0 to 3. It is set once in initParams and read by every later step.
     */
    private int mode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_change;
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.common_main_header_tv_title);
        saveText = (TextView) findViewById(R.id.common_main_header_tv_right);

        nickRow = findViewById(R.id.activity_info_change_ll_nick);
        nickEdit = (EditCleanView) findViewById(R.id.activity_info_change_ecv_nick) ;

        signRow = findViewById(R.id.activity_info_change_ll_sign);
        signEdit = (EditText) findViewById(R.id.activity_info_change_et_sign);
        countText = (TextView) findViewById(R.id.activity_info_change_tv_num);

        sexRow = findViewById(R.id.activity_info_change_ll_sex);
        maleCheck =  findViewById(R.id.activity_info_change_cb_male);
        femaleCheck = findViewById(R.id.activity_info_change_cb_female);

        ageRow = findViewById(R.id.activity_info_change_ll_age);
        ageEdit = (EditCleanView) findViewById(R.id.activity_info_change_ecv_age);
    }

    @Override
    protected void initParams() {
        // Uses titleText and saveText, so initView must already have bound them.
        LogUtil.debug(TAG,"initData: ");
        presenter = new BasicInfoPresenter(this);
        // A missing extra defaults to 0, the nickname editor; a value outside 0 to 3 makes
        // titles[mode] throw below.
        mode = getIntent().getIntExtra("title_text",0);
        // Sex mode gets no save label because the sex is picked by tapping a row in onViewClick
        // rather than typed and saved.
        if (mode!=2)
            saveText.setText("保存");
        titleText.setText(titles[mode]);

    }

    @Override
    protected void initData() {
        LogUtil.debug(TAG,"initView: "+mode);

        if (mode == 0) {
            nickRow.setVisibility(View.VISIBLE);
            // Caps nickname input at 32 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(32)};
            nickEdit.setFilters(filters);
            if (!TextUtils.isEmpty(UserSession.getCurrentUserInfo().getNickname())) {
                LogUtil.debug(TAG,"initView: 设置昵称");
                nickEdit.setText(UserSession.getCurrentUserInfo().getNickname());
            }

        } else if (mode == 1) {

            signRow.setVisibility(View.VISIBLE);
            // Keeps the signature to at most 30 characters: keep is 30 minus the length dest will
            // have once the replaced range is removed. Example: dest has 28 characters and nothing
            // is selected, so keep = 30 - 28 = 2 and pasting "abcde" inserts "ab"; with 30
            // characters already, keep is 0 and the insert is dropped.
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    int keep = 30 - (dest.length() - (dend - dstart));
                    if (source.length() > keep) {
                        if (keep <= 0) {
                            return  "";
                        }
                        source = source.subSequence(0, keep);
                    }
                    return source;
                }
            };
            if (!TextUtils.isEmpty(UserSession.getCurrentUserInfo().getSignature())) {
                signEdit.setText(UserSession.getCurrentUserInfo().getSignature());
                // Places the cursor after the filled-in signature so typing appends to it.
                signEdit.setSelection(UserSession.getCurrentUserInfo().getSignature().length());
                // The counter is set here only when a signature exists; otherwise it keeps the
                // layout's text until the first edit.
                countText.setText(String.valueOf(30 - signEdit.getText().toString().length()));
            }

            signEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Shows the characters left, never below 0; e.g. 25 characters shows 5.
                    if (s.length() < 30) {
                        countText.setText(String.valueOf(30 - s.length()));
                    } else {
                        countText.setText(String.valueOf(0));
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            InputFilter[] filtersign = {filter};
            signEdit.setFilters(filtersign);

        } else if (mode == 2) {
            sexRow.setVisibility(View.VISIBLE);
            if("男".equals(UserSession.getCurrentUserInfo().getSex())){
                maleCheck.setVisibility(View.VISIBLE);
                LogUtil.verbose(TAG,"初始化：男");
            } else if( "女".equals(UserSession.getCurrentUserInfo().getSex())){
                femaleCheck.setVisibility(View.VISIBLE);
                LogUtil.verbose(TAG,"初始化：女");
            }
        } else if (mode == 3 ) {
            // Age takes at most three characters and opens the numeric keyboard.
            InputFilter[] filters = {new InputFilter.LengthFilter(3)};
            ageEdit.setFilters(filters);
            ageEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            ageRow.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(UserSession.getCurrentUserInfo().getAge())) {
                LogUtil.debug(TAG,"initView: 设置年龄");
                ageEdit.setText(UserSession.getCurrentUserInfo().getAge());
            }
        }
    }

    @Override
    protected void initListeners() {
        // Sex mode (2) has no branch here; an empty field shows its own hint as a toast instead of
        // submitting.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    if (!TextUtils.isEmpty(nickEdit.getText())) {
                        submitValue(nickEdit.getText());
                    } else {
                        showMessage(nickEdit.getHint());
                    }
                } else if(mode == 1){
                    if (!TextUtils.isEmpty(signEdit.getText())) {
                        submitValue(signEdit.getText().toString());
                    } else {
                        showMessage(signEdit.getHint().toString());
                    }
                } else if(mode == 3){
                    if (!TextUtils.isEmpty(ageEdit.getText())) {
                        submitValue(ageEdit.getText());
                    } else {
                        showMessage(ageEdit.getHint());
                    }
                }
            }
        });
    }

    private void submitValue(String value) {
        // Without a network no request is made and the screen stays open for another try.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showMessage(getString(R.string.net_no_internet));
        } else {
            Map<String, String> map = new HashMap<>();
            // The request carries the session's credentials and uid plus the one changed field,
            // keyed by mode.
            map.put("username", UserSession.getCurrentUserInfo().getUsername());
            map.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
            map.put("uid", UserSession.getCurrentUserInfo().getUid());
            if (mode == 0) {
                map.put("nickname", value);
            } else if(mode == 1){
                map.put("signature", value);
            }else if(mode== 3){
                // Age is read straight from ageEdit rather than from value; from the save listener
                // both hold the same text.
                map.put("age",ageEdit.getText());
            }
            presenter.setParams(map);
            // mode is passed as the request code; the outcome comes back to onResult or onFailed.
            presenter.onLoad(mode);
        }
    }

    /**
     * Runs only after the server accepted the change, so UserSession changes only on success. The
     * new value is re-read from the edit field, saved, announced with a TypeHolder(2) event, and
     * the screen closes with RESULT_OK.
     */
    private void saveAndFinish() {
        LogUtil.verbose(TAG,"发送消息");
        if (mode == 0) {
            UserSession.getCurrentUserInfo().setNickname(nickEdit.getText());
        } else if (mode == 1){
            UserSession.getCurrentUserInfo().setSignature(signEdit.getText().toString());
        }else if(mode== 3){
            UserSession.getCurrentUserInfo().setAge(ageEdit.getText());
        }
        UserSession.saveInfoEternal(this);
        EventBusHelper.getInstance().post(new TypeHolder(2));
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected void showMessage(String msg) {
        // A null message, such as a missing failure reason, falls back to a generic failure text.
        if (msg == null) { msg = "设置失败,请重试";}
        ToastUtil.showShort(this, msg);
    }

    /**
     * Handles taps on the male and female rows; other view ids are ignored.
     */
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.activity_info_change_rl_male:
                returnSex("男");
                break;
            case R.id.activity_info_change_rl_female:
                returnSex("女");
                break;
        }
    }

    /**
     * The chosen sex is only handed back to the caller in the "sex" extra with RESULT_OK; nothing
     * is sent to the server or stored in UserSession here.
     */
    private void returnSex(String sex){
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Any success result, whatever what or result hold, saves and closes.
     */
    @Override
    public void onResult(int what, Object tag, Object result) {
        saveAndFinish();
    }

    @Override
    public void onFailed(int what, Object tag, String reason) {
        showMessage(reason);
    }
}
