/*
 * Lets the user pick one certificate picture, from the camera or the gallery, preview it and
 * upload it for one of three certification kinds chosen by an integer intent extra. init reads the
 * kind and closes at once when it is 0. Otherwise it builds the presenter, fills the title, hint
 * and any stored picture from the session user, and wires the submit button. The chosen local path
 * is kept in picPath and sent through UploadInfoPresenter; the TagCallback methods onResult and
 * onFailed end the upload. On success the path is written into the session user for that kind and
 * the activity finishes with RESULT_OK.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.TagCallback;
import com.syberia.dreamway.presenter.UploadInfoPresenter;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.views.SelectPicPopupWindow;
import com.torsanor.afccutil.prefs.StorageUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;
import com.torsanor.afccutil.net.NetworkUtil;

public class AuthenticationActivity extends BaseActivity<UploadInfoPresenter> implements TagCallback {
    /**
     * Intent extra key for the kind: 1, 2 or 3 select a certification; a missing extra reads as 0
     * and closes the screen.
     */
    public static final String TAG_TYPE = "tag_type";
    /**
     * 选择图片的RequestCode
     */
    private static final int REQUEST_PICK = 100;
    /**
     * 拍照的RequestCode
     */
    private static final int REQUEST_CAPTURE = 200;
    /**
     * 标记 1 专业资质 2 旅游许可 3 营业执照
     */
    private int type;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 拍照图片保存路径
     */
    private String capturePath;
    /**
     * 选择并显示的ImageIcon
     */
    private ImageView pictureView;
    /**
     * 选择弹窗
     */
    private SelectPicPopupWindow picPopup;
    /**
     * 待上传的图片路径，上传成功后写回本地用户信息
     */
    private String picPath;

    /**
     * Created lazily on the first showLoading and reused after that; it is not cancelable, so the
     * user cannot dismiss it while an upload runs.
     */
    private ProgressDialog progressDialog;

    private TextView submitView;

    private TextView alertView;

    private final String TAG;

    /**
     * Set by applyPictureStyle so the scale type and background are applied only once, whichever
     * path shows a picture first.
     */
    private boolean styleApplied;

    public AuthenticationActivity(){
        super();
        TAG = "AuthenticationActivity";
        styleApplied = false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Default 0 means no kind was passed, so the activity finishes before binding views or
        // creating the presenter.
        type = getIntent().getIntExtra(TAG_TYPE, 0);
        if(type == 0){
            finish();
        }else{
            initData();
            bindData();
            initListeners();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.common_main_header_tv_title);
        submitView = (TextView) findViewById(R.id.common_main_header_tv_right);
        submitView.setText("确认提交");
        pictureView = (ImageView) findViewById(R.id.activity_authentication_rl_add_pic);
        alertView = (TextView) findViewById(R.id.activity_authentication_tv_alert);
    }

    @Override
    protected void initData() {
        presenter = new UploadInfoPresenter(this);
    }

    /**
     * Picks the title and hint for the kind. When the session user already has a stored picture
     * value for that kind, it styles pictureView and loads that value into it, so the user sees
     * the current certificate.
     */
    protected void bindData() {
        UserInfo2 merchant = UserSession.getCurrentUserInfo();
        switch (type){
            case 1:
                titleView.setText("专业资质认证");
                alertView.setText("这是与您服务范围相关的资质证书，如导游证等");
                if(!TextUtils.isEmpty(merchant.getDarenzizhi())) {
                    applyPictureStyle();
                    ImageLoader.getInstance().load(this, pictureView, merchant.getDarenzizhi());
                }
                break;

            case 2:
                titleView.setText("旅游许可认证");
                alertView.setText("对于经营“旅行业务”的商家来说，这是必填选项");
                if(!TextUtils.isEmpty(merchant.getXukezheng())) {
                    applyPictureStyle();
                    ImageLoader.getInstance().load(this, pictureView, merchant.getXukezheng());
                }
                break;

            case 3:
                titleView.setText("营业执照认证");
                alertView.setText("对于商家来说，这是必填选项");
                if(!TextUtils.isEmpty(merchant.getZhizhao())) {
                    applyPictureStyle();
                    ImageLoader.getInstance().load(this, pictureView, merchant.getZhizhao());
                }
                break;
        }
    }

    /**
     * Only the add-picture view is handled; tapping it opens the choose-source popup.
     */
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.activity_authentication_rl_add_pic:
                showPicPopup();
                break;
        }
    }

    @Override
    protected void initListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot start a second upload; onUploadFailed and
                // onUploadSuccess re-enable it.
                submitView.setClickable(false);
                LogUtil.verbose(TAG, "onClick : " + picPath);
                switch (type) {
                    case 1:
                        // Blocks only when there is neither a stored picture nor a newly chosen
                        // one. For example, with zhizhao already stored and nothing picked, the
                        // check passes and the empty picPath below just closes the screen.
                        if(TextUtils.isEmpty(UserSession.getCurrentUserInfo().getDarenzizhi()) && TextUtils.isEmpty(picPath)) {
                            onUploadFailed("请选择图片");
                            return;
                        }
                        break;
                    case 2:
                        if(TextUtils.isEmpty(UserSession.getCurrentUserInfo().getXukezheng()) && TextUtils.isEmpty(picPath)) {
                            onUploadFailed("请选择图片");
                            return;
                        }
                        break;
                    case 3:
                        if(TextUtils.isEmpty(UserSession.getCurrentUserInfo().getZhizhao()) && TextUtils.isEmpty(picPath)) {
                            onUploadFailed("请选择图片");
                            return;
                        }
                        break;
                }

                LogUtil.verbose(TAG, "onClick : " + picPath);
                // Nothing new was chosen, so the stored picture stays and the activity closes
                // without setting a result.
                if(TextUtils.isEmpty(picPath)){
                    AuthenticationActivity.this.finish();
                }else{
                    uploadImage();
                }

            }
        });
    }

    @Override
    protected void showLoading() {
        if(progressDialog == null){
            progressDialog = new ProgressDialog(AuthenticationActivity.this);
            progressDialog.setMessage(getString(R.string.updating_picture));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Shared end for validation, offline and server failures: hides the dialog, re-enables submit
     * and shows the message, or the generic upload_fail text when the message is null.
     */
    private void onUploadFailed(String message){
        dismissLoading();
        if(submitView != null) {
            submitView.setClickable(true);
        }
        showMessage(message);
    }

    @Override
    protected void dismissLoading() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any visible dialog before the window goes away so it does not outlive the
        // activity.
        dismissLoading();
        super.onDestroy();
    }

    private void onUploadSuccess(){
        dismissLoading();
        if(submitView != null) {
            submitView.setClickable(true);
        }
        showToast(R.string.succeed);
        // picPath may have been replaced by the callback tag in onResult, so the session record
        // gets that value, not necessarily the local file path.
        UserInfo2 instance = UserSession.getCurrentUserInfo();
        switch(type){
            case 1:
                instance.setDarenzizhi(picPath);
                break;
            case 2:
                instance.setXukezheng(picPath);
                break;
            case 3:
                instance.setZhizhao(picPath);
                break;
            default:
                break;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void showMessage(String message) {
        ToastUtil.showShort(this, message == null ? getString(R.string.upload_fail) : message);
    }

    private void uploadImage(){
        // Checked before showLoading so no progress dialog appears when offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            onUploadFailed(getString(R.string.net_no_internet));
            return;
        }
        showLoading();
        switch (type) {
            case 1:
                // The second argument names the field being uploaded; it matches the UserInfo2
                // property for this kind.
                presenter.uploadPic(picPath, "darenzizhi");
                break;
            case 2:
                presenter.uploadPic(picPath, "xukezheng");
                break;
            case 3:
                presenter.uploadPic(picPath, "zhizhao");
                break;
        }
    }

    private void showPicPopup() {
        // A new popup is built on each tap, and picClickListener dismisses it before acting.
        picPopup= new SelectPicPopupWindow(this,picClickListener);
        //显示窗口
        picPopup.showAtLocation((View) findViewById(R.id.activity_authentication_ll_root),
                Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    private View.OnClickListener picClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            picPopup.dismiss();
            if(!StorageUtil.isExternalStorageMounted()){
                showMessage(getString(R.string.no_sdcard));
            }else {
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        // Timestamped file name under IMAGE_DIR. captureImage returns the path
                        // actually used, which replaces this one, and onActivityResult later loads
                        // the photo from capturePath.
                        capturePath = AppConstants.IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg";
                        capturePath = ImagePickerUtil.captureImage(AuthenticationActivity.this, capturePath, REQUEST_CAPTURE);
                        break;
                    case R.id.btn_pick_photo:
                        ImagePickerUtil.pickImage(AuthenticationActivity.this, REQUEST_PICK);
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result must carry a data intent. The camera branch below does not check data
        // because the photo is read from capturePath.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null){
            //选择图片
            String path = ImagePickerUtil.getImagePathFromResult(this, data);
            if (path != null) {
                // A null bitmap is treated as an unsupported format, and picPath is cleared so a
                // rejected pick is not uploaded. The camera branch leaves picPath as it was.
                Bitmap mBitmap = CompressUtil.INSTANCE.loadBitmap(path, false);
                if(mBitmap == null)
                {
                    showMessage("请传入PNG格式或JPG格式的图片");
                    picPath = null;
                }else{
                    applyPictureStyle();
                    picPath = path;
                    pictureView.setImageBitmap(mBitmap);
                }
            } else {
                showMessage("未获取到图片");
            }
        }else if(requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK){
            //相机拍摄

            Bitmap mBitmap = CompressUtil.INSTANCE.loadBitmap(capturePath, false);
            if(mBitmap == null)
            {
                ToastUtil.showShort(this, "请传入PNG格式或JPG格式的图片");
            }else{
                applyPictureStyle();
                pictureView.setImageBitmap(mBitmap);
                picPath = capturePath;
            }
        }
    }

    private void applyPictureStyle() {
        if(!styleApplied){
            pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            styleApplied = true;
            pictureView.setBackgroundResource(R.drawable.bg_black_s_divider);
        }
    }

    @Override
    public void onFailed(int state, Object tag, String reason) {
        if(tag != null){
            // When the presenter supplies a tag, it replaces picPath before the shared failure
            // handling runs.
            picPath = (String) tag;
        }
        onUploadFailed(reason);
    }

    @Override
    public void onResult(int state, Object tag, Object data) {
        if(tag != null){
            picPath = (String) tag;
        }
        onUploadSuccess();

    }
}
