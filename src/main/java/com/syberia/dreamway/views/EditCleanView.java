/*
 * Reuses TitleCleanView's editable, clearable field but hides its title and gives the input an
 * 11dp left inset.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.syberia.dreamway.R;
import com.torsanor.afccutil.display.DensityUtil;

/**
 * 既可输入又可清除的View
 */
public class EditCleanView extends TitleCleanView {

    public EditCleanView(Context context) {
        this(context,null);
    }

    public EditCleanView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View titleView = findViewById(R.id.view_title_clean_tv_title);
        // GONE rather than INVISIBLE, so the hidden title leaves no gap.
        titleView.setVisibility(GONE);

        View mEditView = findViewById(R.id.view_edit_clean_et_content);
        // Replaces all of the editor's padding: 11dp on the left, zero on the other three sides.
        mEditView.setPadding(DensityUtil.dp2px(context, 11.0F), 0, 0, 0);
    }


}
