package com.syberia.dreamway.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.ae;
import android.support.v4.app.ah;

import java.util.List;

public class TitledFragmentPagerAdapter extends ah {

    private List<String> titles;

    private List<Fragment> fragments;

    public TitledFragmentPagerAdapter(ae fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments == null ? 0 : fragments.size();
    }


    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
