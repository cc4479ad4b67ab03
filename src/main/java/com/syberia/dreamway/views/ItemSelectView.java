/*
 * A row inflated from view_item_select with an icon, a text label and an alert marker. The icon,
 * icon size, label spacing, text and text size can each come from ItemSelectView XML attributes.
 * The row intercepts every touch, so clicks reach the row rather than its children. showAlert and
 * hideAlert switch the marker on and off.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;

public class ItemSelectView extends RelativeLayout {

    private View alertView;

    public ItemSelectView(Context context) {
        this(context,null);
    }

    public ItemSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_item_select,this,true);

        ImageView headPic = (ImageView) findViewById(R.id.view_item_select_iv_pic);
        TextView text = (TextView) findViewById(R.id.view_item_select_tv_content);
        alertView = findViewById(R.id.view_item_select_tv_alert);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemSelectView);
        Drawable pic = ta.getDrawable(0);
        if(pic != null){
            headPic.setImageDrawable(pic);
        }
        // -1 marks an absent attribute at indices 1, 2 and 4, so a real value of exactly -1 is
        // ignored the same way. The icon becomes a square of picSize by picSize.
        int picSize = ta.getDimensionPixelOffset(1,-1);
        if(picSize!=-1){
            ViewGroup.LayoutParams params = headPic.getLayoutParams();
            params.width = picSize;
            params.height = picSize;
            headPic.setLayoutParams(params);
        }
        float testSize = ta.getDimension(4,-1);
        if(testSize != -1){
            // Applied in raw pixels, because getDimension has already converted the value.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX,testSize);
        }
        float space = ta.getDimension(2,-1);
        if(space!=-1){
            LayoutParams params = (LayoutParams) text.getLayoutParams();
            params.leftMargin = (int)space;
            text.setLayoutParams(params);
        }
        // Empty or missing text keeps whatever label the layout defines.
        String content = (String) ta.getText(3);
        if(!TextUtils.isEmpty(content)){
            text.setText(content);
        }
        ta.recycle();
    }

    public void showAlert(){
        // Visibility changes only when it differs. When hidden the marker uses GONE, so it takes
        // no space.
        if(alertView.getVisibility() != View.VISIBLE){
            alertView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAlert(){
        if(alertView.getVisibility() != View.GONE){
            alertView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view's own onTouchEvent, so the icon and labels
        // never receive clicks.
        return true;
    }
}
