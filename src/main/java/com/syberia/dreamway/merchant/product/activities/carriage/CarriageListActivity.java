/*
 * Shows a vertical list of CarriageBean fee entries taken from the intent, under a header with a
 * title and a confirm view. The adapter is built from the intent's parcelable list when there is
 * an intent, or with its no-list constructor otherwise.
 */
package com.syberia.dreamway.merchant.product.activities.carriage;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.adapter.CarriageAdapter;
import com.syberia.dreamway.merchant.product.beans.CarriageBean;

import java.util.ArrayList;

public class CarriageListActivity extends BaseActivity {

    /**
     * Key for the ArrayList of parcelable CarriageBean read in initData.
     */
    public static final String EXTRA_LIST = "list";


    private RecyclerView recyclerView;
    private CarriageAdapter carriageAdapter;

    private TextView confirmView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carriage_list;
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.common_main_header_tv_title);
        titleView.setText("运费设置");
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmView.setText(R.string.confirm);

        recyclerView = (RecyclerView) findViewById(R.id.activity_carriage_list_rv_content);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra gives null, which is passed to CarriageAdapter unchanged.
            ArrayList<CarriageBean> list = intent.getParcelableArrayListExtra(EXTRA_LIST);
            carriageAdapter = new CarriageAdapter(this, list);
        }

        // Fallback when there is no intent: the CarriageAdapter constructor without a list is
        // used.
        if(carriageAdapter == null) {
            carriageAdapter = new CarriageAdapter(this);
        }

        // A LinearLayoutManager built with only a context lays the items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(carriageAdapter);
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
