package com.syberia.dreamway.merchant.mine.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.sale.MarketingFragment;

public class MarketingActivity extends BaseActivity {
    private Fragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.part_container;
    }


    @Override
    protected void initContent() {
        FragmentTransaction transaction = k().a();

        fragment = new MarketingFragment();
        transaction.a(R.id.part_container, fragment);
        transaction.h();
    }

}
