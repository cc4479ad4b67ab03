/*
 * Read-only labelled row that inflates a title TextView, a content TextView and an arrow icon,
 * then styles them from XML attributes in the constructor. Setters and getters act on the title
 * and content. It intercepts every touch, so its children never handle taps.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;

public class RequiredTitleView extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;

    public RequiredTitleView(Context context) {
        this(context, null);
    }

    public RequiredTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attrs and style 0, so all styling happens in
     * this one place.
     */
    public RequiredTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_required_title, this, true);

        titleView = (TextView) findViewById(R.id.view_title_tv_title);
        contentView = (TextView) findViewById(R.id.view_title_et_content);
        View mArrow = findViewById(R.id.view_title_add_iv_type);

        // Positions below index R.styleable.RequiredTitleView and must match its order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RequiredTitleView);
        String titleText = (String) array.getText(8);
        String contentHint = (String) array.getText(2);

        int contentColor = array.getColor(1, 0xFF323232);
        // -1 means the size attribute is absent, and the view then keeps the size from the layout.
        float dimenContent = array.getDimension(3, -1);
        float dimenTitle = array.getDimension(7, -1);
        int titleColor = array.getColor(6, 0xFF646464);
        int bgColor = array.getColor(0, 0xFFF6F6F6);
        // The arrow is shown unless the attribute is explicitly false.
        boolean haveArrow = array.getBoolean(5, true);

        setBackgroundColor(bgColor);

        contentView.setTextColor(contentColor);
        titleView.setTextColor(titleColor);

        if (dimenContent != -1) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenContent);
        }
        if (dimenTitle != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenTitle);
        }

        if (!TextUtils.isEmpty(contentHint)) {
            contentView.setHint(contentHint);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }


        if (!haveArrow) {
            // INVISIBLE hides the arrow but keeps its space, so neighbouring views do not shift
            // into it.
            mArrow.setVisibility(INVISIBLE);
        }
        // Every value is read before this point, and the array must not be used after recycling.
        array.recycle();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a CharSequence so styled text can be shown, while getText returns only the plain
     * string.
     */
    public void setContentText(CharSequence content) {
        contentView.setText(content);
    }

    public void setContentHint(String hint) {
        contentView.setHint(hint);
    }

    public String getText() {
        return contentView.getText().toString();
    }

    public String getHintText() {
        // Returns an empty string instead of null when no hint was set.
        return contentView.getHint() == null ? "" : contentView.getHint().toString();
    }
    
    public void setTextColor(@ColorInt int color){
        contentView.setTextColor(color);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event takes all touches away from the children. They go instead
        // to this layout's own onTouchEvent and any click listener set on it.
        return true;
    }
}
