/*
 * Shows and edits the signed-in expert's profile. It reads the fields from the shared UserSession
 * user object and writes edits back to it. Most fields are edited in child screens started with
 * startActivityForResult. onActivityResult routes each result by request code, copies the returned
 * value into the session and the row, then persists the session and posts TypeHolder(2) on the
 * EventBus. Sex, education and birthday are edited in place through popups or a date dialog and
 * sent through MerchantInfoPresenter. Its callbacks reach handleResult on success or onFailed on
 * failure, which restores the row from the session, and a dataChanged flag makes onBackPressed
 * return RESULT_OK.
 */
package com.syberia.dreamway.merchant.main.activities.expert;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.main.activities.AlbumAllActivity;
import com.syberia.dreamway.merchant.main.activities.InputInformationActivity;
import com.syberia.dreamway.merchant.main.activities.LocationInformationActivity;
import com.syberia.dreamway.merchant.main.activities.VoiceActivity;
import com.syberia.dreamway.merchant.presenter.MerchantInfoPresenter;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.views.PickerView;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.views.BasicInfoView;
import com.torsanor.afccutil.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 达人端信息页面
 *
 * @see MerchantInfoPresenter
 * @see StateCallback
 */
public class ExpertInformationActivity extends BaseActivity<MerchantInfoPresenter> implements StateCallback {
    private final String logTag = "ExpertActivity";
    private ImageView avatarView;
    /**
     * Each row shows one profile field; showUserInfo fills them from the session and onViewClick
     * maps their ids to editors.
     */
    private BasicInfoView introView, labView, nickView, nameView, phoneView, emailView, schoolView, addressView,
        countryView, goodView, companyView, jobView, expView, birthView, sexView, eduView, scopeView, authView,
        videoView, voiceView;
    /**
     * Built once in initPopups and reused; sexPopup sends the choice at once, eduPopup only when
     * its complete button is tapped.
     */
    private PopupWindow sexPopup, eduPopup;
    private View rootView;
    private KeyboardUtil keyboardWatcher;
    /**
     * Main-thread handler used only to delay the keyboard toggle in hideKeyboard; onDestroy clears
     * anything still pending.
     */
    private Handler handler = new Handler();
    /**
     * Zero means no birthday is known, in which case showDatePicker opens on the current date.
     */
    private long birthMillis;//存储生日时间戳(毫秒)
    private boolean dataChanged;//信息是否做了修改，返回时据此设置结果
    /**
     * Request codes for child screens; they must stay distinct because onActivityResult picks its
     * branch by requestCode alone.
     */
    private final int REQUEST_AVATAR = 110;
    private final int REQUEST_NICK = 120;
    private final int REQUEST_NAME = 130;
    private final int REQUEST_PHONE = 150;
    private final int REQUEST_EMAIL = 160;
    private final int REQUEST_RANGE = 170;
    private final int REQUEST_AUTH = 180;
    private final int REQUEST_SCHOOL = 200;
    private final int REQUEST_JOB = 210;
    private final int REQUEST_COMPANY = 220;
    private final int REQUEST_COUNTRY = 230;
    private final int REQUEST_GOOD = 240;
    private final int REQUEST_EXP = 250;
    private final int REQUEST_ADDRESS = 260;
    private final int REQUEST_LAB = 270;
    private final int REQUEST_INTRO = 280;
    private final int REQUEST_VIDEO = 290;
    private final int REQUEST_VOICE = 300;
    /**
     * Shown in the voice row when a recording exists, both at load and after VoiceActivity reports
     * one.
     */
    private final String voiceText = "留下录音";
    /**
     * Kept current by the KeyboardUtil listener; hideKeyboard toggles only when this is true, so a
     * hidden keyboard is not opened by the toggle.
     */
    private boolean keyboardShown = false;
    /**
     * Last known address, built from the session in showUserInfo or replaced by the Category
     * returned from LocationInformationActivity.
     */
    private Category locationInfo;
    
