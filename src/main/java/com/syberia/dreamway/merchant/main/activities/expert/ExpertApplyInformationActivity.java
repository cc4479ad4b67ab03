/*
 * Builds the expert-application profile form. It prefills every field from the session user,
 * falling back to a JSON draft saved per user id. The user then edits values directly, through sex
 * and education popups, through a date picker, or through sub-screens whose results come back in
 * onActivityResult. checkAndSubmit validates the required fields in a fixed order, and submitInfo
 * sends the profile map and the avatar as two presenter requests whose replies arrive in
 * onSubmitResult and onFailed, which share the pendingReplies counter. Only when both succeed are
 * the values copied into the session user and the screen finished with RESULT_OK, and every
 * onDestroy writes the current form back as the draft.
 */
package com.syberia.dreamway.merchant.main.activities.expert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.main.activities.AlbumPicActivity;
import com.syberia.dreamway.merchant.main.activities.InputInformationActivity;
import com.syberia.dreamway.merchant.main.activities.LocationInformationActivity;
import com.syberia.dreamway.merchant.main.activities.VideoActivity;
import com.syberia.dreamway.merchant.main.activities.VoiceActivity;
import com.syberia.dreamway.merchant.presenter.MerchantInfoPresenter;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.views.PickerView;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.views.RequiredEditView;
import com.syberia.dreamway.views.RequiredTitleView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.prefs.PrefsStore;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能介绍：达人主页设置信息
 */

public class ExpertApplyInformationActivity extends BaseActivity<MerchantInfoPresenter> implements StateCallback {
    /**
     * Local path or stored value of the avatar; checkAndSubmit requires it to be non-blank, and it
     * is sent with uploadAvatar and written into both the session user and the draft.
     */
    private String avatarPath; //头像路径
    private ImageView ivAvatar; //头像
    private RequiredEditView revNick; //昵称
    private RequiredEditView revPhone; //电话
    private RequiredEditView revEmail; //邮箱
    private RequiredTitleView rtvAddress; //常住地址
    private RequiredEditView revSchool; //母校
    private RequiredEditView revCompany; //公司
    private RequiredTitleView rtvLabel; //标签
    private RequiredTitleView rtvRange; //服务范围
    private RequiredTitleView rtvAuth; //资质认证
    private RequiredEditView revName;//真实姓名
    private RequiredTitleView rtvBirthday; //生日
    private RequiredTitleView rtvSex; //性别
    private RequiredTitleView rtvEducation; //教育程度
    private RequiredEditView revPro;//职位
    private RequiredTitleView rtvCountry;//去过的国家
    private RequiredTitleView rtvService; //服务
    private RequiredTitleView rtvExp;//旅游经验
    private RequiredTitleView rtvIntroduce; //自我简介
    private RequiredTitleView rtvPic; //相册
    private RequiredTitleView tvVideo; //视频
    private RequiredTitleView tvVoice; //语音
    /**
     * Birthday in milliseconds; zero means none has been chosen, and the date picker then opens on
     * today. Session data holds it in seconds, the draft in milliseconds.
     */
    private long birthdayMillis; //生日
    private PopupWindow sexPopup; //性别选择弹框
    private PopupWindow educationPopup; //学历选择弹框
    private View rootView;//根布局
    /**
     * Chosen address, either rebuilt from the session user or returned by
     * LocationInformationActivity; while it is null, submission is blocked.
     */
    private Category addressLocation; //地址
    /**
     * Disabled while a submit is in flight and enabled again on failure or on the success path.
     */
    private View submitButton;
    /** Replies still awaited from a submit's two requests; a failed one sets it below zero. */
    private int pendingReplies;
    /**
     * Created in initPresenter with rootView; its listener keeps keyboardShown current, and
     * hideKeyboardDelayed toggles the keyboard through it.
     */
    private KeyboardUtil keyboardUtil;

    private final String TAG = "ExpertApplyActivity";
    /**
     * Request codes for startActivityForResult; each must differ from the others, since
     * onActivityResult picks its branch by code alone.
     */
    private final int REQUEST_PHOTO = 10;
    private final int REQUEST_COUNTRY = 20;
    private final int REQUEST_SERVICE = 30;
    private final int REQUEST_EXP = 40;
    private final int REQUEST_LABEL = 50;
    private final int REQUEST_SERVICE_SCOPE = 1020;
    private final int REQUEST_AUTH = 1030;
    private final int REQUEST_INTRO = 60;
    private final int REQUEST_PIC = 70;
    private final int REQUEST_LOCATION = 80;
    private final int REQUEST_VIDEO = 90;
    private final int REQUEST_VOICE = 1010;
    /**
     * Shown on the voice row whenever a recording exists, both from session data and after
     * VoiceActivity reports one.
     */
    private final String VOICE_LABEL = "留下录音";
    /**
     * Updated only by the KeyboardUtil listener; hideKeyboardDelayed does nothing while it is
     * false.
     */
    private boolean keyboardShown = false;
    /**
     * Runs the delayed keyboard toggle on the main thread; its queue is cleared before each new
     * toggle and again in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Forwards every presenter success callback to onSubmitResult; attach must be null or a
     * String, since it is cast here.
     */
    @Override
    public void onResult(int type, Object doc, Object attach) {
        onSubmitResult(type, doc, (String) attach);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_information;
    }

