/*
 * Shows the fans screen by setting the title and attaching a FansAdapter, with a vertical linear
 * layout manager, to the common list layout.
 */
package com.syberia.dreamway.tourist.mine.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.tourist.mine.adapter.FansAdapter;

/**
 * 我的粉丝界面
 */

public class FansActivity extends BaseActivity {
    private RecyclerView list;
    private FansAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("我的粉丝");
        list = (RecyclerView) findViewById(R.id.common_list_rv_content);
    }

    @Override
    protected void initData() {
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; its rows come only through FansAdapter.addItems.
        adapter = new FansAdapter(this);
        list.setAdapter(adapter);
    }

}
