/*
 * Hosts one HomeFragment in the common_replace container with the shared header hidden. The
 * fragment is built with newInstance(false) when the user's Isdr flag is 1 and newInstance(true)
 * otherwise. It is stored in the saved state under "mHomeFragment" and read back in init, so a
 * recreated activity keeps the restored fragment.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.main.home.HomeFragment;
import com.syberia.dreamway.utils.ViewUtils;

public class MerchantActivity extends BaseActivity {


    private HomeFragment homeFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.common_replace;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            homeFragment = (HomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mHomeFragment");
        super.init(savedInstanceState);
    }

    @Override
    protected void initData() {
        // 隐藏头部栏
        View headerView = findViewById(R.id.common_main_header_root);
        ViewUtils.setVisibilityIfChanged(headerView, View.GONE);

        // A fragment restored from the saved state is reused, so only a fresh start adds one to
        // the container.
        if(homeFragment == null) {
            if(UserSession.getCurrentUserInfo().getIsusertypes() != null && UserSession.getCurrentUserInfo().getIsusertypes().getIsdr() == 1){
                homeFragment = HomeFragment.newInstance(false);
            }else{
                homeFragment = HomeFragment.newInstance(true);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.common_replace_fl_container,  homeFragment);
            transaction.commit();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the lookup in init; both use the key "mHomeFragment".
        getSupportFragmentManager().putFragment(outState, "mHomeFragment", homeFragment);
    }
}
