/*
 * Collects and submits a merchant's organization application. The form is filled from the
 * signed-in user's session data, falling back field by field to a draft saved as JSON under
 * KEY_SAVE for that user id. Row clicks open picker or input screens with distinct request codes,
 * and onActivityResult routes each reply back to its row, keeping the raw values in avatarPath,
 * location and markText. Submitting checks the fields in a fixed order, then sends a form update
 * and an avatar upload through the presenter. pendingReplies counts their replies through onResult
 * and onFailed, and only when both succeed is the session user updated, saved and the screen
 * finished. The draft is rewritten from the form in onDestroy whether or not a submission went
 * through.
 */
package com.syberia.dreamway.merchant.main.activities.org;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.views.RequiredEditView;
import com.syberia.dreamway.views.RequiredTitleView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.prefs.PrefsStore;
import com.torsanor.afccutil.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the presenter's replies through StateCallback: onResult for successes and onFailed for
 * errors, and both share pendingReplies with uploadInfo.
 */
public class OrganizationApplyInformationActivity extends BaseActivity<MerchantInfoPresenter> implements StateCallback {

    /**
     * Placeholder shown in the voice row when a recording exists; the row never shows the
     * recording itself.
     */
    private final String VOICE_RECORDED_TEXT = "留下录音了";
    /**
     * Placeholder for the remark row. The remark text itself lives in markText, so
     * markView.getText() returns this label, not the content.
     */
    private final String INPUT_DONE_TEXT = "已输入内容";
    /**
     * Request codes for startActivityForResult. Each must stay distinct so onActivityResult can
     * tell which screen answered: REQUEST_PIC is used by the image picker and the others by the
     * screens opened in onViewClick.
     */
    private final int REQUEST_PIC = 10;
    private final int REQUEST_LOCATION = 20;
    private final int REQUEST_INTRO = 30;
    private final int REQUEST_VOICE = 40;
    private final int REQUEST_ALBUM_PIC = 50;
    private final int REQUEST_MARK = 60;
    private final int REQUEST_VIDEO = 90;
    private final int REQUEST_AUTH = 110; // 组织认证
    private final int REQUEST_SCOPE = 120;
    private ImageView avatarView;
    private RequiredEditView tagsEdit;
    private RequiredEditView nameEdit;
    private RequiredEditView linkmanEdit;
    private RequiredEditView positionEdit;
    private RequiredEditView nickEdit;
    private RequiredEditView telEdit;
    private RequiredEditView emailEdit;
    private RequiredTitleView markView;
    private RequiredTitleView introView;
    private RequiredTitleView addressView;
    private RequiredTitleView voiceView;
    private RequiredTitleView videoView;
    private RequiredTitleView scopeView;
    private RequiredTitleView authView;


    /**
     * Full remark text as returned by the input screen. markView shows only INPUT_DONE_TEXT or
     * nothing, so this field is what gets submitted and saved.
     */
    private String markText;
    private RequiredTitleView picView;
    private View submitButton;
    /** Replies still awaited from a submit's two requests; a failed one sets it below zero. */
    private int pendingReplies;


