/*
 * Sets up the screen for editing a fee template: the header gets its title, and the header's right
 * view is made visible and labelled as a confirm button with a click listener attached.
 */
package com.syberia.dreamway.merchant.product.activities.carriage;

import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.utils.ViewUtils;

public class CarriageAddActivity extends BaseActivity {

    private TextView confirmView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carriage_add;
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.common_main_header_tv_title);
        titleView.setText("编辑运费模板");
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        // The confirm view is set to VISIBLE through ViewUtils before its text is set.
        ViewUtils.setVisibilityIfChanged(confirmView, View.VISIBLE);
        confirmView.setText(R.string.confirm);
    }

    @Override
    protected void initListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
