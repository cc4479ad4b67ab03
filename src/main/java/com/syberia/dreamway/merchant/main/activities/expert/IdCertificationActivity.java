/*
 * Collects a person's name, an ID-card or passport number and up to two photos, then sends them
 * through the presenter. Values already stored in the session user info prefill the form, and a
 * photo chosen from the gallery or camera replaces the stored URL with a local file path.
 * Submitting validates the fields, shows a non-cancelable progress dialog and calls uploadInfo.
 * The presenter answers through the UploadCallback methods. Each answer dismisses the dialog and
 * clears the uploading flag, and dismissing the dialog makes the submit view clickable again.
 */
package com.syberia.dreamway.merchant.main.activities.expert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.UploadCallback;
import com.syberia.dreamway.presenter.IdCardPresenter;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.views.RequiredEditView;
import com.syberia.dreamway.views.SelectPicPopupWindow;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.Validator;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdCertificationActivity extends BaseActivity<IdCardPresenter> implements UploadCallback {

    private final String TAG = "IdCertificationActivity";

    private RequiredEditView nameView;
    private RequiredEditView idNumView;

    private ImageView frontImageView;
    private ImageView backImageView;

    private File frontPhotoFile;
    private File backPhotoFile;

    /**
     * Camera output path: set just before the capture intent starts, read back in onActivityResult
     * for the two TAKE requests, and cleared only after a successful decode.
     */
    private String pendingPicPath;
    /**
     * True from the moment submit starts an upload until onUploadFailed or onUploadSuccess resets
     * it; while true, a second submit opens no dialog and sends nothing.
     */
    private boolean uploading = false;

    /**
     * Request codes: front or back combined with gallery or camera. PhotoOptionListener chooses
     * one from its position, and onActivityResult branches on them.
     */
    private static final int REQUEST_PICK_FRONT = 100;
    private static final int REQUEST_TAKE_FRONT = 200;
    private static final int REQUEST_PICK_BACK = 300;
    private static final int REQUEST_TAKE_BACK = 400;


    /**
     * Holds either a remote URL taken from the session or a local path from the picker or camera;
     * uploadInfo sends whichever is current. The front one is required to submit, the back one is
     * optional.
     */
    private String frontPicUrl;
    private String backPicUrl;

    /**
     * Let showFrontPic and showBackPic set the image background only once.
     */
    private boolean frontPicShown = false;
    private boolean backPicShown = false;

    private SelectPicPopupWindow photoPopup;
    private ProgressDialog progressDialog;
    private TextView submitView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_id_certification;
    }

    @Override
    protected void initView() {
        nameView = (RequiredEditView) findViewById(R.id.activity_id_certification_name);
        idNumView = (RequiredEditView) findViewById(R.id.activity_id_certification_idnum);

        frontImageView = (ImageView) findViewById(R.id.activity_id_certification_iv_update);
        backImageView = (ImageView) findViewById(R.id.activity_id_certification_iv_update2);
    }

    @Override
    protected void initParams() {
        presenter = new IdCardPresenter(this);

        UserInfo2 userInfo = UserSession.getCurrentUserInfo();

        LogUtil.verbose(TAG, "pic:"+userInfo.getIdpic1() + "; s:" + userInfo.getIdpic2dr());
        // Only non-empty values are copied, so a missing picture leaves the field null and
        // uploadInfo then sends one entry instead of two.
        if (!TextUtils.isEmpty(userInfo.getIdpic1())) {
            frontPicUrl = userInfo.getIdpic1();
        }

        if (!TextUtils.isEmpty(userInfo.getIdpic2dr())) {
            backPicUrl = userInfo.getIdpic2dr();
        }

    }

    @Override
    protected void initListeners() {

        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("身份认证");
        submitView = (TextView) findViewById(R.id.common_main_header_tv_right);
        submitView.setText("确认提交");

        UserInfo2 merchant = UserSession.getCurrentUserInfo();

        // Prefills the text fields from the session, skipping empty values so the hints stay
        // visible.
        if (!TextUtils.isEmpty(merchant.getIdnamedr())) {
            nameView.setText(merchant.getIdnamedr());
        }

        if (!TextUtils.isEmpty(merchant.getIdnumdr())) {
            idNumView.setText(merchant.getIdnumdr());
        }

        // A picture already on record is loaded from its URL and its frame background is switched
        // on.
        if (!TextUtils.isEmpty(frontPicUrl)) {
            showFrontPic();
            ImageLoader.getInstance().load(this, frontImageView, frontPicUrl);
        }
        if (!TextUtils.isEmpty(backPicUrl)) {
            showBackPic();
            ImageLoader.getInstance().load(this, backImageView, backPicUrl);
        }

    }

    @Override
    protected void initData() {

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.verbose(TAG, "提交");

                String userName = nameView.getText();
                String userPass = idNumView.getText();
                // Checks run in this order and stop at the first failure: name, number, number
                // format, front photo.
                if (TextUtils.isEmpty(userName)) {
                    showToast(nameView.getHintText());
                } else if (TextUtils.isEmpty(userPass)) {
                    showToast(idNumView.getHintText());
                } else if (!Validator.isIdCardNumber(userPass) && !Validator.isPassportNumber(userPass)) {
                    showToast("请输入正确的身份证号/护照号");
                } else if (TextUtils.isEmpty(frontPicUrl)){
                    showToast("请选择手持身份证的照片");
                } else {
                    // Stays unclickable until the progress dialog is dismissed; the dismiss
                    // listener below is the only place that makes it clickable again.
                    submitView.setClickable(false);

                    if (!uploading) {
                        progressDialog = new ProgressDialog(IdCertificationActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.updating_picture));
                        progressDialog.show();
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                submitView.setClickable(true);
                            }
                        });
                        uploading = true;

                        LogUtil.verbose(TAG, "开始上传");

                        uploadInfo();
                    }
                }
            }
        });
    }

    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.activity_id_certification_iv_update:
                showPhotoPopup(1);
                break;
            case R.id.activity_id_certification_iv_update2:
                showPhotoPopup(2);
                break;
        }
    }

    private void uploadInfo() {
        // When offline no request is made, and onUploadFailed undoes the in-progress state at
        // once.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            onUploadFailed(getString(R.string.net_no_internet));
        } else {
            List<String> list = new ArrayList<>();
            // The front path is always at index 0 and the back path, if present, at index 1;
            // onUpload reads the returned list back by the same positions.
            list.add(frontPicUrl);
            if (backPicUrl != null)
                list.add(backPicUrl);

            // Sends the text values as entered, unchecked beyond the validation done in the click
            // handler.
            Map<String, String> params = new HashMap<>();
            params.put("idnamedr", nameView.getText());
            params.put("idnumdr", idNumView.getText());
            presenter.uploadIdPics(list, params);
        }
    }

    /**
     * Dismisses the dialog, which re-enables submit through its listener, and allows a new upload;
     * a null message falls through to the default text in showToast.
     */
    private void onUploadFailed(String message) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        uploading = false;
        showToast(message);
    }

    @Override
    protected void showToast(String message) {
        // A null message is replaced by the upload_fail string resource.
        ToastUtil.showShort(this, message == null ? getString(R.string.upload_fail) : message);
    }

    private void onUploadSuccess() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Writes the submitted name and number into the session user info so the stored values
        // match what was sent, then returns RESULT_OK and closes.
        UserSession.getCurrentUserInfo().setIdnamedr(nameView.getText());
        UserSession.getCurrentUserInfo().setIdnumdr(idNumView.getText());

        uploading = false;

        showToast(R.string.succeed);

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving its finishing activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Option handler for the photo popup; position 1 targets the front picture and any other value
     * the back.
     */
    private class PhotoOptionListener implements View.OnClickListener {

        private int position;

        PhotoOptionListener(int type) {
            this.position = type;
        }

        @Override
        public void onClick(View v) {
            photoPopup.dismiss();

            // Both the camera and gallery options are refused with a toast unless the external
            // storage state is MEDIA_MOUNTED.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast(getString(R.string.no_sdcard));
            } else {

                switch (v.getId()) {
                    case R.id.btn_take_photo:

                        // Builds a path such as IMAGE_DIR + "/<millis>.jpg", then keeps the path
                        // captureImage returns, since onActivityResult reads that value.
                        pendingPicPath = AppConstants.IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg";

                        pendingPicPath = ImagePickerUtil.captureImage(IdCertificationActivity.this,
                                pendingPicPath, position == 1 ? REQUEST_TAKE_FRONT : REQUEST_TAKE_BACK);

                        break;
                    case R.id.btn_pick_photo:
                        ImagePickerUtil.pickImage(IdCertificationActivity.this,
                                position == 1 ? REQUEST_PICK_FRONT : REQUEST_PICK_BACK);
                        break;
                }
            }
        }
    }


    private void showPhotoPopup(int position) {
        // A new popup is built on each tap so its listener carries the side that was tapped; it is
        // anchored bottom-center against the hint view.
        photoPopup = new SelectPicPopupWindow(this, new PhotoOptionListener(position));
        photoPopup.showAtLocation(
                (View) findViewById(R.id.activity_id_certification_rl_hint),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Stores the returned paths by position (index 0 front, index 1 back when the list has more
     * than one) so a later submit sends these, then ends the in-progress state through
     * onUploadFailed with a null message, which shows the upload_fail text.
     */
    @Override
    public void onUpload(List<String> picUrl, String reason) {
        frontPicUrl = picUrl.get(0);

        if (picUrl.size() > 1)
            backPicUrl = picUrl.get(1);

        onUploadFailed(null);
    }

    @Override
    public void onFailed(int code, Object tag, String message) {

    }

    /**
     * The response code and objects are not inspected; any call ends in onUploadSuccess.
     */
    @Override
    public void onResult(int responseCode, Object msg, Object obj) {
        onUploadSuccess();
    }



    /**
     * Gallery branches need the result intent to resolve the file path; camera branches do not,
     * because the image was written to pendingPicPath. A null bitmap only shows a toast, and the
     * previous path and image stay in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_FRONT
                && resultCode == RESULT_OK
                && data != null) {

            String imgPathNative = ImagePickerUtil.getImagePathFromResult(this, data);

            Bitmap mImage = CompressUtil.INSTANCE.loadBitmap(imgPathNative, false);
            if (mImage == null) {
                showToast("请传入PNG格式或JPG格式的图片");
            } else {

                frontPicUrl = imgPathNative;
                frontImageView.setImageBitmap(mImage);
                showFrontPic();
            }
        } else if (requestCode == REQUEST_TAKE_FRONT
                && resultCode == RESULT_OK) {

            Bitmap mImage = CompressUtil.INSTANCE.loadBitmap(pendingPicPath, false);
            if (mImage == null) {
                showToast("请传入PNG格式或JPG格式的图片");
            } else {
                frontImageView.setImageBitmap(mImage);
                frontPicUrl = pendingPicPath;
                showFrontPic();

                // Cleared only on success; after a failed decode the old pending path remains
                // until the next capture overwrites it.
                pendingPicPath = null;
            }

        }  else if (requestCode == REQUEST_PICK_BACK
                && resultCode == RESULT_OK && data != null) {

            String imgPathNative = ImagePickerUtil.getImagePathFromResult(this, data);

            Bitmap mImage=  CompressUtil.INSTANCE.loadBitmap(imgPathNative, false);
            if (mImage == null) {
                showToast("请传入PNG格式或JPG格式的图片");
            } else {
                showBackPic();
                backPicUrl = imgPathNative;
                backImageView.setImageBitmap(mImage);
            }
        } else if (requestCode == REQUEST_TAKE_BACK
                && resultCode == RESULT_OK) {

            Bitmap mImage = CompressUtil.INSTANCE.loadBitmap(pendingPicPath, false);
            if (mImage == null) {
                showToast("请传入PNG格式或JPG格式的图片");
            } else {
                showBackPic();

                backImageView.setImageBitmap(mImage);
                backPicUrl = pendingPicPath;
                pendingPicPath = null;
            }

        }
    }

    /**
     * Guarded by frontPicShown so the background is set once no matter how often a picture is
     * replaced.
     */
    private void showFrontPic() {
        if (!frontPicShown) {
            frontPicShown = true;
            frontImageView.setBackgroundResource(R.drawable.bg_black_s_divider);
        }
    }
    private void showBackPic() {
        if (!backPicShown) {
            backPicShown = true;
            backImageView.setBackgroundResource(R.drawable.bg_black_s_divider);
        }
    }
}
