/*
 * Shows a horizontal row of up to five identical images, such as a rating. The five ImageViews
 * come from the inflated layout; XML attributes set the shared drawable, the spacing between
 * images and how many are visible, and the public setters change the same things afterwards.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syberia.dreamway.R;

public class FiveView extends LinearLayout {

    /**
     * Always five slots, filled in the order of the ids below.
     */
    private ImageView[] imageViews = new ImageView[5];

    public FiveView(Context context) {
        this(context, null);
    }

    public FiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_five, this, true);
        int[] ids = {
                R.id.view_five_iv_first,
                R.id.view_five_iv_second,
                R.id.view_five_iv_third,
                R.id.view_five_iv_fourth,
                R.id.view_five_iv_fifth};
        for (int i = 0; i < ids.length; i++) {
            imageViews[i] = (ImageView) rootView.findViewById(ids[i]);
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FiveView);
        Drawable img = array.getDrawable(0);
        int imgMargin = array.getDimensionPixelOffset(1, 0);
        // Defaults to all five visible.
        int num = array.getInt(2, 5);
        array.recycle();

        setImgNum(num);
        if (img != null) {
            for (ImageView imageView :
                    imageViews) {
                imageView.setImageDrawable(img);
            }
        }
        // A margin of 0 is treated as absent, so the layout's margins stay.
        if (imgMargin != 0) setDividerWidth(imgMargin);
    }

    /**
     * The first image is skipped so spacing only falls between images, e.g. five images get four
     * gaps of i pixels.
     */
    public void setDividerWidth(int i) {
        for (int j = 1; j < imageViews.length; j++) {
            LinearLayout.MarginLayoutParams layoutParams = (MarginLayoutParams) imageViews[j].getLayoutParams();
            layoutParams.leftMargin = i;
            imageViews[j].setLayoutParams(layoutParams);
        }
    }

    public void setImg(int img) {
        for (ImageView i :
                imageViews) {
            i.setImageResource(img);
        }
    }

    /**
     * The first num images are shown and the rest GONE, e.g. 3 shows the first three; 5 or more
     * shows all, 0 or less hides all. Visibility is only set when it changes.
     */
    public void setImgNum(int num) {
        for (int i = 0; i < imageViews.length; i++) {
            if (i < num) {
                if (imageViews[i].getVisibility() != View.VISIBLE)
                    imageViews[i].setVisibility(View.VISIBLE);
            } else {
                if (imageViews[i].getVisibility() != View.GONE)
                    imageViews[i].setVisibility(View.GONE);
            }
        }
    }
}
