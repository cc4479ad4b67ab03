/*
 * Shows the signed-in user's profile from UserSession and lets the user edit it. Row taps open
 * editing screens, and the avatar row opens a popup to take or pick a photo. Edits return through
 * onActivityResult: a changed sex is sent to the presenter with state 1 and a new avatar is
 * uploaded with state 2, and onResult and onFailed branch on that state to update the session and
 * views or to show an error. refreshViews redraws every row from the session after setup, after an
 * edit returns without data, after a sex request succeeds and on a TypeHolder with code 2.
 */
package com.syberia.dreamway.tourist.mine.activities.basic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.callback.SimpleCallback;
import com.syberia.dreamway.tourist.presenter.BasicInfoPresenter;
import com.syberia.dreamway.utils.FileTypeUtil;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.MaskHelper;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.views.BasicInfoView;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.util.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的 > 个人管理
 * 个人管理
 */
public class BasicInfoActivity extends BaseActivity<BasicInfoPresenter> implements SimpleCallback {
    private final String TAG = "BasicInfoActivity";

    /**
     * Request codes for the three screens started for a result; they must stay distinct because
     * onActivityResult tells the results apart only by these values.
     */
    private final int REQUEST_INFO_CHANGE = 10;
    private final int REQUEST_TAKE_PHOTO = 20;
    private final int REQUEST_PICK_PHOTO = 30;

    private View rootView;
    private ImageView avatarView;
    private BasicInfoView nickView;
    private BasicInfoView signView;
    private BasicInfoView sexView;
    private BasicInfoView ageView;
    private BasicInfoView telView;
    private BasicInfoView emailView;

