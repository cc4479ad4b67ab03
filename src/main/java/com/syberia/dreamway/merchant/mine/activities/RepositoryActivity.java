/*
 * Hosts a ProductFragment in part_container and passes the whichFirst intent extra into it. The
 * same fragment instance is kept across state saves through the fragment manager's putFragment and
 * getFragment pair, under one shared key.
 */
package com.syberia.dreamway.merchant.mine.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.ProductFragment;

public class RepositoryActivity extends BaseActivity {
    private ProductFragment productFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.part_container;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Fetched before calling super.init so that productFragment is already set when the base
        // setup continues. initData then sees it non-null and adds no duplicate.
        if (savedInstanceState != null) {
            productFragment =
                    (ProductFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mProductFragment");
        }

        super.init(savedInstanceState);
    }

    @Override
    protected void initData() {
        if (productFragment == null) {
            int whichFirst = getIntent().getIntExtra("whichFirst", 0);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            productFragment = ProductFragment.newInstance(whichFirst);
            transaction.add(R.id.part_container, productFragment);
            transaction.commit();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that init reads back.
        getSupportFragmentManager().putFragment(outState, "mProductFragment", productFragment);
    }
}
