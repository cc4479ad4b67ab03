/*
 * Feeds a pager a fixed list of fragments and takes each page title from the path of the category
 * at the same index, so the two lists must line up by position.
 */
package com.syberia.dreamway.tourist.find.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syberia.dreamway.merchant.product.beans.PictureCheck;

import java.util.List;

/**
 * 分类列表视图适配器
 */

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private List<PictureCheck> categories;
    private List<? extends Fragment> fragments;

    public CategoryPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments,
            List<PictureCheck> list) {
        super(fm);
        this.fragments = fragments;
        this.categories = list;
    }

    @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override public int getCount() {
        // A null fragment list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override public CharSequence getPageTitle(int position) {
        return categories.get(position).getPath();
    }
}
