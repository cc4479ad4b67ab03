/*
 * Edits a product's introduction text with inline images and hands the result back to the caller.
 * The starting text arrives in the EXTRA_CONTENT extra and waits in pendingContent until a
 * TextImageManager is first built, either on window focus or on an activity result. The photo and
 * camera buttons start pickers, and their results are checked and inserted through that manager.
 * Confirming puts the EditText's text under EXTRA_CONTENT with RESULT_OK and finishes.
 */
package com.syberia.dreamway.merchant.product.activities.second;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.utils.image.CompressUtil;
import com.syberia.dreamway.utils.image.ImagePickerUtil;
import com.syberia.dreamway.utils.image.TextImageManager;
import com.torsanor.afccutil.display.DensityUtil;
import com.torsanor.afccutil.display.ScreenUtils;
import com.torsanor.afccutil.util.LogUtil;

/**
 * @description 添加商品详情
 */

public class ContentActivity extends BaseActivity {
    /** 从上个界面传过来的String类型参数key*/
    public static final String EXTRA_CONTENT ="content";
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
    /**
     * Incoming text from the caller, set to null by whichever of onWindowFocusChanged or
     * onActivityResult first builds photoEditor.
     */
    private String pendingContent;
    private final String tag = "ContentActivity";

    private KeyboardUtil keyboardHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_content;
    }

    @Override
    protected void initView() {
        etContent = findViewById(R.id.activity_product_content_et_content);
        etContent.setHint("请在此填写或粘贴复制该商品的详细介绍，行程安排，并可在任意段落插入图片。");
        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("商品介绍");
        tvRight = findViewById(R.id.common_main_header_tv_right);
        tvRight.setText(R.string.confirm);
    }

    @Override
    protected void initData() {
        /** 从上个页面传值过来 */
        Intent intent = getIntent();
        pendingContent = intent.getStringExtra(EXTRA_CONTENT);
        // The keyboard helper gets no listener, so this activity asks isKeyboardShown() each time
        // instead of tracking keyboard state itself.
        keyboardHelper = new KeyboardUtil(this, findViewById(R.id.activity_product_content_ll_root), null);
    }

    @Override
    protected void initListeners() {


        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has to be set before finish() so the caller receives the edited text.
                saveContent();
                finish();
            }
        });
    }

    /**
     * Dispatches the gallery, camera and text-area controls by view id; any other id does nothing.
     */
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.activity_product_content_iv_photo:
                ImagePickerUtil.pickImage(this, requestCodePhoto);
                break;
            case R.id.activity_product_content_iv_camera:
                // The file name comes from the current millisecond. captureImage returns the path
                // to keep, which overwrites this one and is the path onActivityResult later
                // checks.
                cameraPath = AppConstants.IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg";
                LogUtil.info(tag, "onViewClick: "+cameraPath);
                cameraPath = ImagePickerUtil.captureImage(this, cameraPath, requestCodeCamera);
                LogUtil.info(tag, "onViewClick: "+cameraPath);
                break;
            case R.id.activity_product_content_ll_text:
                if (!keyboardHelper.isKeyboardShown()) {
                    keyboardHelper.showKeyboard(etContent);
                }
                // Moving the cursor to the end lets typing continue after the existing text.
                etContent.setSelection(etContent.getText().length());
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.debug(tag, "onWindowFocusChanged: 显示"+hasFocus);
        // A new TextImageManager is built on every focus gain. Only the first one gets the
        // incoming text, since pendingContent is null after that. Until the first focus gain or
        // activity result, photoEditor is null.
        if (hasFocus){
            // Bounds for TextImageManager are the screen size less dp2px margins. For example, if
            // dp2px(102) gives 306, a screen 1920 pixels high yields a maxHeight of 1614.
            int maxHeight = ScreenUtils.getScreenHeight((Context) this) - DensityUtil.dp2px(this, 102.0F);
            int maxWidth = ScreenUtils.getScreenWidth((Context) this) - DensityUtil.dp2px(this, 52.0F);
            photoEditor = new TextImageManager(this, etContent, pendingContent, maxHeight, maxWidth);
            pendingContent = null;
        }
    }

    public void saveContent() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT, etContent.getText().toString());
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result can arrive before the window regains focus, so the manager is built here with
        // the same bounds if none exists yet. This keeps insertImage from being called on a null
        // photoEditor.
        if (photoEditor == null) {
            int maxHeight = ScreenUtils.getScreenHeight((Context) this) - DensityUtil.dp2px(this, 102.0F);
            int maxWidth = ScreenUtils.getScreenWidth((Context) this) - DensityUtil.dp2px(this, 52.0F);
            photoEditor = new TextImageManager(this, etContent, pendingContent, maxHeight, maxWidth);
            pendingContent = null;
        }
        // Gallery results need data to resolve a path, while camera results use the stored
        // cameraPath, so data is not checked in that branch.
        if (requestCode == requestCodePhoto && resultCode == RESULT_OK && data != null) {
            String imgPathNative = ImagePickerUtil.getImagePathFromResult((Context) this, data);
            // Images that fail isValidImage are not inserted, and the toast asks for a PNG or JPG
            // instead.
            if(CompressUtil.INSTANCE.isValidImage(imgPathNative)){
                photoEditor.insertImage(imgPathNative);
            }else {
                showToast("请传入PNG格式或JPG格式的图片");
            }
        }else if (requestCode == requestCodeCamera && resultCode == RESULT_OK) {
            LogUtil.info(tag, "onActivityResult:takPhoto " + cameraPath);
            if(CompressUtil.INSTANCE.isValidImage(cameraPath)){
                photoEditor.insertImage(cameraPath);
            }else {
                showToast("请传入PNG格式或JPG格式的图片");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard before teardown if the helper reports it showing.
        if (keyboardHelper.isKeyboardShown()) {
            keyboardHelper.hideKeyboard(etContent);
        }
        super.onDestroy();
    }
}
