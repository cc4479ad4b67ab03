/*
 * Shows one labelled row: a title, a single-line value with hint, and an optional sign icon, all
 * styled from XML attributes read once in the constructor. Afterwards only the title, value text
 * and value color can be changed, and the value can be read back as a string.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;

/**
 * 带有标签栏的基本信息展示的View,适用于:
 * 姓名
 * 身份证号码
 * 发票抬头
 * 等等类似单行文字,不含 第一行含有标示 的内容
 */
public class BasicInfoView extends RelativeLayout {

    /**
     * Both text views are looked up once from the inflated layout and never replaced.
     */
    private final TextView titleView;
    private final TextView infoView;

    public BasicInfoView(Context context) {
        this(context, null);
    }

    public BasicInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_basic_info, this);
        titleView = (TextView) findViewById(R.id.view_basic_info_tv_title);
        infoView = (TextView) findViewById(R.id.view_basic_info_tv_info);
        ImageView mSign = (ImageView) findViewById(R.id.view_basic_info_iv_sign);

        // Style indices below follow R.styleable.BasicInfoView.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BasicInfoView);

        // A missing sign attribute hides the icon with GONE so it takes no space in the row.
        Drawable sign = array.getDrawable(7);
        if (sign != null) mSign.setImageDrawable(sign);
        else mSign.setVisibility(View.GONE);

        String info = (String) array.getText(2);
        // An absent or empty value attribute keeps whatever text the layout gives the value view.
        if (!TextUtils.isEmpty(info)) infoView.setText(info);

        int infoHintColor = array.getColor(5, 0xff59a0c4);
        infoView.setHintTextColor(infoHintColor);
        String infoHint = array.getString(4);
        if (infoHint != null) infoView.setHint(infoHint);

        int infoColor = array.getColor(3, 0xff646464);
        infoView.setTextColor(infoColor);

        // Sizes are read in pixels; -1 means the attribute is absent and the layout's text size
        // stays.
        int infoSize = array.getDimensionPixelOffset(6, -1);
        if (infoSize != -1) infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);

        CharSequence titleText = array.getText(8);
        // The title is set even when the attribute is absent.
        titleView.setText(titleText);
        int titleTextSize = array.getDimensionPixelOffset(1, -1);
        if (titleTextSize != -1)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        int titleColor = array.getColor(0,
                0xff323232);
        titleView.setTextColor(titleColor);
        array.recycle();

    }

    public void setText(String text) {
        infoView.setText(text);
    }

    public String getText() {
        return infoView.getText().toString();
    }

    public String getHintText() {
        // Returns an empty string rather than null when no hint is set.
        return infoView.getHint() == null ? "" : infoView.getHint().toString();
    }

    public void setTitleText(String str) {
        titleView.setText(str);
    }

    public void setInfoColor(int color) {
        infoView.setTextColor(color);
    }
}
