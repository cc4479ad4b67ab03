/*
 * Shows the list of organizers the current user follows. initData builds the request parameters
 * from the session user id, hands them to a MinePresenter and starts a load. The presenter answers
 * through showMineData, which fills the adapter's organizer items or shows a toast when none came
 * back.
 */
package com.syberia.dreamway.tourist.mine.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.presenter.MinePresenter;
import com.syberia.dreamway.tourist.mine.MineView;
import com.syberia.dreamway.tourist.mine.adapter.CollectionAllAdapter;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的关注的界面
 */

public class AttentionActivity extends BaseActivity<MinePresenter> implements MineView {
    private RecyclerView list;
    private CollectionAllAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("我的关注");
        list = (RecyclerView) findViewById(R.id.activity_attention_rv_container);
    }

    @Override
    protected void initData() {
        // Each initData call replaces the presenter; the params map is set before onLoad so the
        // request carries this user's id.
        presenter = new MinePresenter(this);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("usersj", "y");
        presenter.setParams(params);
        presenter.onLoad(0);
        // The adapter starts with no list; its rows arrive only through setOrganizerItems.
        adapter = new CollectionAllAdapter(this, null, 1);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void showMineData(int type, List<UserProfile> orgs, List<ProductBean> pros, List<CompanionBean> companions) {
        // Only the organizer list is used here; the type, product and companion arguments are
        // ignored, and a null list counts as no follows.
        if (orgs != null) {
            adapter.setOrganizerItems(orgs);
        } else {
            showToast("没有关注");
        }
    }
}