    private PopupWindow photoPopup;
    /**
     * Path the camera was asked to write to; it is set when the take button is tapped and cleared
     * once the camera result is used, and null means no photo is expected.
     */
    private String pendingPhotoPath;
    /**
     * Last sex value from the session or the server, or the placeholder text when none is set; a
     * failed update restores the row from it.
     */
    private String sex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_info;
    }

    @Override
    protected void initView() {
        rootView = findViewById(R.id.activity_basic_info_ll_root);

        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("个人管理");

        avatarView = (ImageView) findViewById(R.id.activity_basic_info_civ_avatar);

        nickView = (BasicInfoView) findViewById(R.id.activity_basic_biv_nick);
        signView = (BasicInfoView) findViewById(R.id.activity_basic_biv_sign);
        sexView = (BasicInfoView) findViewById(R.id.activity_basic_biv_sex);
        ageView = (BasicInfoView) findViewById(R.id.activity_basic_biv_age);
        telView = (BasicInfoView) findViewById(R.id.activity_basic_biv_tel);
        emailView = (BasicInfoView) findViewById(R.id.activity_basic_biv_email);
    }

    @Override
    protected void initData() {
        // refreshViews and the popup use the views found in initView, so initView must have run
        // before this.
        presenter = new BasicInfoPresenter(this);
        refreshViews();
        initPhotoPopup();
        initListeners();
    }

    /**
     * Rebuilds every row from the current session user, showing a prompt text in place of each
     * null field.
     */
    protected void refreshViews() {
        ImageLoader.getInstance().loadCameraRound(this, avatarView, UserSession.getCurrentUserInfo().getTouxiang());
        nickView.setText(UserSession.getCurrentUserInfo().getNickname() == null ? "请设置你的昵称" : UserSession.getCurrentUserInfo().getNickname());
        signView.setText(UserSession.getCurrentUserInfo().getSignature() == null ? "设置你的签名" : UserSession.getCurrentUserInfo().getSignature());
        sex = UserSession.getCurrentUserInfo().getSex() == null ? "设置你的性别" : UserSession.getCurrentUserInfo().getSex();
        sexView.setText(sex);
        ageView.setText(UserSession.getCurrentUserInfo().getAge() == null ? "请输入你的年龄" : UserSession.getCurrentUserInfo().getAge());
        // A username containing "@" is treated as an email login: the email row shows the username
        // and the phone row shows the saved phone. Otherwise the email row shows the saved email,
        // and the phone row shows the username when it validates as a phone number, else the saved
        // phone; either phone goes through MaskHelper.maskName.
        if (UserSession.getCurrentUserInfo().getUsername().contains("@")) {
            emailView.setText(UserSession.getCurrentUserInfo().getUsername());
            telView.setText(UserSession.getCurrentUserInfo().getPhone() == null ? "设置你的电话" : MaskHelper.maskName(UserSession.getCurrentUserInfo().getPhone()));
        } else {
            emailView.setText(UserSession.getCurrentUserInfo().getEmail() == null ? "设置你的邮箱" : UserSession.getCurrentUserInfo().getEmail());
            telView.setText(Validator.isPhoneNumber(UserSession.getCurrentUserInfo().getUsername()) ? MaskHelper.maskName(UserSession.getCurrentUserInfo().getUsername()) : UserSession.getCurrentUserInfo().getPhone() == null ? "设置你的电话" : MaskHelper.maskName(UserSession.getCurrentUserInfo().getPhone()));
        }
    }

    @SuppressLint("InflateParams")
    private void initPhotoPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        ColorDrawable dw = new ColorDrawable(0x40000000); //设置弹出窗体的背景
        View photoView = inflater.inflate(R.layout.pop_photo_select, null); //载入popWindow的布局文件
        photoView.findViewById(R.id.pop_photo_select_tv_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                // Builds a file name from the current time in milliseconds under IMAGE_DIR, then
                // keeps whatever path captureImage returns, so a null return leads
                // onActivityResult to report that no photo was found.
                pendingPhotoPath = AppConstants.IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg";
                pendingPhotoPath = ImagePickerUtil.captureImage(BasicInfoActivity.this, pendingPhotoPath, REQUEST_TAKE_PHOTO);
            }
        });
        photoView.findViewById(R.id.pop_photo_select_tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                ImagePickerUtil.pickImage(BasicInfoActivity.this, REQUEST_PICK_PHOTO);
            }
        });
        photoView.findViewById(R.id.pop_photo_select_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });
        // Focusable popup that fills the width and wraps its content; it is built once here and
        // shown from onViewClick.
        photoPopup = new PopupWindow(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoPopup.setAnimationStyle(R.style.dialogstyle);    //设置加载动画
        photoPopup.setBackgroundDrawable(dw);        //设置背景
    }

    /**
     * 点击事件，跳转
     *
     * @param v               View
     */
    public void onViewClick(View v) {
        // The nickname, signature, sex and age rows open InfoChangeActivity with type codes 0, 1,
        // 2 and 3. The phone, email and address rows start their own screens without expecting a
        // result.
        switch (v.getId()) {
            case R.id.activity_basic_info_rl_avatar:
                photoPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.activity_basic_biv_nick:
                openInfoChange(0);
                break;
            case R.id.activity_basic_biv_sign:
                openInfoChange(1);
                break;
            case R.id.activity_basic_biv_sex:
                openInfoChange(2);
                break;
            case R.id.activity_basic_biv_age:
                openInfoChange(3);
                break;
            case R.id.activity_basic_biv_tel:
                Intent intent = new Intent(this, PhoneBindActivity.class);
                if(!UserSession.getCurrentUserInfo().getUsername().contains("@") || UserSession.getCurrentUserInfo().getPhone() != null) {
                    intent.putExtra("havePhoneNum", true);
                }
                startActivity(intent);
                break;
            case R.id.activity_basic_biv_email:
                Intent tent = new Intent(this, EmailBindActivity.class);
                startActivity(tent);
                break;
            case R.id.activity_basic_biv_address:
                Intent intent1 = new Intent(this, AddressActivity.class);
                intent1.putExtra("is_native_edit",true);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the type code as the int extra title_text and waits for REQUEST_INFO_CHANGE.
     */
    private void openInfoChange(int type) {
        LogUtil.debug(TAG, "jump: " + type);
        Intent intent = new Intent(this, InfoChangeActivity.class);
        intent.putExtra("title_text", type);
        startActivityForResult(intent, REQUEST_INFO_CHANGE);
    }

    /**
     * Sends the new sex with the uid, username and password from the session; the session's sex
     * changes only in onResult.
     */
    private void updateSex(String newSex) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("username", UserSession.getCurrentUserInfo().getUsername());
        params.put("passwd", UserSession.getCurrentUserInfo().getPasswd());
        params.put("sex", newSex);
        // The request is sent with state 1. onResult and onFailed treat state 1 as
        // the sex change and anything else as the avatar upload.
        presenter.setParams(params);
        presenter.loadInfo(1, newSex);
    }

    /**
     * The sex field still holds the value from before the request, so the row returns to it.
     */
    private void onSexUpdateFailed() {
        showToast("修改性别失败");
        sexView.setText(sex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without data every row is reloaded from the session. With data only the sex extra is
        // read, and it is sent only when it differs from the session value, so data without a new
        // sex leaves the views as they are.
        if (requestCode == REQUEST_INFO_CHANGE && resultCode == RESULT_OK) {
            if (data == null) {
                refreshViews();
            } else {
                // This local sex shadows the field, which keeps the old value so a failed request
                // can restore the row.
                String sex = data.getStringExtra("sex");
                if (sex != null && !sex.equals(UserSession.getCurrentUserInfo().getSex())) {
                    updateSex(sex);
                }
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // The path is cleared after use, so a later camera result without a new capture
            // reports no photo instead of uploading the old file.
            if (pendingPhotoPath != null) {
                uploadAvatar(pendingPhotoPath);
                pendingPhotoPath = null;
            } else {
                showToast("没有找到照片");
            }
        } else if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                // An empty path gives a failure toast, and a path FileTypeUtil does not accept as
                // an image gets a hint asking for png or jpg. A null data intent is ignored
                // without a message.
                String picturePath = ImagePickerUtil.getImagePathFromResult(this, data);
                if (TextUtils.isEmpty(picturePath)) {
                    showToast("选取图片失败");
                } else if (FileTypeUtil.isImagePath(picturePath)) {
                    uploadAvatar(picturePath);
                } else {
                    ToastUtil.showLong(this, "请选择png格式或者jpg格式的图片");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses state 2, so onResult and onFailed take their non-sex branch, and every outcome of that
     * branch hides the loading dialog shown here.
     */
    private void uploadAvatar(String path) {
        showLoading("正在上传头像，请稍后……");
        presenter.uploadAvatar(2, path);
    }

    private void onUploadFailed(String reason) {
        hideLoading();
        showToast(reason == null ? "上传失败" : reason);
    }

    /**
     * Posts TypeHolder code 2, the code eventExitAccount below answers by refreshing the rows,
     * then draws the avatar value returned as data.
     */
    private void onAvatarUploaded(String avatar) {
        hideLoading();
        EventBusHelper.getInstance().post(new TypeHolder(2));
        ImageLoader.getInstance().loadCameraRound(this, avatarView, avatar);
        showToast("修改成功");
    }

    @Override
    public void eventExitAccount(TypeHolder msg) {
        if (msg.typeCode == 2) {
            refreshViews();
        } else {
            super.eventExitAccount(msg);
        }
    }

    @Override
    public void onResult(int state, Object tag, Object data) {
        // For state 1 the tag is the sex passed to loadInfo by updateSex; a null tag still
        // refreshes the rows without touching the session.
        if (state == 1) {
            if (tag != null) {
                UserSession.getCurrentUserInfo().setSex(tag.toString());
                sex = tag.toString();
            }
            
            refreshViews();
        } else {
            if (data != null) {
                onAvatarUploaded(data.toString());
            } else {
                hideLoading();
            }
        }

        // The session is saved after every success, including an avatar result that carries no
        // data.
        UserSession.saveInfoEternal(this);
    }

    @Override
    public void onFailed(int state, Object tag, String reason) {
        // The server's reason is shown only for the avatar branch; a failed sex change uses its
        // own fixed message.
        if (state == 1) {
            onSexUpdateFailed();
        } else {
            onUploadFailed(reason);
        }
    }
}
