/*
 * Builds a fee-editing panel: a checkbox with a clickable row that toggles it, and a list of extra
 * fee entries held by CarriageAddAdapter. The code attribute and optional title are read from XML;
 * the code goes to the adapter and the title replaces the checkbox label. Tapping the add row asks
 * the adapter to append an entry.
 */
package com.syberia.dreamway.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.syberia.dreamway.R;
import com.syberia.dreamway.adapter.CarriageAddAdapter;
import com.syberia.dreamway.manager.FullLinearLayoutManager;
import com.torsanor.afccutil.util.LogUtil;

public class CarriageEditView extends FrameLayout {
    private final String logTag = "CarriageEditView";
    private CarriageAddAdapter adapter;

    public CarriageEditView(Context context) {
        this(context, null);
    }

    public CarriageEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarriageEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as parent, so the returned view is this panel and lookups search
        // its children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_carriage_edit, this, true);

        RequiredEditView view;
        final CheckBox mCheck = (CheckBox) inflate.findViewById(R.id.view_carriage_edit_cb_check);
        View mCheckWay = inflate.findViewById(R.id.view_carriage_edit_ll_way);
        view = (RequiredEditView) inflate.findViewById(R.id.view_carriage_edit_ev_def);
        view = (RequiredEditView) inflate.findViewById(R.id.view_carriage_edit_ev_add);

        View addNewFee = inflate.findViewById(R.id.view_carriage_edit_ll_add);
        addNewFee.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is assigned later in this constructor, but before any click can reach
                // this listener.
                adapter.addItem();
            }
        });

        RecyclerView mSpecial = (RecyclerView) inflate.findViewById(R.id.view_carriage_edit_rv_special);
        mSpecial.setLayoutManager(new FullLinearLayoutManager(context));

        final int prefixCode;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .CarriageEditView);
        // The default applies when the attribute is absent; the value is passed unchanged to the
        // adapter.
        prefixCode = typedArray.getInt(0,
                110000);
        String title = typedArray.getString(1);
        typedArray.recycle();
        if (title != null) mCheck.setText(title);

        LogUtil.debug(logTag, "CarriageEditView: " + context.getClass().getCanonicalName());
        // The hosting context has to be an Activity; the cast throws ClassCastException otherwise.
        // The log line above prints the context's class for that case.
        adapter = new CarriageAddAdapter((Activity) getContext(), prefixCode);
        mSpecial.setAdapter(adapter);

        // Tapping anywhere on the row flips the checkbox, not only the box itself.
        mCheckWay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCheck.setChecked(!mCheck.isChecked());
            }
        });

    }
}
