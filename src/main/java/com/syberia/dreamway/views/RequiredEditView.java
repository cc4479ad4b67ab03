/*
 * Compound input field that inflates a title TextView and an EditText and styles both once from
 * XML attributes in initView. Afterwards it forwards text, hint, input type, transformation and
 * watcher calls to those two children. Every constructor ends in initView, so the child fields are
 * set before any public method can run.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;

public class RequiredEditView extends FrameLayout {

    private EditText editText;
    private TextView titleView;

    public RequiredEditView(Context context) {
        super(context);
        initView(context, null);
    }

    public RequiredEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RequiredEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Reads every attribute before applying any, and recycles the TypedArray only at the end,
     * because no value may be read from it after recycle. With attrs null, as from the
     * one-argument constructor, each getter returns its fallback.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_required_edit_view, this, true);
        titleView = (TextView) findViewById(R.id.view_required_edit_view_tv_title);
        editText = (EditText) findViewById(R.id.view_required_edit_view_et_content);
        View mRootView = findViewById(R.id.view_edit_view_ll_root);

        // The getters below read by position in the styleable array. The positions must match the
        // order of R.styleable.RequiredEditView.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RequiredEditView);
        // -1 marks an absent size, so the checks below keep the layout's own text size unless the
        // attribute was given.
        float dimenTitle = array.getDimension(9, -1);
        float dimenContent = array.getDimension(5, -1);
        String titleText = (String) array.getText(7);
        String contentHint = (String) array.getText(3);
        String content = (String) array.getText(2);
        int inputType = array.getInt(0, InputType.TYPE_CLASS_TEXT);
        // Opaque ARGB fallbacks, used when the colour attribute is not set.
        int titleColor = array.getColor(8, 0xFF646464);
        int contentColor = array.getColor(4, 0xFF323232);
        int contentHintColor = array.getColor(6, 0xFFB4B4B4);
        int bgColor = array.getColor(1, 0xFFF6F6F6);
        int innerMargin = array.getDimensionPixelOffset(10, -1);
        
        
        mRootView.setBackgroundColor(bgColor);
        setBackgroundColor(bgColor);
        titleView.setTextColor(titleColor);
        editText.setTextColor(contentColor);
        editText.setHintTextColor(contentHintColor);

        if (dimenTitle != -1) {
            // Sizes are read already converted to pixels, so they are applied in PX units to avoid
            // a second scaling.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenTitle);
        }
        if (dimenContent != -1) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenContent);
        }
        if (innerMargin != -1) {
            // Assumes the EditText's parent gives it margin-capable layout params. Only the left
            // margin changes: for example, innerMargin 24 leaves the top, right and bottom margins
            // as the layout set them.
            MarginLayoutParams layoutParams = (MarginLayoutParams) editText.getLayoutParams();
            layoutParams.leftMargin = innerMargin;
            editText.setLayoutParams(layoutParams);
        }

        editText.setInputType(inputType);

        // Empty or missing strings leave the layout's own hint, title and text in place.
        if (!TextUtils.isEmpty(contentHint)) {
            editText.setHint(contentHint);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
        }

        array.recycle();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHintText(String text) {
        editText.setHint(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public String getHintText() {
        // Returns an empty string instead of null when no hint is set.
        return editText.getHint() == null ? "" : editText.getHint().toString();
    }

    public void removeTextWatcher(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setPasswordMode() {
        // Changes only how characters are shown. The input type set from XML or setInputType stays
        // as it was.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setPlainTextMode() {
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public void addTextWatcher(TextWatcher watcher) {
        // Watchers stack on the EditText, so pass the same instance to removeTextWatcher to detach
        // it.
        editText.addTextChangedListener(watcher);
    }
}