    /**
     * 执行p层中回调的action
     */
    @Override
    public void onResult(int state, Object result, Object tag) {
        // The tag is cast to String, so the presenter must hand back a String or null here.
        handleResult(state, result, ((String) tag));
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_info;
    }
    
    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: loadData fills eduView from the session before initPopups reads that text
        // to preselect the picker entry.
        initPresenter();
        loadData();
        initPopups();
    }
    
    /**
     * 绑定控件
     * <p>
     * 生日的输入用对话框{@link DatePickerDialog}<br>
     * 性别和学历输入用{@link PopupWindow}<br>
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("达人资料");
        rootView = findViewById(R.id.activity_expert_info_root);
        schoolView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_school);
        labView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_lab);
        avatarView = (ImageView) findViewById(R.id.activity_expert_info_sriv_avatar);
        companyView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_company);
        nameView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_name);
        nickView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_nick);
        phoneView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_phone);
        emailView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_email);
        jobView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_job);
        birthView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_birth);
        sexView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_sex);
        eduView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_edu);
        countryView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_country);
        goodView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_good);
        expView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_exp);
        addressView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_address);
        introView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_intro);
        videoView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_video);
        voiceView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_voice);
        scopeView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_range);
        authView = (BasicInfoView) findViewById(R.id.activity_expert_info_biv_auth);
    }
    
    protected void initPresenter() {
        presenter = new MerchantInfoPresenter(this);
        // Media counts are requested only when no picture count is cached; handleResult's state 10
        // branch is the one that redraws the media row from those counts.
        if (UserSession.getPicNum() == null) {
            presenter.loadMerchantStats(UserSession.getCurrentUserInfo().getUid());
        }
        // Tracks keyboard visibility on rootView so hideKeyboard knows whether a toggle is needed;
        // rootView must already be bound by initView.
        keyboardWatcher = new KeyboardUtil(this, rootView, new KeyboardUtil
            .KeyboardListener() {
            
            @Override
            public void onKeyboardChanged(boolean isShown) {
                keyboardShown = isShown;
            }
        });
    }
    
    /**
     * Only rebinds the rows from the session; nothing is fetched here.
     */
    protected void loadData() {
        showUserInfo();
    }
    
    @SuppressLint("InflateParams")
    private void initPopups() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.pw_select_sex, null);
        popupView.findViewById(R.id.pw_select_sex_female).setOnClickListener(new
            View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is set before the request so the update sends that text; onFailed state
                // 3 restores the session value if the save fails, and handleResult state 3 copies
                // this text into the session on success.
                sexPopup.dismiss();
                sexView.setText("女");
                Map<String, String> params = new HashMap<>();
                params.put("sex", sexView.getText());
                presenter.updateInfo(3, params);
            }
        });
        popupView.findViewById(R.id.pw_select_sex_male).setOnClickListener(new
            View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the other choice, with state 3 and the other value.
                sexPopup.dismiss();
                sexView.setText("男");
                Map<String, String> params = new HashMap<>();
                params.put("sex", sexView.getText());
                presenter.updateInfo(3, params);
            }
        });
        // Focusable popup with a translucent background, so a touch outside it dismisses it.
        sexPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sexPopup.setAnimationStyle(R.style.dialogstyle);
        ColorDrawable dw = new ColorDrawable(0x40000000);
        sexPopup.setBackgroundDrawable(dw);
        popupView = inflater.inflate(R.layout.pw_picker, null);
        popupView.findViewById(R.id.pw_picker_tv_cancel).setOnClickListener(new View
            .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the listener below, which puts the saved education back, so
                // cancelling undoes the live preview written by onSelect.
                eduPopup.dismiss();
            }
        });
        popupView.findViewById(R.id.pw_picker_tv_complete).setOnClickListener(new View
            .OnClickListener() {
            @Override
            public void onClick(View v) {
                // eduView already holds the picked value because onSelect writes it live; that
                // text is sent both as the field value and as the tag.
                Map<String, String> param = new HashMap<>();
                String edu = eduView.getText();
                param.put("educationdr", edu);
                presenter.updateInfoWithTag(2, param, edu);
                // dismiss runs the listener that restores the saved education, so the chosen text
                // is set again afterwards to keep it visible while the request runs.
                eduPopup.dismiss();
                eduView.setText(edu);
            }
        });
        PickerView pickerView = (PickerView) popupView.findViewById(R.id.pw_picker_pv_edu);
        // The first entry stands for no selection and maps to an empty row in onSelect.
        ArrayList<String> list = new ArrayList<>(Arrays.asList("请选择", "小学", "初中", "高中", "大专", "本科", "硕士",
            "博士"));
        pickerView.setData(list);
        // Preselects the saved education; an empty row starts at the placeholder at index 0.
        if (TextUtils.isEmpty(eduView.getText())) {
            pickerView.setSelected(0);
        } else {
            pickerView.setSelected(eduView.getText());
        }
        pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
            
            @Override
            public void onSelect(String text) {
                if (text.equals("请选择")) {
                    eduView.setText("");
                } else {
                    eduView.setText(text);
                }
            }
        });
        eduPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        eduPopup.setAnimationStyle(R.style.dialogstyle);
        // Fully transparent background, unlike the sex popup, but still set so outside touches
        // dismiss it.
        dw = new ColorDrawable(0x00000000);
        eduPopup.setBackgroundDrawable(dw);
        eduPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the value stored in the session, so only a choice the server accepted
                // stays in the row; null becomes an empty row.
                String saved = UserSession.getCurrentUserInfo().getEducationdr();
                eduView.setText(saved == null ? "" : saved);
            }
        });
    }
    
    private void showUserInfo() {
        UserInfo2 userInfo = UserSession.getCurrentUserInfo();
        
        showScope();
        if (!TextUtils.isEmpty(userInfo.getTouxiang())) {
            ImageLoader.getInstance().loadCameraRound(this, avatarView, userInfo
                .getTouxiang());
        }
        // Both approval fields feed one summary; showApproveState decides how the pair maps to
        // text.
        showApproveState(authView, UserSession.getCurrentUserInfo().getApprove_daren(),
            UserSession.getCurrentUserInfo().getApprove_sfdaren());
        if (!TextUtils.isEmpty(userInfo.getZname())) {
            nameView.setText(userInfo.getZname());
        }
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nickView.setText(userInfo.getNickname());
        }
        if (!TextUtils.isEmpty(userInfo.getTel())) {
            phoneView.setText(userInfo.getTel());
        }
        if (!TextUtils.isEmpty(userInfo.getLinkEmail())) {
            emailView.setText(userInfo.getLinkEmail());
        }
        if (!TextUtils.isEmpty(userInfo.getBirthdaydr())) {
            // birthdaydr holds whole seconds as text; appending three zeros turns it into
            // milliseconds, e.g. "1500000000" becomes 1500000000000. A non-numeric value would
            // throw NumberFormatException here.
            birthMillis = Long.parseLong(userInfo.getBirthdaydr() + "000");
            String birth = DateUtils.formatTime(getString(R.string.date_format),
                birthMillis);
            birthView.setText(birth);
        }
        if (!TextUtils.isEmpty(userInfo.getSex())) {
            sexView.setText(userInfo.getSex());
        }
        if (!TextUtils.isEmpty(userInfo.getEducationdr())) {
            eduView.setText(userInfo.getEducationdr());
        }
        if (!TextUtils.isEmpty(userInfo.getSchooldr())) {
            schoolView.setText(userInfo.getSchooldr());
        }
        if (!TextUtils.isEmpty(userInfo.getJobdr())) {
            jobView.setText(userInfo.getJobdr());
        }
        if (!TextUtils.isEmpty(userInfo.getCompanydr())) {
            companyView.setText(userInfo.getCompanydr());
        }
        if (!TextUtils.isEmpty(userInfo.getCitysoftraveldr())) {
            countryView.setText(userInfo.getCitysoftraveldr());
        }
        if (!TextUtils.isEmpty(userInfo.getSpecialitydr())) {
            goodView.setText(userInfo.getSpecialitydr());
        }
        if (!TextUtils.isEmpty(userInfo.getExperiencedr())) {
            expView.setText(userInfo.getExperiencedr());
        }
        // A saved address also rebuilds locationInfo from the session's id, name and map
        // coordinates, with amapx stored in classsys1 and amapy in classsys0.
        if (!TextUtils.isEmpty(userInfo.getAddress())) {
            addressView.setText(userInfo.getAddress());
            locationInfo = new Category();
            locationInfo.setId(userInfo.getAddressid());
            locationInfo.setName(userInfo.getAddress());
            locationInfo.setClasssys1(userInfo.getAmapx());
            locationInfo.setClasssys0(userInfo.getAmapy());
        }
        // The tag list is shown space-separated by stripping the first and last characters of its
        // toString and turning each comma into a space.
        if (userInfo.getTag() != null) {
            StringBuilder sb = new StringBuilder(userInfo.getTag().toString());
            // For a list that prints as [a, b] this leaves "a, b", and the loop below makes it "a
            // b" with two spaces, because only the comma is replaced and the space after it stays.
            sb.deleteCharAt(0).deleteCharAt(sb.length() - 1);
            // Each pass replaces the first remaining comma, so the loop ends once indexOf finds
            // none.
            while (true) {
                int index = sb.indexOf(",");
                if (index == -1) break;
                else {
                    sb.deleteCharAt(index);
                    sb.insert(index, " ");
                }
            }
            labView.setText(sb.toString());
        }
        if (!TextUtils.isEmpty(userInfo.getIntro())) {
            introView.setText(userInfo.getIntro());
        }
        showMediaState();
        // Only null is checked, so an empty voice URL still shows the recording label.
        if (userInfo.getVoiceurl() != null) {
            voiceView.setText(voiceText);
        }
    }
    
    public void onViewClick(View v) {
        // Ids not listed here fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.activity_expert_info_ll_avatar:
                pickAvatar();
                break;
            case R.id.activity_expert_info_biv_nick:
                // The number passed to startInputActivity selects the kind of input; it is paired
                // with its own request code so the answer returns to the right row.
                startInputActivity(0, nickView.getText(), REQUEST_NICK);
                break;
            case R.id.activity_expert_info_biv_name:
                startInputActivity(1, nameView.getText(), REQUEST_NAME);
                break;
            case R.id.activity_expert_info_biv_sex:
                // The keyboard is hidden first so it does not cover the popup shown at the bottom
                // of rootView; the toggle itself runs 100 ms later.
                hideKeyboard();
                sexPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.activity_expert_info_biv_birth:
                hideKeyboard();
                showDatePicker();
                break;
            case R.id.activity_expert_info_biv_phone:
                // Phone and email open the same screen; the phone case adds no extra, the email
                // case adds isPhone false, and both read their answer from the "result" extra.
                Intent intent = new Intent(this, ConnectInfoShowActivity.class);
                startActivityForResult(intent, REQUEST_PHONE);
                break;
            case R.id.activity_expert_info_biv_email:
                intent = new Intent(this, ConnectInfoShowActivity.class);
                intent.putExtra("isPhone", false);
                startActivityForResult(intent, REQUEST_EMAIL);
                break;
            case R.id.activity_expert_info_biv_range:
                intent = new Intent(this, ExpertServiceActivity.class);
                startActivityForResult(intent, REQUEST_RANGE);
                break;
            case R.id.activity_expert_info_biv_auth:
                intent = new Intent(this, ExpertAuthActivity.class);
                startActivityForResult(intent, REQUEST_AUTH);
                break;
            case R.id.activity_expert_info_biv_edu:
                hideKeyboard();
                eduPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.activity_expert_info_biv_school:
                startInputActivity(4, schoolView.getText(), REQUEST_SCHOOL);
                break;
            case R.id.activity_expert_info_biv_job:
                startInputActivity(5, jobView.getText(), REQUEST_JOB);
                break;
            case R.id.activity_expert_info_biv_company:
                startInputActivity(6, companyView.getText(),
                    REQUEST_COMPANY);
                break;
            case R.id.activity_expert_info_biv_country:
                startInputActivity(7, countryView.getText(),
                    REQUEST_COUNTRY);
                break;
            case R.id.activity_expert_info_biv_good:
                startInputActivity(8, goodView.getText(), REQUEST_GOOD);
                break;
            case R.id.activity_expert_info_biv_exp:
                startInputActivity(9, expView.getText(), REQUEST_EXP);
                break;
            case R.id.activity_expert_info_biv_address:
                intent = new Intent(this, LocationInformationActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            case R.id.activity_expert_info_biv_lab:
                startInputActivity(10, labView.getText(), REQUEST_LAB);
                break;
            case R.id.activity_expert_info_biv_intro:
                startInputActivity(11, introView.getText(),
                    REQUEST_INTRO);
                break;
            case R.id.activity_expert_info_biv_video:
                intent = new Intent(this, AlbumAllActivity.class);
                startActivityForResult(intent, REQUEST_VIDEO);
                break;
            case R.id.activity_expert_info_biv_voice:
                intent = new Intent(this, VoiceActivity.class);
                startActivityForResult(intent, REQUEST_VOICE);
                break;
        }
    }
    
    @Override
    public void onBackEvent(View v) {
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed, which finishes the activity and delivers
        // the result; with no change the caller gets the default result.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
    
    private void hideKeyboard() {
        if (keyboardShown) {
            // Dropping pending callbacks first means quick repeated taps queue only one toggle, so
            // a second toggle cannot reopen the keyboard.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    keyboardWatcher.toggleKeyboard();
                }
            }, 100);
        }
    }
    
    /**
     * content preloads the editor with the row's current text; onActivityResult reads the edited
     * text back from the same TAG_DESCRIPTION key.
     */
    private void startInputActivity(int type, String content, int requestCode) {
        Intent intent = new Intent(this, InputInformationActivity.class);
        intent.putExtra("tag_save_instance", true);
        intent.putExtra("TAG_DESCRIPTION", content);
        intent.putExtra("TYPE", type);
        startActivityForResult(intent, requestCode);
    }
    
    private void showDatePicker() {
        // The dialog opens on the stored birthday, or on today when birthMillis is zero.
        Calendar calendar = Calendar.getInstance();
        if (birthMillis != 0) {
            calendar.setTimeInMillis(birthMillis);
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() { // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The chosen date keeps the time of day already in calendar and is compared with
                // the current instant; a later moment only shows an error and changes nothing.
                calendar.set(year, monthOfYear, dayOfMonth);
                // 更新日期
                long startDate = calendar.getTimeInMillis();     //已选
                Calendar today = Calendar.getInstance();
                long endDate = today.getTimeInMillis();  //今天
                if (startDate > endDate) {
                    showToast("生日填入错误");
                } else {
                    // The row and birthMillis change before the server answers; onFailed state 1
                    // puts the session value back into the row if the save fails.
                    birthMillis = calendar.getTimeInMillis();
                    birthView.setText(DateUtils.formatTime(getString(R.string.date_format),
                        birthMillis));
                    Map<String, String> map = new HashMap<>();
                    // The server field holds seconds, so the milliseconds are converted back
                    // before sending, and the same seconds text is passed as the tag.
                    String birth = DateUtils.toSeconds(birthMillis);
                    map.put("birthdaydr", birth);
                    presenter.updateInfoWithTag(1, map, birth);
                }
            }
        },
            // 设置初始日期
            calendar.get(Calendar.YEAR), calendar
            .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    
    private void pickAvatar() {
        // Asks the picker for one photo; the path comes back in onActivityResult under
        // REQUEST_AVATAR.
        ImagePickerUtil.pickPhotos(this, 1, REQUEST_AVATAR);
    }
    
    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops a pending keyboard toggle so it cannot run after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns OK latches dataChanged to true.
        // Nothing here resets it, and onBackPressed reports it to the caller.
        if (!dataChanged) dataChanged = RESULT_OK == resultCode;
        // Only the first selected path is used. A null bitmap from CompressUtil stops here with a
        // format message, before the preview or the upload.
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null) {
            ArrayList<String> photos = ImagePickerUtil.getSelectedPhotos(data);
            if (photos != null && photos.size() != 0) {
                Bitmap mBitmap = CompressUtil.INSTANCE.loadBitmap(photos.get(0), false);
                if (mBitmap==null){
                    showToast("请传入PNG格式或JPG格式的图片");
                    return;
                }
                avatarView.setImageBitmap(mBitmap);
                LogUtil.debug(logTag, "onActivityResult: " + photos.get(0));
                // The preview is shown at once; the success callback, state 0, reloads the avatar
                // from the session URL, saves the session and posts the refresh event.
                presenter.saveAvatar(photos.get(0));
            }
        } else if (REQUEST_NICK == requestCode && resultCode == RESULT_OK && data != null) { //昵称
            // A null extra clears only the row and leaves the session nickname as it was; the text
            // fields below follow the same pattern, except experience, which also clears its
            // session value.
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content == null) {
                nickView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setNickname(content);
                nickView.setText(content);
            }
        } else if (REQUEST_NAME == requestCode && resultCode == RESULT_OK && data != null) { //真名
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content == null) {
                nameView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setZname(content);
                nameView.setText(content);
            }
        } else if (REQUEST_PHONE == requestCode && resultCode == RESULT_OK && data != null) { //手机号
            String content = data.getStringExtra("result");
            if (content == null) {
                phoneView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setTel(content);
                phoneView.setText(content);
            }
        } else if (REQUEST_EMAIL == requestCode && resultCode == RESULT_OK && data != null) { //邮箱
            String content = data.getStringExtra("result");
            if (content == null) {
                emailView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setLinkEmail(content);
                emailView.setText(content);
            }
        } else if (REQUEST_RANGE == requestCode && resultCode == RESULT_OK) { //业务范围
            showScope();
        } else if (REQUEST_AUTH == requestCode && resultCode == RESULT_OK) { //达人认证
            showApproveState(authView, UserSession.getCurrentUserInfo().getApprove_daren(), UserSession.getCurrentUserInfo().getApprove_sfdaren());
        } else if (REQUEST_JOB == requestCode && resultCode == RESULT_OK && data != null) { //职业/身份
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content == null) {
                jobView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setJobdr(content);
                jobView.setText(content);
            }
        } else if (REQUEST_SCHOOL == requestCode && resultCode == RESULT_OK && data != null) { //学校
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content == null) {
                schoolView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setSchooldr(content);
                schoolView.setText(content);
            }
        } else if (REQUEST_COMPANY == requestCode && resultCode == RESULT_OK && data != null) { //公司
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content == null) {
                companyView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setCompanydr(content);
                companyView.setText(content);
            }
        } else if (REQUEST_COUNTRY == requestCode && resultCode == RESULT_OK && data != null) { //去过的国家
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content == null) {
                countryView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setCitysoftraveldr(content);
                countryView.setText(content);
            }
        } else if (REQUEST_GOOD == requestCode && resultCode == RESULT_OK && data != null) { //擅长的版块
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content == null) {
                goodView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setSpecialitydr(content);
                goodView.setText(content);
            }
        } else if (REQUEST_EXP == requestCode && resultCode == RESULT_OK && data != null) { //带路经验
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content == null) {
                expView.setText("");
                UserSession.getCurrentUserInfo().setExperiencedr("");
            } else {
                expView.setText(content);
                UserSession.getCurrentUserInfo().setExperiencedr(content);
            }
        } else if (REQUEST_LAB == requestCode && resultCode == RESULT_OK && data != null) { //标签
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content != null) {
                LogUtil.debug(logTag, "Label:onActivityResult: " + content);
                ArrayList<String> tags = new ArrayList<>();
                // Runs of two or more spaces collapse to one, which also undoes the double spaces
                // showUserInfo produces: "a  b" becomes "a b" and yields [a, b].
                String s = content.replaceAll(" {2,}", " ");
                // Each tag is the text from start up to the next space. The text after the last
                // space is a tag too, so "a b " and "a b" both yield [a, b].
                for (int start = 0, end = 0; ; ) {
                    // A leading space gives an empty first tag, since end equals start on the
                    // first pass; empty content yields no tags.
                    end = s.indexOf(" ", start);
                    if (end == -1) {
                        if (start < s.length()) tags.add(s.substring(start));
                        break;
                    } else {
                        tags.add(s.substring(start, end));
                    }
                    start = end + 1;
                }
                LogUtil.debug(logTag, "Label:onActivityResult: " + tags);
                UserSession.getCurrentUserInfo().setTag(tags);
                // The row shows the collapsed text itself, not text rebuilt from the list.
                labView.setText(s);
            } else {
                labView.setText("");
            }
        } else if (REQUEST_INTRO == requestCode && resultCode == RESULT_OK && data != null) { //达人介绍
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if (content == null) {
                introView.setText("");
            } else {
                UserSession.getCurrentUserInfo().setIntro(content);
                introView.setText(content);
            }
        } else if (REQUEST_VIDEO == requestCode && resultCode == RESULT_OK) {
            showMediaState();
        } else if (REQUEST_ADDRESS == requestCode && resultCode == RESULT_OK && data != null) {
            // A missing location leaves both the row and locationInfo unchanged.
            Category location = (Category) data.getSerializableExtra("TAG_LOCATION");
            if (location != null) {
                locationInfo = location;
                addressView.setText(location.getName());
            }
        } else if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            // The boolean extra says whether a recording now exists; false clears the row.
            boolean haveVoice = data.getBooleanExtra("tag_voice_path", false);
            if (haveVoice) {
                voiceView.setText(voiceText);
            } else {
                voiceView.setText("");
            }
        }
        // Every successful child result except the avatar persists the session and posts
        // TypeHolder(2); for the avatar, handleResult state 0 does both after the upload.
        if (resultCode==RESULT_OK && requestCode!=REQUEST_AVATAR){
            UserSession.saveInfoEternal(this);
            EventBus.getDefault().post(new TypeHolder(2));
        }
    }
    
    /**
     * Strips the first and last characters of the scope's toString, so a list printed as [a, b]
     * shows "a, b"; text of length one or less is shown as is, and null shows an empty row.
     */
    private void showScope() {
        if (UserSession.getCurrentUserInfo().getScope() != null) {
            StringBuilder sb = new StringBuilder(UserSession.getCurrentUserInfo()
                .getScope().toString());
            if (sb.length() > 1) {
                sb.deleteCharAt(0);
                sb.deleteCharAt(sb.length() - 1);
            }
            scopeView.setText(sb.toString());
        } else scopeView.setText("");
    }
    
    private void showApproveState(BasicInfoView show, String firstState, String secondState) {
        int currentState;
        // Checks run in priority order, so any approved item beats review or rejection: ("1","3")
        // shows one passed, ("3","2") shows under review, and ("2",null) shows rejected. Any other
        // pair, including two nulls, shows an empty row.
        if ("1".equals(firstState) && "1".equals(secondState)) {
            currentState = 0;
        } else if ("1".equals(firstState) || "1".equals(secondState)) {
            currentState = 1;
        } else if ("3".equals(firstState) || "3".equals(secondState)) {
            currentState = 2;
        } else if ("2".equals(firstState) || "2".equals(secondState)) {
            currentState = 3;
        } else {
            currentState = 4;
        }
        if (currentState == 0) show.setText("已通过两项");
        else if (currentState == 1) show.setText("已通过一项");
        else if (currentState == 2) show.setText("审核中");
        else if (currentState == 3) show.setText("审核未通过");
        else show.setText("");
    }
    
    private void showMediaState() {
        // Both cached counts must be non-empty; an unparsable count is taken as zero, so "x" and
        // "2" add up to 2 and show the uploaded label. Only a total of zero clears the row.
        if (!TextUtils.isEmpty(UserSession.getVideoNum()) && !TextUtils.isEmpty(UserSession.getPicNum())) {
            int vm = 0;
            try {
                vm = Integer.parseInt(UserSession.getVideoNum());
            } catch (NumberFormatException ignored) {
            }
            int pm = 0;
            try {
                pm = Integer.parseInt(UserSession.getPicNum());
            } catch (NumberFormatException ignored) {
            }
            if (vm + pm != 0) videoView.setText("已上传内容");
            else videoView.setText("");
        } else videoView.setText("");
    }
    
    /**
     * State 10 only redraws the media row. Every other state updates the session field for its
     * request, persists the session and shows the success toast; states outside 0 to 3 go straight
     * to saving. dataChanged is set in every case, so even a media refresh makes back return
     * RESULT_OK.
     */
    public void handleResult(int state, Object result, String msg) {
        if (state == 10) { //后台获取的照片视频
            showMediaState();
        } else {
            if (state == 0) {
                // The avatar is reloaded from the session URL, not from result.
                ImageLoader.getInstance().loadCameraRound(this, avatarView,
                    UserSession.getCurrentUserInfo().getTouxiang());
                EventBus.getDefault().post(new TypeHolder(2));
            } else if (state == 1) {
                // The returned seconds text becomes the stored birthday and is reformatted, so the
                // row matches the session.
                if (result != null) {
                    UserSession.getCurrentUserInfo().setBirthdaydr((String) result);
                    birthView.setText(DateUtils.formatTimeString(getString(R.string
                        .date_format), UserSession.getCurrentUserInfo().getBirthdaydr()));
                }
            } else if (state == 2) {
                if (result != null) {
                    UserSession.getCurrentUserInfo().setEducationdr((String) result);
                }
            } else if (state == 3) {
                // The popup already set the sex row, so its text is copied into the session.
                UserSession.getCurrentUserInfo().setSex(sexView.getText());
            }
            UserSession.saveInfoEternal(this);
            onSaveSuccess();
        }
        dataChanged = true;
    }
    
    @Override
    public void onFailed(int state, Object result, String msg) {
        // Each in-place editor restores its row from the session value, undoing the change shown
        // before the request; null shows an empty row. Other states only get the failure toast.
        if (state == 3) {
            sexView.setText(UserSession.getCurrentUserInfo().getSex()==null? "":UserSession.getCurrentUserInfo().getSex());
        } else if (state == 2) {
            eduView.setText(UserSession.getCurrentUserInfo().getEducationdr()==null? "":UserSession.getCurrentUserInfo().getEducationdr());
        } else if (state == 1) {
            if (UserSession.getCurrentUserInfo().getBirthdaydr() != null) {
                birthView.setText(DateUtils.formatTimeString(getString(R.string.date_format),
                    UserSession.getCurrentUserInfo().getBirthdaydr()));
            }else
                birthView.setText("");
        }
        onSaveDone(null);
    }
    
    @Override
    public void onStateChanged(int state) {
        // Every call here shows the photo/video load failure message; state is not inspected.
        showToast("获取视频/照片信息失败");
    }
    
    private void onSaveSuccess() {
        dismissProgressDialog();
        showToast("修改成功");
    }
    
    private void onSaveDone(String s) {
        dismissProgressDialog();
        // A null message falls back to the generic retry text.
        if (s == null) {
            showToast("修改失败，请重试");
        } else showToast(s);
    }
}