    private final String TAG = "OrgActivity";
    /**
     * Avatar source: either a value from the session or the draft, or a local file path from the
     * picker. Submission is blocked while it is null or blank.
     */
    private String avatarPath;
    /**
     * Chosen address. It is null until the session has an address or the location screen returns
     * one, and validation requires it to be non-null; its name is what addressView shows.
     */
    private Category location;
    /**
     * Preference key for the draft. The store calls also pass the user id, so each account keeps
     * its own draft.
     */
    private static final String KEY_SAVE = "apply_org_save";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_information;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("商家信息");
        submitButton = findViewById(R.id.activity_org_information_btn_submit);
        avatarView = (ImageView) findViewById(R.id.activity_organization_information_iv_add_avatar);
        tagsEdit = (RequiredEditView) findViewById(R.id.activity_organization_information_rev_label);
        nameEdit = (RequiredEditView) findViewById(R.id.activity_organization_information_rev_name);
        linkmanEdit = (RequiredEditView) findViewById(R.id.activity_organization_information_rev_linkman);
        positionEdit = (RequiredEditView) findViewById(R.id.activity_organization_information_rev_position);
        nickEdit = (RequiredEditView) findViewById(R.id.activity_organization_information_rev_nick);
        telEdit = (RequiredEditView) findViewById(R.id.activity_organization_information_rev_tel);
        emailEdit = (RequiredEditView) findViewById(R.id.activity_organization_information_rev_email);
        scopeView = (RequiredTitleView) findViewById(R.id.activity_organization_information_rev_range);
        authView = (RequiredTitleView) findViewById(R.id.activity_organization_information_rev_auth);
        picView = (RequiredTitleView) findViewById(R.id.activity_organization_information_rtv_pic);
        addressView = (RequiredTitleView) findViewById(R.id.activity_organization_information_rtv_address);
        introView = (RequiredTitleView) findViewById(R.id.activity_organization_information_rtv_intro);
        markView = (RequiredTitleView) findViewById(R.id.activity_organization_information_tv_mark);
        videoView = (RequiredTitleView) findViewById(R.id.activity_organization_information_tv_video);
        voiceView = (RequiredTitleView) findViewById(R.id.activity_organization_information_tv_voice);
    }

    /**
     * Creates the presenter, passing this activity, and requests the current user's merchant stats
     * by uid.
     */
    @Override
    protected void initParams() {
        presenter = new MerchantInfoPresenter(this);
        presenter.loadMerchantStats(UserSession.getCurrentUserInfo().getUid());
    }

    /**
     * The tags row hides its required marker because tags are optional: validateAndSubmit never
     * checks them. Input types are set before loadInfo fills the fields.
     */
    @Override
    protected void initData() {
        tagsEdit.findViewById(R.id.view_required_edit_tv_required).setVisibility(View.INVISIBLE);
        telEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loadInfo();
    }

    /**
     * Each field prefers the session user's value and falls back to the draft only when the
     * session value is empty, so a draft never overrides a non-empty session value. Address,
     * voice, and picture and video counts come only from the session, since the draft does not
     * hold them.
     */
    private void loadInfo() {
        UserInfo2 tempUser = null;
        // Returns "" when no draft exists. In that case tempUser stays null and every fallback
        // branch below is skipped.
        String saved = (String) PrefsStore.getObjectFromFile(this, KEY_SAVE, "", UserSession.getCurrentUserInfo().getUid());
        if (!TextUtils.isEmpty(saved)) {
            // The TypeToken captures UserInfo2 as a Gson Type so the draft JSON is parsed back
            // into that class.
            Type type = new TypeToken<UserInfo2>() {
            }.getType();
            tempUser = DataParser.INSTANCE.fromJsonType(saved, type);
        }
        UserInfo2 currentUser = UserSession.getCurrentUserInfo();
        // A session avatar wins, and avatarPath takes it, so validation passes without picking a
        // new photo.
        if (!TextUtils.isEmpty(currentUser.getTouxiang())) {
            avatarPath = currentUser.getTouxiang();
            ImageLoader.getInstance().loadCameraRound(this, avatarView, currentUser.getTouxiang());
        } else if (tempUser != null && !TextUtils.isEmpty(tempUser.getTouxiang())) {
            avatarPath = tempUser.getTouxiang();
            ImageLoader.getInstance().loadCameraRound(this, avatarView, tempUser.getTouxiang());
        }

        if (!TextUtils.isEmpty(currentUser.getZname())) {
            nameEdit.setText(currentUser.getZname());
        } else if (tempUser != null && !TextUtils.isEmpty(tempUser.getZname())) {
            nameEdit.setText(tempUser.getZname());
        }

        if (!TextUtils.isEmpty(currentUser.getLinkman())) {
            linkmanEdit.setText(currentUser.getLinkman());
        } else if (tempUser != null && !TextUtils.isEmpty(tempUser.getLinkman())) {
            linkmanEdit.setText(tempUser.getLinkman());
        }

        if (!TextUtils.isEmpty(currentUser.getPositionoflinkman())) {
            positionEdit.setText(currentUser.getPositionoflinkman());
        } else if (tempUser != null && !TextUtils.isEmpty(tempUser.getPositionoflinkman())) {
            positionEdit.setText(tempUser.getPositionoflinkman());
        }

        // 显示主营的服务名
        showScope();

        // 显示组织认证
        showAuthState(authView, UserSession.getCurrentUserInfo().getZhizhao(), UserSession.getCurrentUserInfo().getXukezheng());

        if (!TextUtils.isEmpty(currentUser.getNickname())) {
            nickEdit.setText(currentUser.getNickname());
        } else if (tempUser != null && !TextUtils.isEmpty(tempUser.getNickname())) {
            nickEdit.setText(tempUser.getNickname());
        }

        if (!TextUtils.isEmpty(currentUser.getTel())) {
            telEdit.setText(currentUser.getTel());
        } else if (tempUser != null && !TextUtils.isEmpty(tempUser.getTel())) {
            telEdit.setText(tempUser.getTel());
        }

        if (!TextUtils.isEmpty(currentUser.getLinkEmail())) {
            emailEdit.setText(currentUser.getLinkEmail());
        } else if (tempUser != null && !TextUtils.isEmpty(tempUser.getLinkEmail())) {
            emailEdit.setText(tempUser.getLinkEmail());
        }

        // Rebuilds a Category like the one the location screen returns, so validation passes
        // without reopening that screen. The amapx value is stored in classsys1 and amapy in
        // classsys0.
        if (!TextUtils.isEmpty(currentUser.getAddress())) {
            addressView.setContentText(currentUser.getAddress());
            location = new Category();
            location.setName(currentUser.getAddress());
            location.setId(currentUser.getAddressid());
            location.setClasssys1(currentUser.getAmapx());
            location.setClasssys0(currentUser.getAmapy());
        }

        // The tag value is printed with toString and reshaped for the edit box. For a list that
        // prints as "[a, b]", dropping the first and last characters gives "a, b", and replacing
        // each comma with a space gives "a  b". fillUserInfo and saveDraft later collapse the
        // double space and split it back into ["a", "b"].
        if (currentUser.getTag() != null) {
            StringBuilder sb = new StringBuilder(currentUser.getTag().toString());
            sb.deleteCharAt(0).deleteCharAt(sb.length() - 1);
            int index = 0;
            // Each pass removes one comma and inserts a space at the same index, so the length
            // stays the same and the loop ends once no comma remains.
            while (-1 != (index = sb.indexOf(","))) {
                sb.deleteCharAt(index);
                sb.insert(index, " ");
            }
            tagsEdit.setText(sb.toString());
        } else if (tempUser != null && tempUser.getTag() != null) {
            StringBuilder sb = new StringBuilder(tempUser.getTag().toString());
            sb.deleteCharAt(0).deleteCharAt(sb.length() - 1);
            int index = 0;
            while (-1 != (index = sb.indexOf(","))) {
                sb.deleteCharAt(index);
                sb.insert(index, " ");
            }
            tagsEdit.setText(sb.toString());
        }

        if (!TextUtils.isEmpty(currentUser.getIntro())) {
            introView.setContentText(currentUser.getIntro());
        } else if (tempUser != null && !TextUtils.isEmpty(tempUser.getIntro())) {
            introView.setContentText(tempUser.getIntro());
        }

        // Only the placeholder is shown. The text goes to markText, which is used for submission
        // and for prefilling the input screen.
        if (!TextUtils.isEmpty(currentUser.getSjdbz())) {
            markView.setContentText(INPUT_DONE_TEXT);
            markText = currentUser.getSjdbz();
        } else if (tempUser != null && !TextUtils.isEmpty(tempUser.getSjdbz())) {
            markView.setContentText(INPUT_DONE_TEXT);
            markText = tempUser.getSjdbz();
        }
        // An empty count or "0" leaves the row blank, the same rule that refreshPicText and
        // refreshVideoText apply.
        if (!TextUtils.isEmpty(UserSession.getPicNum()) && !"0".equals(UserSession.getPicNum())) {
            picView.setContentText(getString(R.string.pic_select_num, UserSession.getPicNum()));
        } else {
            picView.setContentText("");
        }
        if (!TextUtils.isEmpty(UserSession.getVideoNum()) && !"0".equals(UserSession.getVideoNum())) {
            videoView.setContentText(getString(R.string.video_selected, UserSession.getVideoNum()));
        } else {
            videoView.setContentText("");
        }
        // Voice has no draft fallback: only the session's voiceurl decides what this row shows.
        if (!TextUtils.isEmpty(currentUser.getVoiceurl())) {
            voiceView.setContentText(VOICE_RECORDED_TEXT);
        } else {
            voiceView.setContentText("");
        }
    }

    /**
     * Called before every row click, so a focused edit box loses focus before another screen
     * opens.
     */
    private void clearAllFocus() {
        if (nameEdit.hasFocus()) {
            nameEdit.clearFocus();
        }
        if (nickEdit.hasFocus()) {
            nickEdit.clearFocus();
        }
        if (linkmanEdit.hasFocus()) {
            linkmanEdit.clearFocus();
        }
        if (positionEdit.hasFocus()) {
            positionEdit.clearFocus();
        }
        if (telEdit.hasFocus()) {
            telEdit.clearFocus();
        }
        if (emailEdit.hasFocus()) {
            emailEdit.clearFocus();
        }
        if (tagsEdit.hasFocus()) {
            tagsEdit.clearFocus();
        }
    }

    /**
     * Dispatches on the view id. An id not listed here only clears focus.
     */
    public void onViewClick(View v) {
        clearAllFocus();
        switch (v.getId()) {
            case R.id.activity_organization_information_rl_avatar:
                selectAvatar();
                break;
            case R.id.activity_organization_information_rev_range:
                Intent intent0 = new Intent(this, OrgServiceActivity.class);
                startActivityForResult(intent0, REQUEST_SCOPE);
                break;
            case R.id.activity_organization_information_rev_auth:
                Intent serviceIntent = new Intent(this, OrgAuthActivity.class);
                startActivityForResult(serviceIntent, REQUEST_AUTH);
                break;
            case R.id.activity_organization_information_rtv_address:
                Intent intent = new Intent(this, LocationInformationActivity.class);
                startActivityForResult(intent, REQUEST_LOCATION);
                break;
            case R.id.activity_organization_information_rtv_intro:
                // The intro passes the row's current text, while the remark passes markText,
                // because the remark row only shows a placeholder.
                startInputActivity(7, introView.getText(), REQUEST_INTRO);
                break;
            case R.id.activity_organization_information_tv_mark:
                startInputActivity(8, markText, REQUEST_MARK);
                break;
            case R.id.activity_organization_information_rtv_pic:
                Intent picIntent = new Intent(this, AlbumPicActivity.class);
                // The picture and video screens both get the same "pic_type" extra. On return,
                // only the counts kept in UserSession are read back.
                picIntent.putExtra("pic_type", "sj");
                startActivityForResult(picIntent, REQUEST_ALBUM_PIC);
                break;
            case R.id.activity_organization_information_tv_video:
                Intent videoIntent = new Intent(this, VideoActivity.class);
                videoIntent.putExtra("pic_type", "sj");
                startActivityForResult(videoIntent, REQUEST_VIDEO);
                break;
            case R.id.activity_organization_information_tv_voice:
                Intent voiceIntent = new Intent(this, VoiceActivity.class);
                startActivityForResult(voiceIntent, REQUEST_VOICE);
                break;
        }
    }

    /**
     * type goes into the TYPE extra (7 for the intro and 8 for the remark here), and content
     * prefills TAG_DESCRIPTION. The reply comes back under that same key.
     */
    private void startInputActivity(int type, String content, int requestCode) {
        Intent intent = new Intent(this, InputInformationActivity.class);
        intent.putExtra("TAG_DESCRIPTION", content);
        intent.putExtra("TYPE", type);
        intent.putExtra("tag_save_instance", false);
        intent.putExtra("identify_type", false);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    /**
     * Checks run top to bottom and only the first failing one shows a toast, so the user fixes one
     * field at a time; most toasts reuse the field's hint text. Certification passes only if the
     * session's zhizhao value is non-empty, so xukezheng alone is not enough. The button is
     * disabled before uploading so a second tap cannot start another pair of requests; onFailed or
     * the final success enables it again.
     */
    private void validateAndSubmit() {
        if (avatarPath == null || avatarPath.trim().length() == 0) {
            showToast("请选择头像");
        } else if (TextUtils.isEmpty(nameEdit.getText())) {
            showToast(nameEdit.getHintText());
        } else if (TextUtils.isEmpty(linkmanEdit.getText())) {
            showToast(linkmanEdit.getHintText());
        } else if (TextUtils.isEmpty(positionEdit.getText())) {
            showToast(positionEdit.getHintText());
        } else if (TextUtils.isEmpty(nickEdit.getText())) {
            showToast(nickEdit.getHintText());
        } else if (TextUtils.isEmpty(telEdit.getText())) {
            showToast(telEdit.getHintText());
        } else if (TextUtils.isEmpty(emailEdit.getText())) {
            showToast(emailEdit.getHintText());
        } else if (TextUtils.isEmpty(scopeView.getText())) {
            showToast(scopeView.getHintText());
        } else if (TextUtils.isEmpty(UserSession.getCurrentUserInfo().getZhizhao())) {
            showToast("请完善认证资料");
        } else if (location == null) {
            showToast(addressView.getHintText());
        } else if (TextUtils.isEmpty(introView.getText())) {
            showToast(introView.getHintText());
        } else if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            showToast(R.string.net_no_internet);
        } else {
            showLoading(getString(R.string.updating_information));
            submitButton.setEnabled(false);
            uploadInfo();
        }
    }



    /**
     * tag and sjdbz are sent only when non-empty, so blank values are never posted as empty
     * strings. The form data and the avatar are sent as two separate requests, and each reports
     * back through this activity's callbacks; the screen closes once both have succeeded.
     */
    private void uploadInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("zname", nameEdit.getText());
        params.put("linkman", linkmanEdit.getText());
        params.put("positionoflinkman", positionEdit.getText());
        params.put("nickname", nickEdit.getText());
        params.put("tel", telEdit.getText());
        params.put("linkemail", emailEdit.getText());
        if (!TextUtils.isEmpty(tagsEdit.getText())) {
            params.put("tag", tagsEdit.getText());
        }
        params.put("intro", introView.getText());
        if (!TextUtils.isEmpty(markText)) {
            params.put("sjdbz", markText);
        }

        // Always sent as "1"; fillUserInfo mirrors it into the session through setFlagApproveSqSj.
        params.put("flag_approve_sq_sj", "1");

        LogUtil.error(TAG, "uploadInfo : " + params);
        // Set before either request goes out, so the first reply to arrive finds the counter
        // already at two.
        pendingReplies = 2;
        presenter.updateInfo(0, params);
        presenter.uploadAvatar(avatarPath);
    }

    /**
     * Allows one photo, and the result comes back under REQUEST_PIC.
     */
    private void selectAvatar() {
        ImagePickerUtil.pickPhotos(this, 1, REQUEST_PIC);
    }

    /**
     * Every branch requires RESULT_OK, so cancelling any screen leaves its row unchanged. The
     * scope, auth, picture and video rows are re-read from UserSession rather than from data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PIC && resultCode == RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null && photos.size() != 0) {
                // The file is decoded first as a check. If decoding gives null, a toast is shown
                // and the previous avatarPath and image are kept.
                Bitmap mBitmap = CompressUtil.INSTANCE.loadBitmap(photos.get(0), false);
                if (mBitmap == null) {
                    showToast("请传入PNG格式或JPG格式的图片");
                } else {
                    avatarPath = photos.get(0);
                    avatarView.setImageBitmap(mBitmap);
                }
            }
        } else if (requestCode == REQUEST_SCOPE && resultCode == RESULT_OK) {
            showScope();
        } else if (requestCode == REQUEST_AUTH && resultCode == RESULT_OK) {
            showAuthState(authView, UserSession.getCurrentUserInfo().getZhizhao(), UserSession.getCurrentUserInfo().getXukezheng()); // 组织认证
        } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null) {
            // A null location extra keeps the previous location and address text.
            Category location = (Category) data.getSerializableExtra("TAG_LOCATION");
            if (location != null) {
                this.location = location;
                addressView.setContentText(this.location.getName());

            }
        } else if (requestCode == REQUEST_INTRO && resultCode == RESULT_OK && data != null) {
            String description = data.getStringExtra("TAG_DESCRIPTION");
            if (description != null) {
                introView.setContentText(description);
            }
        } else if (REQUEST_VIDEO == requestCode && resultCode == RESULT_OK) {
            refreshVideoText();
        } else if (REQUEST_VOICE == requestCode && resultCode == RESULT_OK && data != null) {
            // This key carries a boolean, not a path, and false clears the voice row.
            boolean haveVoice = data.getBooleanExtra("tag_voice_path", false);
            if (haveVoice) {
                voiceView.setContentText(VOICE_RECORDED_TEXT);
            } else {
                voiceView.setContentText("");
            }
        } else if (REQUEST_ALBUM_PIC == requestCode && resultCode == RESULT_OK) {
            refreshPicText();
        } else if (REQUEST_MARK == requestCode && resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra("TAG_DESCRIPTION");
            if(!TextUtils.isEmpty(content)){
                markView.setContentText(INPUT_DONE_TEXT);
                markText = content;
            }else{
                markView.setContentText("");
                markText = "";
            }
        }
    }

    /**
     * Counts how many of the two values are non-null: none gives an empty row, both give one
     * label, and either one alone gives another. Empty strings count as present here, unlike in
     * the isEmpty check in validateAndSubmit.
     */
    private void showAuthState(RequiredTitleView show, String firstState, String secondState) {
        if (firstState == null && secondState == null) {
            show.setContentText("");
        } else if (firstState != null && secondState != null) {
            show.setContentText("已提交两项");
        } else {
            show.setContentText("已提交一项");
        }

    }

    /**
     * For a scope that prints as "[x, y]", the first and last characters are cut to show "x, y". A
     * value of length 0 or 1 is shown unchanged, so the deletes never run on a string too short
     * for them.
     */
    private void showScope() {
        StringBuilder sb;
        if (UserSession.getCurrentUserInfo().getScope() != null) {
            sb = new StringBuilder(UserSession.getCurrentUserInfo().getScope().toString());
            if (sb.length() > 1) {
                sb.deleteCharAt(0);
                sb.deleteCharAt(sb.length() - 1);
            }
            scopeView.setContentText(sb.toString());
        } else {
            scopeView.setContentText("");
        }
    }

    private void refreshPicText() {
        String picNum = UserSession.getPicNum();
        if (!TextUtils.isEmpty(picNum) && !"0".equals(picNum)) {
            picView.setContentText(getString(R.string.pic_select_num, picNum));
        } else {
            picView.setContentText("");
        }
    }

    private void refreshVideoText() {
        if (!TextUtils.isEmpty(UserSession.getVideoNum()) && !"0".equals(UserSession.getVideoNum())) {
            videoView.setContentText(getString(R.string.video_selected, UserSession.getVideoNum()));
        } else {
            videoView.setContentText("");
        }
    }

    /**
     * Handles a failure of any request. A non-null tag must be a String, and it replaces
     * avatarPath. Setting pendingReplies to -1 means a later success of the other request only
     * lowers it to -2 and never reaches zero, so a half-finished submit never closes the screen;
     * resubmitting resets the counter to two.
     */
    @Override
    public void onFailed(int state, Object tag, String reason) {
        dismissLoading();
        submitButton.setEnabled(true);
        if (tag != null) {
            avatarPath = (String) tag;
        }
        pendingReplies = -1;
        showToast(reason == null ? "上传失败，请重试" : reason);
    }

    /**
     * result must be a String, since it is cast before being passed on.
     */
    @Override
    public void onResult(int state, Object tag, Object result) {
        onSubmitResult(state, tag, (String) result);
    }

    /**
     * State 10 only refreshes the picture and video counts and leaves the loading dialog up. Any
     * other success is one of the submission's two replies, and the screen closes once both have
     * succeeded.
     */
    public void onSubmitResult(int state, Object tag, String data) {
        if (state == 10) {
            refreshVideoText();
            refreshPicText();
        } else if (--pendingReplies == 0) {
            dismissLoading();
            submitButton.setEnabled(true);
            // The session user is updated in memory first, then persisted, then the TypeHolder(2)
            // event is posted, so the saved data already holds the submitted values when the event
            // goes out.
            fillUserInfo();
            UserSession.saveInfoEternal(this);
            EventBus.getDefault().post(new TypeHolder(2));
            showToast("提交成功，请等待审核");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Writes only non-empty form values onto the object returned by getCurrentUserInfo, so empty
     * fields keep their earlier session values. The remark is copied only when markView shows its
     * placeholder, which is exactly when markText is non-empty.
     */
    private void fillUserInfo() {
        UserInfo2 tempInfo = UserSession.getCurrentUserInfo();
        tempInfo.setFlagApproveSqSj("1");
        if (!TextUtils.isEmpty(avatarPath)) {
            tempInfo.setTouxiang(avatarPath);
        }
        if (!TextUtils.isEmpty(nameEdit.getText())) {
            tempInfo.setZname(nameEdit.getText());
        }
        if (!TextUtils.isEmpty(linkmanEdit.getText())) {
            tempInfo.setLinkman(linkmanEdit.getText());
        }
        if (!TextUtils.isEmpty(positionEdit.getText())) {
            tempInfo.setPositionoflinkman(positionEdit.getText());
        }
        if (!TextUtils.isEmpty(nickEdit.getText())) {
            tempInfo.setNickname(nickEdit.getText());
        }
        if (!TextUtils.isEmpty(telEdit.getText())) {
            tempInfo.setTel(telEdit.getText());
        }
        if (!TextUtils.isEmpty(emailEdit.getText())) {
            tempInfo.setLinkEmail(emailEdit.getText());
        }

        if (!TextUtils.isEmpty(tagsEdit.getText())) {
            ArrayList<String> tags = new ArrayList<String>();
            // Runs of two or more spaces become one before splitting, so "a  b" gives ["a", "b"].
            // A leading space still yields an empty first piece, which the blank check below
            // skips.
            String[] split = tagsEdit.getText().replaceAll(" {2,}", " ").split(" ");
            for (String s : split) {
                if (s == null || s.trim().length() == 0) {
                    continue;
                }
                tags.add(s);
            }
            tempInfo.setTag(tags);
        }

        if (!TextUtils.isEmpty(introView.getText())) {
            tempInfo.setIntro(introView.getText());
        }
        if (!TextUtils.isEmpty(markView.getText())) {
            tempInfo.setSjdbz(markText);
        }
    }

    /**
     * The draft is written every time the activity is destroyed, including after a successful
     * submit.
     */
    @Override
    protected void onDestroy() {
        saveDraft();
        super.onDestroy();
    }

    /**
     * Builds a fresh UserInfo2 holding only the non-empty form values and stores it as JSON.
     * Address, scope, voice and media counts are not part of it, which is why loadInfo takes those
     * from the session alone. The tag and remark rules match fillUserInfo.
     */
    private void saveDraft() {
        UserInfo2 tempInfo = new UserInfo2();
        if (!TextUtils.isEmpty(avatarPath)) {
            tempInfo.setTouxiang(avatarPath);
        }
        if (!TextUtils.isEmpty(nameEdit.getText())) {
            tempInfo.setZname(nameEdit.getText());
        }
        if (!TextUtils.isEmpty(linkmanEdit.getText())) {
            tempInfo.setLinkman(linkmanEdit.getText());
        }
        if (!TextUtils.isEmpty(positionEdit.getText())) {
            tempInfo.setPositionoflinkman(positionEdit.getText());
        }
        if (!TextUtils.isEmpty(nickEdit.getText())) {
            tempInfo.setNickname(nickEdit.getText());
        }
        if (!TextUtils.isEmpty(telEdit.getText())) {
            tempInfo.setTel(telEdit.getText());
        }
        if (!TextUtils.isEmpty(emailEdit.getText())) {
            tempInfo.setLinkEmail(emailEdit.getText());
        }

        if (!TextUtils.isEmpty(tagsEdit.getText())) {
            ArrayList<String> tags = new ArrayList<String>();
            String[] split = tagsEdit.getText().replaceAll(" {2,}", " ").split(" ");
            for (String s : split) {
                if (s == null || s.trim().length() == 0) {
                    continue;
                }
                tags.add(s);
            }
            tempInfo.setTag(tags);
        }

        if (!TextUtils.isEmpty(introView.getText())) {
            tempInfo.setIntro(introView.getText());
        }
        if (!TextUtils.isEmpty(markView.getText())) {
            tempInfo.setSjdbz(markText);
        }

        String s = DataParser.INSTANCE.toJson(tempInfo);
        PrefsStore.putObjectInFile(this, KEY_SAVE, s, UserSession.getCurrentUserInfo().getUid());
    }
}
