package com.syberia.dreamway.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.ae;
import android.support.v4.app.ag;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends ag {
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentListPagerAdapter(ae fm, ArrayList<Fragment> list) {
        super(fm);
        this.fragments.addAll(list);
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