    /**
     * Runs presenter and keyboard setup, then prefills the fields, then builds the popups; all
     * three use rootView and the field views, so they need the lookups in initView to be done.
     */
    @Override
    protected void initData() {
        initPresenter();
        initViewState();
        initPopups();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("达人信息及达人主页设计");

        submitButton = findViewById(R.id.activity_expert_information_btn_submit);
        rootView = findViewById(R.id.activity_expert_information_root);
        revSchool = (RequiredEditView) findViewById(R.id.activity_expert_information_rev_school);
        rtvLabel = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_label);
        rtvRange = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_range);
        rtvAuth = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_auth);

        ivAvatar = (ImageView) findViewById(R.id.activity_expert_information_iv_add_avatar);

        revCompany = (RequiredEditView) findViewById(R.id.activity_expert_information_rev_company);
        revName = (RequiredEditView) findViewById(R.id.activity_expert_information_rev_name);
        revNick = (RequiredEditView) findViewById(R.id.activity_expert_information_rev_nick);
        revPhone = (RequiredEditView) findViewById(R.id.activity_expert_information_rev_phone);
        revEmail = (RequiredEditView) findViewById(R.id.activity_expert_information_rev_email);
        revPro = (RequiredEditView) findViewById(R.id.activity_expert_information_rev_pro);

        rtvBirthday = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_birthday);
        rtvSex = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_sex);
        rtvEducation = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_education);

        rtvCountry = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_country);
        rtvService = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_service);
        rtvExp = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_exp);
        rtvAddress = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_address);

        rtvIntroduce = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_introduce);
        rtvPic = (RequiredTitleView) findViewById(R.id.activity_expert_information_rtv_pic);
        tvVideo = (RequiredTitleView) findViewById(R.id.activity_expert_information_tv_video);
        tvVoice = (RequiredTitleView) findViewById(R.id.activity_expert_information_tv_voice);
    }

    protected void initPresenter() {
        presenter = new MerchantInfoPresenter(this);
        // Asks the presenter for merchant stats of the current user id right after creating it.
        presenter.loadMerchantStats(UserSession.getCurrentUserInfo().getUid());

        // The listener only records the keyboard state; hideKeyboardDelayed reads it later.
        keyboardUtil = new KeyboardUtil(this, rootView, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShown) {
                keyboardShown = isShown;
            }
        });
    }

    /**
     * Hides the required markers of school, company and label, which are the three fields
     * checkAndSubmit never demands, sets phone and email keyboards, then fills the fields from
     * saved data.
     */
    protected void initViewState() {
        // Clears focus from the name box's inner edit text so the form does not open with that
        // field focused.
        revName.findViewById(R.id.view_required_edit_view_et_content).clearFocus();
        revSchool.findViewById(R.id.view_required_edit_tv_required).setVisibility(View.INVISIBLE);
        revCompany.findViewById(R.id.view_required_edit_tv_required).setVisibility(View.INVISIBLE);
        rtvLabel.findViewById(R.id.view_title_tv_required).setVisibility(View.INVISIBLE);
        revPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        revEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        fillSavedInfo();
    }

    /**
     * Builds both bottom popups once; onViewClick reuses them on every tap through showAtLocation
     * at the bottom of rootView.
     */
    @SuppressLint("InflateParams")
    private void initPopups() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View sexView = inflater.inflate(R.layout.pw_select_sex, null);
        sexView.findViewById(R.id.pw_select_sex_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then writes the chosen sex as the row text, which
                // checkAndSubmit and saveToUser read back.
                sexPopup.dismiss();
                rtvSex.setContentText("女");
            }
        });
        sexView.findViewById(R.id.pw_select_sex_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexPopup.dismiss();
                rtvSex.setContentText("男");
            }
        });
        // The true argument makes the popup focusable, so it takes touches and key events while
        // open.
        sexPopup = new PopupWindow(sexView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sexPopup.setAnimationStyle(R.style.dialogstyle);
        // An alpha of 0x40 over black dims the screen behind the sex popup; the education popup
        // uses a fully transparent background instead.
        ColorDrawable dw = new ColorDrawable(0x40000000);
        sexPopup.setBackgroundDrawable(dw);


        View picker = inflater.inflate(R.layout.pw_picker, null);
        picker.findViewById(R.id.pw_picker_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses and clears the education, so the field counts as empty for
                // validation until a level is picked again.
                educationPopup.dismiss();
                rtvEducation.setContentText("");
            }
        });
        picker.findViewById(R.id.pw_picker_tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete only dismisses, because onSelect has already written each scrolled-to
                // level into the row.
                educationPopup.dismiss();
            }
        });

        PickerView edu = (PickerView) picker.findViewById(R.id.pw_picker_pv_edu);
        // Index 0 is the placeholder, and setSelected(0) starts the wheel on it.
        ArrayList<String> list = new ArrayList<>(Arrays.asList("请选择", "小学", "初中", "高中", "大专", "本科", "硕士", "博士"));
        edu.setData(list);
        edu.setSelected(0);
        edu.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The placeholder maps to empty text, so choosing it is treated by checkAndSubmit
                // the same as no education.
                if (text.equals("请选择")) {
                    rtvEducation.setContentText("");
                } else {
                    rtvEducation.setContentText(text);
                }
            }
        });

        educationPopup = new PopupWindow(picker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        educationPopup.setAnimationStyle(R.style.dialogstyle);
        ColorDrawable dw2 = new ColorDrawable(0x00000000);
        educationPopup.setBackgroundDrawable(dw2);

    }

    /**
     * 填充已保存的信息
     */
    private void fillSavedInfo() {
        // Reads the draft that saveDraft writes under the same key and user id. When it is
        // present, it is parsed into tempInfo, which only fills fields the session user leaves
        // empty.
        UserInfo2 tempInfo = null;
        String savedJson = (String) PrefsStore.getObjectFromFile(this, "apply_expert_save", "", UserSession.getCurrentUserInfo().getUid());
        if (!TextUtils.isEmpty(savedJson)) {
            // TypeToken hands the full UserInfo2 type to the JSON parser.
            Type type = new TypeToken<UserInfo2>() {
            }.getType();
            tempInfo = (UserInfo2) DataParser.INSTANCE.fromJsonType(savedJson, type);
        }

        //头像
        UserInfo2 currentUser = UserSession.getCurrentUserInfo();
        // Each field below follows the same precedence: a non-empty session value wins, else a
        // non-empty draft value, else the field keeps its layout default.
        if (!TextUtils.isEmpty(currentUser.getTouxiang())) {
            avatarPath = currentUser.getTouxiang();
            ImageLoader.getInstance().loadCameraRound(this, ivAvatar, currentUser.getTouxiang());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getTouxiang())) {
            avatarPath = tempInfo.getTouxiang();
            ImageLoader.getInstance().loadCameraRound(this, ivAvatar, tempInfo.getTouxiang());
        }

        //姓名
        if (!TextUtils.isEmpty(currentUser.getZname())) {
            revName.setText(currentUser.getZname());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getZname())) {
            revName.setText(tempInfo.getZname());
        }
        //昵称
        if (!TextUtils.isEmpty(currentUser.getNickname())) {
            revNick.setText(currentUser.getNickname());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getNickname())) {
            revNick.setText(tempInfo.getNickname());
        }
        //电话
        if (!TextUtils.isEmpty(currentUser.getTel())) {
            revPhone.setText(currentUser.getTel());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getTel())) {
            revPhone.setText(tempInfo.getTel());
        }
        //邮箱
        if (!TextUtils.isEmpty(currentUser.getLinkEmail())) {
            revEmail.setText(currentUser.getLinkEmail());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getLinkEmail())) {
            revEmail.setText(tempInfo.getLinkEmail());
        }

        //生日
        if (!TextUtils.isEmpty(currentUser.getBirthdaydr())) {
            // The session holds the birthday in seconds, so three zeros are appended to get
            // milliseconds; for example, "123456789" becomes 123456789000.
            birthdayMillis = Long.parseLong(currentUser.getBirthdaydr() + "000");
            String dateText = DateUtils.formatTime(getString(R.string.date_format), birthdayMillis);
            rtvBirthday.setContentText(dateText);
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getBirthdaydr())) {
            // The draft already stores milliseconds, since saveDraft writes birthdayMillis
            // unchanged, so no suffix is added here.
            birthdayMillis = Long.parseLong(tempInfo.getBirthdaydr());
            String dateText = DateUtils.formatTime(getString(R.string.date_format), birthdayMillis);
            rtvBirthday.setContentText(dateText);
        }

        //性别
        if (!TextUtils.isEmpty(currentUser.getSex())) {
            rtvSex.setContentText(currentUser.getSex());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getSex())) {
            rtvSex.setContentText(tempInfo.getSex());
        }
        //教育程度
        if (!TextUtils.isEmpty(currentUser.getEducationdr())) {
            rtvEducation.setContentText(currentUser.getEducationdr());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getEducationdr())) {
            rtvEducation.setContentText(tempInfo.getEducationdr());
        }

        //母校
        if (!TextUtils.isEmpty(currentUser.getSchooldr())) {
            revSchool.setText(currentUser.getSchooldr());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getSchooldr())) {
            revSchool.setText(tempInfo.getSchooldr());
        }
        //职业
        if (!TextUtils.isEmpty(currentUser.getJobdr())) {
            revPro.setText(currentUser.getJobdr());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getJobdr())) {
            revPro.setText(tempInfo.getJobdr());
        }
        //公司
        if (!TextUtils.isEmpty(currentUser.getCompanydr())) {
            revCompany.setText(currentUser.getCompanydr());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getCompanydr())) {
            revCompany.setText(tempInfo.getCompanydr());
        }

        //去过的国家
        if (!TextUtils.isEmpty(currentUser.getCitysoftraveldr())) {
            rtvCountry.setContentText(currentUser.getCitysoftraveldr());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getCitysoftraveldr())) {
            rtvCountry.setContentText(tempInfo.getCitysoftraveldr());
        }
        //达人所擅长的服务
        if (!TextUtils.isEmpty(currentUser.getSpecialitydr())) {
            rtvService.setContentText(currentUser.getSpecialitydr());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getSpecialitydr())) {
            rtvService.setContentText(tempInfo.getSpecialitydr());
        }

        //旅游经验
        if (!TextUtils.isEmpty(currentUser.getExperiencedr())) {
            rtvExp.setContentText(currentUser.getExperiencedr());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getExperiencedr())) {
            rtvExp.setContentText(tempInfo.getExperiencedr());
        }

        //地址
        if (!TextUtils.isEmpty(currentUser.getAddress())) {
            // The address comes only from the session user. The draft never stores one, so a
            // drafted address is not restored.
            rtvAddress.setContentText(currentUser.getAddress());
            addressLocation = new Category();
            addressLocation.setId(currentUser.getAddressid());
            addressLocation.setName(currentUser.getAddress());
            // classsys1 holds amapx and classsys0 holds amapy; submitInfo reads them back in the
            // same crossed pairing, so both places must change together.
            addressLocation.setClasssys1(currentUser.getAmapx());
            addressLocation.setClasssys0(currentUser.getAmapy());
        }
        //标签
        if (currentUser.getTag() != null) {
            // The tag's string form loses its first and last characters, and each comma becomes a
            // space. A bracketed text such as "[a, b]" turns into "a  b" with two spaces, which
            // saveToUser and saveDraft collapse again before splitting.
            StringBuilder sb = new StringBuilder(currentUser.getTag().toString());
            sb.deleteCharAt(0).deleteCharAt(sb.length() - 1);
            int index;
            while ((index = sb.indexOf(",")) != -1) {
                sb.deleteCharAt(index);
                sb.insert(index, " ");
            }
            rtvLabel.setContentText(sb.toString());
        } else if (tempInfo != null && tempInfo.getTag() != null) {
            // Same conversion for the draft's tags, used only when the session user has no tag
            // value at all.
            StringBuilder sb = new StringBuilder(tempInfo.getTag().toString());
            sb.deleteCharAt(0).deleteCharAt(sb.length() - 1);
            int index;
            while ((index = sb.indexOf(",")) != -1) {
                sb.deleteCharAt(index);
                sb.insert(index, " ");
            }
            rtvLabel.setContentText(sb.toString());
        }

        //自我简介
        if (!TextUtils.isEmpty(currentUser.getIntro())) {
            rtvIntroduce.setContentText(currentUser.getIntro());
        } else if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getIntro())) {
            rtvIntroduce.setContentText(tempInfo.getIntro());
        }

        //照片
        if (!TextUtils.isEmpty(UserSession.getPicNum()) && !UserSession.getPicNum().equals("0")) {
            rtvPic.setContentText(getString(R.string.pic_select_num, UserSession.getPicNum()));
        } else {
            rtvPic.setContentText("");
        }

        //视频
        if (!TextUtils.isEmpty(UserSession.getVideoNum()) && !UserSession.getVideoNum().equals("0")) {
            tvVideo.setContentText(getString(R.string.video_selected, UserSession.getVideoNum()));
        } else {
            tvVideo.setContentText("");
        }

        //服务区域
        refreshScope();

        //资质认证
        setAuthStatus(rtvAuth, UserSession.getCurrentUserInfo().getDarenzizhi(), UserSession.getCurrentUserInfo().getIdpic1());

        //语音
        if (currentUser.getVoiceurl() != null) {
            tvVoice.setContentText(VOICE_LABEL);
        }
    }

    /**
     * 清除输入框焦点
     */
    private void clearAllFocus() {
        // Each input box loses focus only if it holds it, so every tap handled by onViewClick
        // starts with no text box focused.
        if (revName.hasFocus()) {
            revName.clearFocus();
        }
        if (revNick.hasFocus()) {
            revNick.clearFocus();
        }
        if (revPhone.hasFocus()) {
            revPhone.clearFocus();
        }
        if (revEmail.hasFocus()) {
            revEmail.clearFocus();
        }
        if (revSchool.hasFocus()) {
            revSchool.clearFocus();
        }

        if (revPro.hasFocus()) {
            revPro.clearFocus();
        }
        if (revCompany.hasFocus()) {
            revCompany.clearFocus();
        }
    }

    /**
     * Single click handler: it first clears focus from the text boxes, then dispatches on the view
     * id. Rows backed by sub-screens start them for a result that onActivityResult handles.
     */
    public void onViewClick(View v) {
        clearAllFocus();

        switch (v.getId()) {
            case R.id.activity_expert_information_ll_avatar:
                openAvatarPicker();
                break;

            case R.id.activity_expert_information_rtv_birthday:
                // The keyboard toggle is scheduled before the date picker and the two popups open,
                // and only when the keyboard is up.
                hideKeyboardDelayed();

                showBirthdayPicker();
                break;
            case R.id.activity_expert_information_rtv_sex:
                hideKeyboardDelayed();

                sexPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.activity_expert_information_rtv_education:
                hideKeyboardDelayed();

                educationPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.activity_expert_information_rtv_range: {
                // The service scope and auth screens return no data here; on RESULT_OK their rows
                // are refreshed from the session user instead.
                Intent intent = new Intent(this, ExpertServiceActivity.class);
                startActivityForResult(intent, REQUEST_SERVICE_SCOPE);
            }
            break;
            case R.id.activity_expert_information_rtv_auth: {
                Intent intent = new Intent(this, ExpertAuthActivity.class);
                startActivityForResult(intent, REQUEST_AUTH);
            }
            break;
            case R.id.activity_expert_information_rtv_country:
                // The number selects the kind of input page. The current row text goes along, and
                // the edited text comes back as TAG_DESCRIPTION.
                openInputPage(7, rtvCountry.getText(), REQUEST_COUNTRY);
                break;
            case R.id.activity_expert_information_rtv_service:
                openInputPage(8, rtvService.getText(), REQUEST_SERVICE);
                break;
            case R.id.activity_expert_information_rtv_exp:
                openInputPage(9, rtvExp.getText(), REQUEST_EXP);
                break;
            case R.id.activity_expert_information_rtv_address: {
                Intent intent = new Intent(this, LocationInformationActivity.class);
                startActivityForResult(intent, REQUEST_LOCATION);
            }
            break;
            case R.id.activity_expert_information_rtv_label:
                openInputPage(10, rtvLabel.getText(), REQUEST_LABEL);
                break;
            case R.id.activity_expert_information_rtv_introduce:
                openInputPage(11, rtvIntroduce.getText(), REQUEST_INTRO);
                break;
            case R.id.activity_expert_information_rtv_pic: {
                Intent intent = new Intent(this, AlbumPicActivity.class);
                // The photo and video screens get pic_type "dr"; when they return OK, their counts
                // are re-read from UserSession.
                intent.putExtra("pic_type", "dr");
                startActivityForResult(intent, REQUEST_PIC);
            }
            break;
            case R.id.activity_expert_information_tv_video: {
                Intent intent = new Intent(this, VideoActivity.class);
                intent.putExtra("pic_type", "dr");
                startActivityForResult(intent, REQUEST_VIDEO);
            }
            break;
            case R.id.activity_expert_information_tv_voice: {
                Intent intent = new Intent(this, VoiceActivity.class);
                startActivityForResult(intent, REQUEST_VOICE);
            }
            break;
            case R.id.activity_expert_information_btn_submit:
                // Submission runs only through checkAndSubmit, which shows a toast and stops at
                // the first failing check.
                checkAndSubmit();
                break;
        }
    }

    private void hideKeyboardDelayed() {
        if (keyboardShown) {
            // Any toggle already queued is removed before a new one is posted, so quick successive
            // taps leave only one toggle pending.
            handler.removeCallbacksAndMessages(null);

            // The toggle runs after 100 ms, on the handler that onDestroy clears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    keyboardUtil.toggleKeyboard();
                }
            }, 100);
        }
    }

    /**
     * Opens InputInformationActivity for one text field. key picks its type, currentValue prefills
     * it, and the result arrives under requestKey with the text in TAG_DESCRIPTION.
     */
    private void openInputPage(int key, String currentValue, int requestKey) {
        Intent intent = new Intent(this, InputInformationActivity.class);
        intent.putExtra("tag_save_instance", false);
        intent.putExtra("TAG_DESCRIPTION", currentValue);
        intent.putExtra("TYPE", key);
        startActivityForResult(intent, requestKey);
    }

    /**
     * Opens a date dialog on the stored birthday, or on today when birthdayMillis is zero.
     */
    private void showBirthdayPicker() {
        final Calendar calendar = Calendar.getInstance();
        if (birthdayMillis != 0) {
            calendar.setTimeInMillis(birthdayMillis);
        }
        DatePickerDialog dig = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // set changes only year, month and day, while the time of day already in calendar
                // stays, so birthdayMillis usually carries hours and milliseconds too.
                calendar.set(year, monthOfYear, dayOfMonth);
                long startDate = calendar.getTimeInMillis();
                Calendar today = Calendar.getInstance();
                // A date later than now is rejected with a toast, and the previous birthday is
                // kept.
                if (startDate > today.getTimeInMillis()) {
                    showToast("生日填入错误");
                } else {
                    birthdayMillis = calendar.getTimeInMillis();
                    rtvBirthday.setContentText(DateUtils.formatTime(getString(R.string.date_format), birthdayMillis));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dig.show();
    }

    /**
     * 校验输入，通过后提交
     */
    private void checkAndSubmit() {
        // Checks run in a fixed order and only the first failure is reported. For example, with
        // avatar and name set but nickname empty, only the nickname hint is shown. School, company
        // and label are never checked.
        String name = revName.getText();
        String nickName = revNick.getText();
        String phoneNum = revPhone.getText();
        String email = revEmail.getText();
        String birthday = rtvBirthday.getText();
        String sex = rtvSex.getText();
        String education = rtvEducation.getText();
        String pro = revPro.getText();
        String countryOrCity = rtvCountry.getText();
        String service = rtvService.getText();
        String exp = rtvExp.getText();
        String introduce = rtvIntroduce.getText();
        // A path made only of spaces counts as missing.
        if (avatarPath == null || avatarPath.trim().length() == 0) {
            showToast("请选择头像");
        } else if (TextUtils.isEmpty(name)) {
            showToast(revName.getHintText());
        } else if (TextUtils.isEmpty(nickName)) {
            showToast(revNick.getHintText());
        } else if (TextUtils.isEmpty(phoneNum)) {
            showToast(revPhone.getHintText());
        } else if (TextUtils.isEmpty(email)) {
            showToast(revEmail.getHintText());
        } else if (TextUtils.isEmpty(birthday)) {
            showToast(rtvBirthday.getHintText());
        } else if (TextUtils.isEmpty(sex)) {
            showToast(rtvSex.getHintText());
        } else if (TextUtils.isEmpty(education)) {
            showToast(rtvEducation.getHintText());
        } else if (TextUtils.isEmpty(pro)) {
            showToast(revPro.getHintText());
        } else if (TextUtils.isEmpty(rtvRange.getText())) {
            showToast(rtvRange.getHintText());
        } else if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getIdpic1())) {
            showToast("请完善认证资料");
        } else if (TextUtils.isEmpty(countryOrCity)) {
            showToast("请填写去旅游过的国家或城市");
        } else if (TextUtils.isEmpty(service)) {
            showToast("请填写擅长的服务");
        } else if (TextUtils.isEmpty(exp)) {
            showToast("请填写旅游工作经验");
        } else if (addressLocation == null) {
            showToast("请填写常用地址");
        } else if (TextUtils.isEmpty(introduce)) {
            showToast("请填写自我介绍");
        } else if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            showToast(R.string.net_no_internet);
        } else {
            submitInfo();
        }
    }

    /**
     * 提交信息
     */
    private void submitInfo() {
        // Shows loading and disables the submit button before the two requests; onUploadFinished
        // or the success path in onSubmitResult undoes both.
        showLoading(getString(R.string.updating_information));
        submitButton.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("zname", revName.getText());
        params.put("nickname", revNick.getText());
        params.put("tel", revPhone.getText());
        params.put("linkemail", revEmail.getText());
        String birth = String.valueOf(birthdayMillis);
        // Milliseconds become seconds by dropping the last three digits; for example, 123456789000
        // becomes "123456789". Any sub-second part is truncated, not rounded.
        birth = birth.substring(0, birth.length() - 3);
        params.put("birthdaydr", birth);
        params.put("sex", rtvSex.getText());
        params.put("educationdr", rtvEducation.getText());
        // School and company are optional, so their keys are left out of the map entirely when
        // empty.
        if (!TextUtils.isEmpty(revSchool.getText())) {
            params.put("schooldr", revSchool.getText());
        }
        params.put("jobdr", revPro.getText());
        if (!TextUtils.isEmpty(revCompany.getText())) {
            params.put("companydr", revCompany.getText());
        }
        params.put("citysoftraveldr", rtvCountry.getText());

        params.put("specialitydr", rtvService.getText());
        params.put("experiencedr", rtvExp.getText());
        params.put("address", addressLocation.getName());
        params.put("addressid", addressLocation.getId());
        params.put("amapx", addressLocation.getClasssys1());
        params.put("amapy", addressLocation.getClasssys0());
        params.put("tag", rtvLabel.getText());
        params.put("intro", rtvIntroduce.getText());

        // Marks the request as an expert application; saveToUser sets the same flag on the session
        // user after success.
        params.put("flag_approve_sq_dr", "1");
        // Two requests go out below, so two successful replies bring this counter to zero.
        pendingReplies = 2;
        presenter.updateInfo(0, params);
        // The profile fields and the avatar go out as two separate requests. Their results come
        // back through onResult and onFailed, and the page closes once both have succeeded.
        presenter.uploadAvatar(avatarPath);
    }

    /**
     * 提交结束，隐藏等待对话框，重新激活按钮
     */
    private void onUploadFinished(String msg) {
        // Shared end of a failed submit: it shows msg, or the generic failure text when msg is
        // null, then re-enables the button and hides the loading dialog.
        if (msg == null) {
            showToast(R.string.upload_fail);
        } else {
            showToast(msg);
        }
        submitButton.setEnabled(true);

        hideLoading();
    }

    /**
     * 选择头像
     */
    private void openAvatarPicker() {
        // Lets the user pick one photo; the result comes back to onActivityResult under
        // REQUEST_PHOTO.
        ImagePickerUtil.pickPhotos(this, 1, REQUEST_PHOTO);
    }

    /**
     * Dispatches on request code. Each branch requires RESULT_OK, and branches that read extras
     * also require non-null data, so a cancelled sub-screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos == null || photos.size() == 0) {
                return;
            }
            // The first selected photo is decoded. If that fails, the toast asks for a PNG or JPG
            // image and the previous avatar is kept.
            Bitmap mBitmap = CompressUtil.INSTANCE.loadBitmap(photos.get(0), false);
            if (mBitmap == null) {
                showToast("请传入PNG格式或JPG格式的图片");
            } else{
                avatarPath = photos.get(0);
                ivAvatar.setImageBitmap(mBitmap);
            }
        } else if (REQUEST_COUNTRY == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // Each text sub-screen returns its edited content under TAG_DESCRIPTION, which
            // replaces the matching row text as is.
            String content = data.getStringExtra("TAG_DESCRIPTION");
            rtvCountry.setContentText(content);
        } else if (REQUEST_SERVICE == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("TAG_DESCRIPTION");
            rtvService.setContentText(content);
        } else if (REQUEST_EXP == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("TAG_DESCRIPTION");
            rtvExp.setContentText(content);
        } else if (REQUEST_LABEL == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("TAG_DESCRIPTION");
            rtvLabel.setContentText(content);
        } else if (REQUEST_INTRO == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("TAG_DESCRIPTION");
            rtvIntroduce.setContentText(content);
        } else if (REQUEST_PIC == requestCode && resultCode == Activity.RESULT_OK) {
            // Only the counts in UserSession are re-read, so this branch needs no returned data.
            refreshPicNum();
        } else if (REQUEST_LOCATION == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            Category location = (Category) data.getSerializableExtra("TAG_LOCATION");
            // A null location leaves the previous address in place.
            if (location != null) {
                addressLocation = location;
                rtvAddress.setContentText(location.getName());
            }
        } else if (REQUEST_VIDEO == requestCode && resultCode == Activity.RESULT_OK) {
            refreshVideoNum();
        } else if (requestCode == REQUEST_VOICE && resultCode == Activity.RESULT_OK && data != null) {
            // The boolean extra decides whether the voice label is shown or cleared.
            boolean haveVoice = data.getBooleanExtra("tag_voice_path", false);
            if (haveVoice) {
                tvVoice.setContentText(VOICE_LABEL);
            } else {
                tvVoice.setContentText("");
            }
        } else if (requestCode == REQUEST_SERVICE_SCOPE && resultCode == Activity.RESULT_OK) {
            refreshScope();
        } else if (requestCode == REQUEST_AUTH && resultCode == Activity.RESULT_OK) {
            setAuthStatus(rtvAuth, UserSession.getCurrentUserInfo().getDarenzizhi(), UserSession.getCurrentUserInfo().getIdpic1());
        }

    }

    /**
     * 设置资质状态
     */
    private void setAuthStatus(RequiredTitleView show, String firstState, String secondState) {
        if (firstState == null && secondState == null) {
            show.setContentText("");
        } else if (firstState != null && secondState != null) {
            show.setContentText("已提交两项");
        } else {
            show.setContentText("已提交一项");
        }
    }

    /**
     * 刷新服务范围
     */
    private void refreshScope() {
        if (UserSession.getCurrentUserInfo().getScope() != null) {
            StringBuilder sb = new StringBuilder(UserSession.getCurrentUserInfo().getScope().toString());
            if (sb.length() > 1) {
                sb.deleteCharAt(0);
                sb.deleteCharAt(sb.length() - 1);
            }
            rtvRange.setContentText(sb.toString());
        } else {
            rtvRange.setContentText("");
        }
    }

    /**
     * 刷新相册数量显示
     */
    private void refreshPicNum() {
        // Same rule as in fillSavedInfo: an empty or "0" count clears the row.
        String picNum = UserSession.getPicNum();
        if (!TextUtils.isEmpty(picNum) && !"0".equals(picNum)) {
            rtvPic.setContentText(getString(R.string.pic_select_num, picNum));
        } else {
            rtvPic.setContentText("");
        }
    }

    /**
     * 刷新视频数量
     */
    private void refreshVideoNum() {
        if (!TextUtils.isEmpty(UserSession.getVideoNum()) && !"0".equals(UserSession.getVideoNum())) {
            tvVideo.setContentText(getString(R.string.video_selected, UserSession.getVideoNum()));
        } else {
            tvVideo.setContentText("");
        }
    }

    /**
     * Any failure ends the submit. A non-null doc replaces avatarPath, and pendingReplies goes to
     * -1, so later successes count down to -2 and never reach zero, leaving the screen open.
     */
    @Override
    public void onFailed(int type, Object doc, String attach) {
        if (doc != null) {
            avatarPath = (String) doc;
        }
        pendingReplies = -1;
        onUploadFinished((String) null);
    }

    /**
     * Success path reached through onResult.
     */
    public void onSubmitResult(int type, Object doc, String attach) {
        // Type 10 only refreshes the photo and video counts. Any other type is one of the submit's
        // two replies, and the page closes once both have succeeded.
        if (type == 10) {
            refreshPicNum();
            refreshVideoNum();
        } else if (--pendingReplies == 0) {
            hideLoading();
            submitButton.setEnabled(true);

            // saveToUser updates the session user first, so the user object already carries the
            // submitted values when saveInfoEternal is called.
            saveToUser();
            UserSession.saveInfoEternal(this);

            // Posts a TypeHolder carrying 2 on the default EventBus for any subscriber.
            EventBus.getDefault().post(new TypeHolder(2));

            showToast("提交成功，请等待审核");
            // The caller receives RESULT_OK only after both requests have succeeded.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 保存信息
     */
    private void saveToUser() {
        UserInfo2 tempInfo = UserSession.getCurrentUserInfo();
        tempInfo.setFlagApproveSqDr("1");
        if (!TextUtils.isEmpty(avatarPath)) {
            tempInfo.setTouxiang(avatarPath);
        }
        if (!TextUtils.isEmpty(revName.getText())) {
            tempInfo.setZname(revName.getText());
        }
        if (!TextUtils.isEmpty(revNick.getText())) {
            tempInfo.setNickname(revNick.getText());
        }
        if (!TextUtils.isEmpty(revPhone.getText())) {
            tempInfo.setTel(revPhone.getText());
        }
        if (!TextUtils.isEmpty(revEmail.getText())) {
            tempInfo.setLinkEmail(revEmail.getText());
        }
        if (!TextUtils.isEmpty(rtvBirthday.getText())) {
            // Stored in seconds, the format fillSavedInfo expects from the session user.
            String bir = String.valueOf(birthdayMillis);
            bir = bir.substring(0, bir.length() - 3);
            tempInfo.setBirthdaydr(bir);
        }
        if (!TextUtils.isEmpty(rtvSex.getText())) {
            tempInfo.setSex(rtvSex.getText());
        }
        if (!TextUtils.isEmpty(rtvEducation.getText())) {
            tempInfo.setEducationdr(rtvEducation.getText());
        }
        if (!TextUtils.isEmpty(revSchool.getText())) {
            tempInfo.setSchooldr(revSchool.getText());
        }
        if (!TextUtils.isEmpty(revPro.getText())) {
            tempInfo.setJobdr(revPro.getText());
        }
        if (!TextUtils.isEmpty(revCompany.getText())) {
            tempInfo.setCompanydr(revCompany.getText());
        }
        if (!TextUtils.isEmpty(rtvCountry.getText())) {
            tempInfo.setCitysoftraveldr(rtvCountry.getText());
        }
        if (!TextUtils.isEmpty(rtvService.getText())) {
            tempInfo.setSpecialitydr(rtvService.getText());
        }
        if (!TextUtils.isEmpty(rtvExp.getText())) {
            tempInfo.setExperiencedr(rtvExp.getText());
        }
        if (!TextUtils.isEmpty(rtvLabel.getText())) {
            ArrayList<String> tags = new ArrayList<>();
            // Runs of two or more spaces shrink to one before splitting, so the displayed "a  b"
            // gives the list ["a", "b"]. Blank pieces, such as the empty one before a leading
            // space, are skipped.
            String[] split = rtvLabel.getText().replaceAll(" {2,}", " ").split(" ");
            for (String s : split) {
                if (s == null || s.trim().length() == 0) {
                    continue;
                }
                tags.add(s);
            }
            tempInfo.setTag(tags);
        }

        if (!TextUtils.isEmpty(rtvIntroduce.getText())) {
            tempInfo.setIntro(rtvIntroduce.getText());
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        saveDraft();

        super.onDestroy();
    }

    //保存当前状态
    private void saveDraft() {
        UserInfo2 tempInfo = new UserInfo2();
        if (!TextUtils.isEmpty(avatarPath)) {
            tempInfo.setTouxiang(avatarPath);
        }
        if (!TextUtils.isEmpty(revName.getText())) {
            tempInfo.setZname(revName.getText());
        }
        if (!TextUtils.isEmpty(revNick.getText())) {
            tempInfo.setNickname(revNick.getText());
        }
        if (!TextUtils.isEmpty(revPhone.getText())) {
            tempInfo.setTel(revPhone.getText());
        }
        if (!TextUtils.isEmpty(revEmail.getText())) {
            tempInfo.setLinkEmail(revEmail.getText());
        }
        if (!TextUtils.isEmpty(rtvBirthday.getText())) {
            // Kept in milliseconds, unlike saveToUser, which is why fillSavedInfo reads the draft
            // birthday without appending zeros.
            tempInfo.setBirthdaydr(birthdayMillis + "");
        }
        if (!TextUtils.isEmpty(rtvSex.getText())) {
            tempInfo.setSex(rtvSex.getText());
        }
        if (!TextUtils.isEmpty(rtvEducation.getText())) {
            tempInfo.setEducationdr(rtvEducation.getText());
        }
        if (!TextUtils.isEmpty(revSchool.getText())) {
            tempInfo.setSchooldr(revSchool.getText());
        }
        if (!TextUtils.isEmpty(revPro.getText())) {
            tempInfo.setJobdr(revPro.getText());
        }
        if (!TextUtils.isEmpty(revCompany.getText())) {
            tempInfo.setCompanydr(revCompany.getText());
        }
        if (!TextUtils.isEmpty(rtvCountry.getText())) {
            tempInfo.setCitysoftraveldr(rtvCountry.getText());
        }
        if (!TextUtils.isEmpty(rtvService.getText())) {
            tempInfo.setSpecialitydr(rtvService.getText());
        }
        if (!TextUtils.isEmpty(rtvExp.getText())) {
            tempInfo.setExperiencedr(rtvExp.getText());
        }
        if (!TextUtils.isEmpty(rtvLabel.getText())) {
            ArrayList<String> tags = new ArrayList<>();
            // Same space-collapsing split as in saveToUser, so the draft holds a tag list in the
            // form fillSavedInfo converts back.
            String[] split = rtvLabel.getText().replaceAll(" {2,}", " ").split(" ");
            for (String s : split) {
                if (s == null || s.trim().length() == 0) {
                    continue;
                }
                tags.add(s);
            }
            tempInfo.setTag(tags);
        }

        if (!TextUtils.isEmpty(rtvIntroduce.getText())) {
            tempInfo.setIntro(rtvIntroduce.getText());
        }
        // Serialized with the same DataParser that fillSavedInfo uses to parse it back.
        String savedJson = DataParser.INSTANCE.toJson(tempInfo);
        PrefsStore.putObjectInFile(this, "apply_expert_save", savedJson, UserSession.getCurrentUserInfo().getUid());
    }
}
