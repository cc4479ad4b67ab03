/*
 * Edits one text field of a traveler or merchant profile. The intent supplies the starting text,
 * an index into parallel title, hint and key arrays, which array set to use, and whether to save
 * on the server. Confirm either returns the text at once in the TAG_DESCRIPTION extra, or first
 * sends a one-entry map through MerchantInfoPresenter. In that case it finishes with the text on
 * onResult and re-enables confirm on onFailed. Back with unsaved changes asks through a dialog;
 * confirming exit returns the original text with RESULT_OK.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.presenter.MerchantInfoPresenter;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.torsanor.afccutil.dialog.MultiChooseDialog;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class InputInformationActivity extends BaseActivity<MerchantInfoPresenter> implements StateCallback, MultiChooseDialog.OnMultiChooseListener {
    /**
     * The same key carries the starting text in and the edited text back out in the result intent.
     */
    public static final String TAG_DESCRIPTION = "TAG_DESCRIPTION";
    /**
     * 文本类型传入key
     */
    public static final String TYPE = "TYPE";
    /**
     * 是否直接提交至服务器的传入key
     */
    public static final String TAG_SAVE_INSTANCE = "tag_save_instance";

    /**
     * Defaults to true, so the traveler arrays are used unless the caller passes false.
     */
    public static final String IDENTIFY_TYPE = "identify_type";
    /**
     * 输入框
     */
    private EditText contentEdit;

    private final String TAG;
    /**
     * 标题栏
     */
    private TextView titleView;
    /**
     * 退出提醒dialog
     */
    private MultiChooseDialog exitDialog;
    /**
     * 原数据
     */
    private String originalContent;
    /**
     * 提交
     */
    private TextView confirmView;

    /**
     * Traveler arrays are parallel, 12 entries each, indexed by textType. Index 2 gives the title
     * "电话", the phone hint and the request key "tel".
     */
    private String[] personalTitles;

    private String[] personalHints;

    private String[] personalKeys;

    /**
     * Merchant arrays are parallel, 9 entries each. Index 4 is the phone field with key "tel", and
     * index 5 is email with "linkemail".
     */
    private String[] merchantTitles;

    private String[] merchantHints;

    private String[] merchantKeys;
    /**
     * 键盘工具实例
     */
    private KeyboardUtil keyboardUtil;
    /**
     * 文本类型，在initData里初始化
     */
    private int textType;

    /**
     * 认证信息类型，true为旅游者认证信息，false为商家认证信息
     */
    private boolean travelerInfo;

    /**
     * 是否提交至服务器
     */
    private boolean submitToServer;

    public InputInformationActivity() {
        super();
        TAG = "InputInformationActivit";
        personalTitles = new String[]{
                "昵称",
                "名字",
                "电话",
                "邮箱",
                "学校",
                "职业/身份",
                "所在公司",
                "去过的国家/城市",
                "擅长服务",
                "旅游工作经验",
                "个人标签",
                "自我介绍"};

        personalHints = new String[]{
                "请输入你的昵称",
                "请输入你的名字",
                "请输入你的电话",
                "请输入你的邮箱",
                "请输入你的学校",
                "请输入你的职业/身份",
                "请输入你所在公司",
                "请输入你去过的国家/城市",
                "请输入擅长服务",
                "请输入旅游工作经验",
                "请输入个人标签，标签与标签之间用空格隔开",
                "请输入自我介绍"};

        // Used by submitInfo as the parameter name for the edited text.
        personalKeys = new String[]{
                "nickname",
                "zname",
                "tel",
                "linkemail",
                "schooldr",
                "jobdr",
                "companydr",
                "citysoftraveldr",
                "specialitydr",
                "experiencedr",
                "tag",
                "intro"};

        merchantTitles = new String[]{
                "商家名称",
                "联系人",
                "联系人职位",
                "昵称",
                "电话",
                "邮箱",
                "商家标签",
                "商家介绍",
                "代表作"};

        merchantHints = new String[]{
                "请输入商家名称",
                "请输入联系人",
                "请输入联系人职位",
                "请输入昵称",
                "请输入你的电话",
                "请输入你的邮箱",
                "请输入商家标签",
                "请输入商家介绍",
                "请输入代表作"
        };

        merchantKeys = new String[]{
                "zname",
                "linkman",
                "positionoflinkman",
                "nickname",
                "tel",
                "linkemail",
                "tag",
                "intro",
                "sjdbz"
        };
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_feature;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.common_main_header_tv_title);
        contentEdit = (EditText) findViewById(R.id.activity_product_feature_et_content);
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmView.setText(R.string.confirm);
    }

    @Override
    protected void initParams() {
        presenter = new MerchantInfoPresenter(this);
        Intent intent = getIntent();
        submitToServer = intent.getBooleanExtra(TAG_SAVE_INSTANCE, false);
        String content = intent.getStringExtra(TAG_DESCRIPTION);
        // A null start text makes originalContent empty, so canExit treats any typed text as a
        // change. setSelection puts the cursor at the end.
        if (content != null) {
            originalContent = content;
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        } else
            originalContent = "";
        // Defaults to index 0, the first entry of whichever array set is chosen.
        textType = intent.getIntExtra(TYPE, 0);
        travelerInfo = intent.getBooleanExtra(IDENTIFY_TYPE, true);
        LogUtil.debug(TAG, "initData: " + textType);
    }

    @Override
    protected void initData() {
        // Uses textType and travelerInfo from initParams. An index past the array end throws.
        if (travelerInfo) {
            titleView.setText(personalTitles[textType]);
            contentEdit.setHint(personalHints[textType]);
            // Only the phone and email indices change the keyboard type: traveler 2 and 3 here,
            // merchant 4 and 5 below.
            if (textType == 2)
                contentEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
            else if (textType == 3)
                contentEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            titleView.setText(merchantTitles[textType]);
            contentEdit.setHint(merchantHints[textType]);

            if (textType == 4)
                contentEdit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
            else if (textType == 5)
                contentEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        // hideKeyboard relies on this instance, so back and confirm need initData to have run.
        keyboardUtil = new KeyboardUtil(this, findViewById(R.id.activity_product_feature_ll_root), null);
    }

    @Override
    public void onBackEvent(View v) {
        onBackPressed();
    }

    @Override
    protected void initListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitToServer) {
                    // Disabled while the request is in flight; onFailed and onSaveSuccess enable
                    // it again.
                    confirmView.setEnabled(false);
                    submitInfo();
                } else
                    finishWithContent(contentEdit.getText().toString());
            }
        });
    }

    /**
     * @param content 输入的内容
     */
    private void finishWithContent(String content) {
        Intent intent = new Intent();
        intent.putExtra(TAG_DESCRIPTION, content);
        hideKeyboard();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 提交修改至服务器
     */
    private void submitInfo() {
        // Holds exactly one entry: the key for the current field mapped to the edited text.
        Map<String, String> params = new HashMap<>();
        if (travelerInfo)
            params.put(personalKeys[textType], contentEdit.getText().toString());
        else
            params.put(merchantKeys[textType], contentEdit.getText().toString());

        LogUtil.debug(TAG, "updateInfo: " + params);
        presenter.updateInfo(0, params);
    }

    @Override
    public void onBackPressed() {
        // When canExit returns false, the dialog is already showing and this back press is
        // swallowed; onChoose decides what happens next.
        if (canExit()) {
            hideKeyboard();
            super.onBackPressed();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (keyboardUtil.isKeyboardShown())
            keyboardUtil.toggleKeyboard();
    }

    public boolean canExit() {
        boolean flag = false;
        // Exact string comparison, so even an added space counts as a change and triggers the
        // dialog.
        if (!contentEdit.getText().toString().equals(originalContent)) {
            // A new dialog is created on each back press that finds changes.
            exitDialog = DialogHelper.getInstance().createMultiChooseDialog("内容已修改，确定退出？", this, R.layout.dialog_mutiple_bg);
            exitDialog.show();
        } else
            flag = true;
        return flag;
    }

    @Override
    public void onChoose(MultiChooseDialog dialog, boolean clickEnsure) {
        // Ensure discards the edits and returns the original text with RESULT_OK. Otherwise the
        // dialog closes and editing continues.
        if (clickEnsure) {
            dialog.dismiss();
            finishWithContent(originalContent);
        } else
            exitDialog.dismiss();
    }

    @Override
    public void onResult(int state, Object tag, Object data) {
        // The response data is cast to String; onSaveSuccess ignores it and returns the text from
        // the edit box.
        onSaveSuccess(state, tag, (String) data);
    }

    @Override
    public void onFailed(int state, Object tag, String reason) {
        confirmView.setEnabled(true);
        // A null reason falls back to a generic retry message.
        showMessage(reason == null ? "保存失败，请重试" : reason);
    }

    /**
     * 保存成功，返回输入的内容
     *
     * @param state function参数
     * @param tag   给控件打的Tag
     * @param data  Response数据
     */
    public void onSaveSuccess(int state, Object tag, String data) {
        confirmView.setEnabled(true);
        finishWithContent(contentEdit.getText().toString());
    }
}
