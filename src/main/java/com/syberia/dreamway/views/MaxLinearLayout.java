/*
 * Lets a vertical or horizontal LinearLayout grow only up to a maximum height read from an XML
 * attribute; onMeasure caps the size offered by the parent before normal measuring.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syberia.dreamway.R;

/**
 * 带有最大高度值的线性布局
 */

public class MaxLinearLayout extends LinearLayout {
    /**
     * -1 means no attribute was set and no cap is applied.
     */
    private int maxHeight;

    public MaxLinearLayout(Context context) {
        this(context, null);
    }

    public MaxLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxLinearLayout);
        maxHeight = (int) array.getDimension(0, -1);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight != -1) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

            // The parent's mode is kept and only the size is capped, e.g. max 300px with AT_MOST
            // 500 becomes AT_MOST 300, while AT_MOST 200 stays 200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(maxHeight, measureHeight), mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
