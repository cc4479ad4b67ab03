/*
 * Shows an icon stacked above a centred title, styled from XML attributes read once in the
 * constructor. Public setters then swap the icon, the title text and color, and toggle fake-bold
 * text; the color and bold setters touch the view only when the value changes.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;

public class ImageItemView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;

    public ImageItemView(Context context) {
        this(context, null);
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_image_item, this, true);

        iconView = (ImageView) rootView.findViewById(R.id.view_image_item_iv_icon);
        titleView = (TextView) rootView.findViewById(R.id.view_image_item_tv_title);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageItemView);
        Drawable drawable = array.getDrawable(0);
        // -1 marks an absent dimension; sizes and margins are in pixels.
        float titleSize = array.getDimension(2, -1);
        int titleColor = array.getColor(1, 0xff969696);
        CharSequence title = array.getText(4);
        float textMarginTop = array.getDimension(3, -1);
        array.recycle();

        if (drawable != null) iconView.setImageDrawable(drawable);
        if (titleSize != -1f) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        // The color is always applied, using the default gray when the attribute is absent.
        titleView.setTextColor(titleColor);
        if (title != null) titleView.setText(title);
        if (textMarginTop != -1f) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
            // The float dimension is truncated to whole pixels.
            layoutParams.topMargin = (int) textMarginTop;
            titleView.setLayoutParams(layoutParams);
        }

    }

    /**
     * 设置显示图片资源
     */
    public void setImg(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * 设置标题
     */
    public void setTitleName(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        // Skips the call when the title already has this color.
        if (titleView.getCurrentTextColor() != color) titleView.setTextColor(color);
    }

    public void setBoldText(boolean bold) {
        TextPaint paint = titleView.getPaint();
        if (bold) {
            // Fake bold is set on the title's paint, and only when it differs from the current
            // state.
            if (!paint.isFakeBoldText()) paint.setFakeBoldText(true);
        } else if (paint.isFakeBoldText()) paint.setFakeBoldText(false);
    }
}
