/*
 * Hosts a single MarketingFragment in the shared part_container layout. It adds the fragment only
 * when the fragment manager does not already hold one in that container.
 */
package com.syberia.dreamway.merchant.mine.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.sale.MarketingFragment;

public class MarketingActivity extends BaseActivity {
    private Fragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.part_container;
    }


    @Override
    protected void initData() {
        fragment = getSupportFragmentManager().findFragmentById(R.id.part_container);
        // After recreation the fragment manager restores the previous fragment itself, so adding
        // another here would stack a second copy in the container.
        if (fragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        fragment = new MarketingFragment();
        transaction.add(R.id.part_container, fragment);
        transaction.commit();
    }

}
