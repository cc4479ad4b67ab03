/*
 * Edits one plain-text product section, chosen by the EXTRA_TYPE index: features, included costs,
 * excluded costs, or cancellation terms. It starts from the EXTRA_PRODUCT_FEATURE text. Confirming
 * returns the edited text under EXTRA_PRODUCT_FEATURE with RESULT_OK. Back and the header back
 * control both go through canExit: unchanged text leaves at once, while changed text opens a
 * confirm dialog. Its ensure choice returns the original text and finishes, and its cancel choice
 * only closes the dialog.
 */
package com.syberia.dreamway.merchant.product.activities.second;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.dialog.MultiChooseDialog;
import com.torsanor.afccutil.util.LogUtil;

/**
 * @description 商品的特色及亮点(商品描述)
 */

public class ProductFeatureActivity extends BaseActivity implements MultiChooseDialog.OnMultiChooseListener {

    /**
     * EditText
     */
    private EditText etContent;
    /**
     * 从上个界面传过来的int类型参数key
     */
    public static final String EXTRA_TYPE = "TYPE";
    /**
     * 从上个界面传过来的String类型参数key
     */
    public static final String EXTRA_PRODUCT_FEATURE = "product_feature";
    private final String tag = "ProductFeatureActivity";
    /**
     * Baseline for the edit check in canExit; a missing extra becomes an empty string, which
     * matches an EditText left empty.
     */
    private String originalContent;
    private KeyboardUtil keyboardHelper;
    private boolean keyboardShown;

    private TextView tvRight;
    private TextView tvTitle;
    private MultiChooseDialog dialog;

    /**
     * titles and hints are indexed by EXTRA_TYPE, so that value must lie in 0 to 3; a missing
     * extra defaults to 0, the features section.
     */
    private String[] titles = {"特色及亮点", "费用包含", "费用不包含", "取消及预定须知"};
    private String[] hints = {"请在此填写或复制粘贴该产品的特色及亮点，以便更好的销售该产品",
            "请输入费用包含的内容", "请输入费用不包含的内容", "请输入取消及预定须知"
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_feature;
    }

    @Override
    protected void initView() {
        etContent = findViewById(R.id.activity_product_feature_et_content);
        tvTitle = findViewById(R.id.common_main_header_tv_title);
        tvRight = findViewById(R.id.common_main_header_tv_right);
        tvRight.setText(R.string.confirm);
    }

    /**
     * 接收从上个界面传过来的String类型的数据。name为EXTRA_PRODUCT_FEATURE
     */
    @Override
    protected void initData() {
        /** 从上个页面传值过来 */
        Intent intent = getIntent();
        final String content = intent.getStringExtra(EXTRA_PRODUCT_FEATURE);
        if (content == null) {
            originalContent = "";
        } else {
            originalContent = content;
        }
        // Only non-null text is put in the field; otherwise it stays empty, matching the empty
        // baseline.
        if (content != null) {
            etContent.setText(content);
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        tvTitle.setText(titles[type]);
        etContent.setHint(hints[type]);
    }

    @Override
    protected void initListeners() {
        keyboardHelper = new KeyboardUtil(this, findViewById(R.id.activity_product_feature_ll_root), new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShown) {
                keyboardShown = isShown;
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm skips canExit, so edits are returned even when they differ from the
                // original.
                hideKeyboardIfNeed();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_PRODUCT_FEATURE, etContent.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void hideKeyboardIfNeed() {
        LogUtil.verbose(tag, "hideKeyboardIfNeed : " + keyboardShown);
        if (keyboardShown) {
            keyboardHelper.hideKeyboard(etContent);
        }
    }

    @Override
    public void onBackEvent(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (canExit()) {
            hideKeyboardIfNeed();
            super.onBackPressed();
        }
    }

    public boolean canExit() {
        // With no edits, the result is set here with the unchanged text, and the caller's
        // super.onBackPressed then leaves the activity.
        if (etContent.getText().toString().equals(originalContent)) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PRODUCT_FEATURE, etContent.getText().toString());
            setResult(RESULT_OK, intent);
            return true;
        } else {
            // Returning false keeps the activity open until the user answers the dialog in
            // onChoose.
            dialog = DialogHelper.getInstance().createMultiChooseDialog("内容已修改，确定退出？", this, R.layout.dialog_mutiple_bg);
            dialog.show();
            return false;
        }
    }

    @Override
    public void onChoose(MultiChooseDialog dialog, boolean clickEnsure) {
        if (clickEnsure) {
            this.dialog.dismiss();
            hideKeyboardIfNeed();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PRODUCT_FEATURE, originalContent);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            this.dialog.dismiss();
        }
    }
}
