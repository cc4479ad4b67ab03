package com.syberia.dreamway.merchant.mine.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.ProductFragment;

public class RepositoryActivity extends BaseActivity {
    private ProductFragment productFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.part_container;
    }


    @Override
    protected void onCreateState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            productFragment =
                    (ProductFragment) k().getFragment(savedInstanceState, "mProductFragment");
        }

        super.onCreateState(savedInstanceState);
    }

    @Override
    protected void initContent() {
        if (productFragment == null) {
            int whichFirst = getIntent().getIntExtra("whichFirst", 0);

            FragmentTransaction transaction = k().a();

            productFragment = ProductFragment.newInstance(whichFirst);
            transaction.a(R.id.part_container, productFragment);
            transaction.h();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        k().putFragment(outState, "mProductFragment", productFragment);
    }
}
