/*
 * Edits a product's detailed description, reading and writing it through the shared
 * ProductUploadBean.getTour() object rather than intent extras. The TextImageManager is built in
 * initData from the stored contents, so it exists before any picker result arrives. Gallery and
 * camera picks are checked with isValidImage before insertion. Confirming writes the text back to
 * the bean, sets RESULT_OK with no data, and leaves through onBackPressed, which first hides the
 * keyboard if the listener last reported it shown.
 */
package com.syberia.dreamway.merchant.product.activities.second;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.utils.image.TextImageManager;
import com.torsanor.afccutil.util.LogUtil;

/**
 * @description 添加商品详情
 */

public class ProductContentActivity extends BaseActivity {
    /** EditText*/
    private EditText etContent;
    private TextView tvRight;
    /** 相册请求码 */
    private final int requestCodePhoto = 100;
    /** 相机请求码 */
    private final int requestCodeCamera = 200;
    private TextImageManager photoEditor;
    // 相机拍照后的路径
    private String cameraPath;

    private final String tag = "ContentActivity";

    private KeyboardUtil keyboardHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_content;
    }

    @Override
    protected void initView() {
        etContent = findViewById(R.id.activity_product_content_et_content);
        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("产品详情");
        tvRight = findViewById(R.id.common_main_header_tv_right);
        tvRight.setText(R.string.confirm);
    }

    @Override
    protected void initData() {
        String content = ProductUploadBean.getTour().getContents();
        // This depends on etContent having been set by initView.
        photoEditor = new TextImageManager(this, etContent, content);

    }

    /**
     * Mirrors the keyboard state reported by the KeyboardListener set in initListeners; it is
     * false until the first callback.
     */
    private boolean keyboardShown;

    private void hideKeyboardIfNeed(){
        LogUtil.verbose(tag, "hideKeyboardIfNeed : "+keyboardShown);
        if (keyboardShown){
            keyboardHelper.hideKeyboard(etContent);
        }
    }

    @Override
    protected void initListeners() {
        keyboardHelper = new KeyboardUtil(this, findViewById(R.id.activity_product_content_ll_root), new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShown) {
                keyboardShown = isShown;
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContent();
                // Going through onBackPressed rather than finish() hides the keyboard on this path
                // too.
                onBackPressed();
            }
        });

    }

    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.activity_product_content_iv_photo:
                ImagePickerUtil.pickImage(this, requestCodePhoto);
                break;
            case R.id.activity_product_content_iv_camera:
                cameraPath = AppConstants.IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg";
                // The path returned by captureImage replaces the generated one and is what the
                // camera branch of onActivityResult checks.
                cameraPath = ImagePickerUtil.captureImage(this, cameraPath, requestCodeCamera);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackEvent(View v) {
        // The header back control takes the same route as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before super.onBackPressed, while the activity is still in front.
        hideKeyboardIfNeed();
        super.onBackPressed();
    }

    public void saveContent() {
        ProductUploadBean.getTour().setContents(etContent.getText().toString());
        // The result carries no intent, so the edited text is only in ProductUploadBean.getTour().
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results need data to resolve a path, while camera results rely on the cameraPath
        // saved in onViewClick.
        if (requestCode == requestCodePhoto && resultCode == RESULT_OK && data != null) {
            String imgPathNative = ImagePickerUtil.getImagePathFromResult((Context) this, data);
            if(CompressUtil.INSTANCE.isValidImage(imgPathNative)){
                photoEditor.insertImage(imgPathNative);
            }else {
                showToast("请传入PNG格式或JPG格式的图片");
            }
        }else if (requestCode == requestCodeCamera && resultCode == RESULT_OK) {
            if(CompressUtil.INSTANCE.isValidImage(cameraPath)){
                photoEditor.insertImage(cameraPath);
            }else {
                showToast("请传入PNG格式或JPG格式的图片");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
