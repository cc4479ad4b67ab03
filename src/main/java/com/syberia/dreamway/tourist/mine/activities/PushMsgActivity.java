/*
 * Shows the user's push messages. The presenter is created in initParams, then initData sets up a
 * bottom-anchored list and asks the presenter to load messages. onData either appends the returned
 * batch to the adapter or shows a toast when none came, and onDestroy releases the presenter.
 */
package com.syberia.dreamway.tourist.mine.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.datas.PushMsgBean;
import com.syberia.dreamway.tourist.mine.adapter.PushMsgAdapter;
import com.syberia.dreamway.tourist.mine.presenter.PushMsgPresenter;

import java.util.ArrayList;

public class PushMsgActivity extends BaseActivity<PushMsgPresenter> implements DataCallback<PushMsgBean> {

    private RecyclerView list;
    private PushMsgAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_list;
    }

    @Override
    protected void initView() {
        list = (RecyclerView) findViewById(R.id.common_list_rv_content);
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("消息");
    }

    @Override
    protected void initParams() {
        // The presenter must exist before initData calls loadMessages.
        presenter = new PushMsgPresenter(this);
    }

    @Override
    protected void initData() {
        // Reverse layout fills the list from the bottom, so the first message in the adapter sits
        // at the bottom of the screen.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        adapter = new PushMsgAdapter(this);
        list.setAdapter(adapter);
        presenter.loadPushMessages();
    }

    @Override
    public void onData(int state, ArrayList<PushMsgBean> data) {
        // A null batch means there are no messages, and the list is left as it was.
        if (data == null) {
            showToast("没有消息");
        } else {
            adapter.addItems(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is dereferenced without a check, so it relies on initParams having run.
        presenter.release();
    }
}
