/*
 * Hosts the merchant MineFragment on its own screen, with the common header hidden.
 */
package com.syberia.dreamway.tourist.mine.activities;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.mine.MineFragment;
import com.syberia.dreamway.utils.ViewUtils;

public class MerchantMineActivity extends BaseActivity {

    private MineFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.common_replace;
    }

    @Override
    protected void initData() {
        ViewUtils.setVisibilityIfChanged(findViewById(R.id.common_main_header_root), View.GONE);
        // The container is checked first because the FragmentManager restores a previously added
        // fragment when the activity is recreated. A new fragment is added only when none is found
        // there, so a second copy never stacks on top.
        if (fragment == null) {
            fragment = (MineFragment) getSupportFragmentManager().findFragmentById(R.id.common_replace_fl_container);
        }
        if (fragment == null) {
            fragment = new MineFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.common_replace_fl_container, fragment);
            transaction.commit();
        }
    }
}
