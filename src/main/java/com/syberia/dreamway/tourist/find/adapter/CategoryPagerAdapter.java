package com.syberia.dreamway.tourist.find.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ah;

import com.syberia.dreamway.merchant.product.beans.PictureCheck;

import java.util.List;

/**
 * 分类列表视图适配器
 */

public class CategoryPagerAdapter extends ah {
    private List<PictureCheck> categories;
    private List<? extends Fragment> fragments;

    public CategoryPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments,
            List<PictureCheck> list) {
        super(fm);
        this.fragments = fragments;
        this.categories = list;
    }

    /**
     * Page count follows fragments, not categories.
     */
    @Override public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override public int b() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * categories must have an entry for every fragment position, or this get throws.
     */
    @Override public CharSequence c(int position) {
        return categories.get(position).getPath();
    }
}
