/*
 * A title bar inflated from view_title. The text of its TextView comes from TitleView attribute
 * index 2 and the color from index 0. setTitleText and getTitleText change or read the text later.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;

public class TitleView extends RelativeLayout {

    private TextView titleView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);

        titleView = (TextView) findViewById(R.id.view_title_tv_title);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        String title = (String) ta.getText(2);
        // Without the color attribute, the title uses the fully opaque 0xff323232.
        int titleTextColor = ta.getColor(0, 0xff323232);
        titleView.setTextColor(titleTextColor);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        ta.recycle();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch means the inflated children never receive touch events; only
        // this view's own handling sees them.
        return true;
    }
}
