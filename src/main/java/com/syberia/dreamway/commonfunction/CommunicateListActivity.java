/*
 * Hosts a single CommunicateListFragment in a shared container layout. The same fragment instance
 * is kept across recreation: it is saved in the instance-state bundle under "communicateF" and
 * looked up again before the base initialisation runs.
 */
package com.syberia.dreamway.commonfunction;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.communicate.CommunicateListFragment;

/**
 * 消息通信-用户列表
 */

public class CommunicateListActivity extends BaseActivity {
    private CommunicateListFragment communicateFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.common_replace;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The fragment manager has already re-attached the fragment after recreation, so only the
        // reference is recovered here, before super.init. If initData runs after this, it finds
        // the field set and does not add a second copy.
        if (savedInstanceState != null) {
            communicateFragment = (CommunicateListFragment) getSupportFragmentManager().getFragment
                    (savedInstanceState, "communicateF");
        }
        super.init(savedInstanceState);
    }

    @Override
    protected void initData() {
        TextView titleV = (TextView) findViewById(R.id.common_main_header_tv_title);
        titleV.setText("");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only a newly created fragment is added; a restored one is already attached, and the
        // commit then carries no operations.
        if (communicateFragment == null) {
            communicateFragment = new CommunicateListFragment();
            ft.add(R.id.common_replace_fl_container, communicateFragment);
        }
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment stores a reference that getFragment resolves on restore. It is skipped when
        // no fragment was created yet.
        if (communicateFragment != null) {
            getSupportFragmentManager().putFragment(outState, "communicateF", communicateFragment);
        }
    }

}
