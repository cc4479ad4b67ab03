/*
 * Lists the cities of one country, whose pid arrives as a fragment argument. It loads them through
 * CityListPresenter and appends each batch to CityListAdapter as onData callbacks arrive. The
 * request is sent only when a network is available; otherwise a toast is shown and the list stays
 * empty.
 */
package com.syberia.dreamway.tourist.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.commonfunction.callback.CityListCallback;
import com.syberia.dreamway.presenter.CityListPresenter;
import com.syberia.dreamway.tourist.main.adapter.CityListAdapter;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.torsanor.afccutil.net.NetworkUtil;

import java.util.ArrayList;

/**
 * 内陆列表
 */

public class InlandFragment extends BaseFragment<CityListPresenter> implements
        CityListCallback {
    private CityListAdapter citiesAdapter;

    private String countryPid;

    private ListView citiesList;

    public static InlandFragment newInstance(String country) {
        InlandFragment fragment = new InlandFragment();
        Bundle args = new Bundle();
        args.putString("countryPid", country);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            countryPid = args.getString("countryPid");
        } else {
            // Without arguments there is no country to list, so the host activity is closed.
            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inland;
    }

    @Override
    protected void initView(View v) {
        citiesList = (ListView) v.findViewById(R.id.fragment_inland_lv_cities);
    }

    @Override
    protected void initData() {
        presenter = new CityListPresenter(this);
        // The adapter's first flag is true only when the pid is exactly "1", and a null pid gives
        // false.
        citiesAdapter = new CityListAdapter(getActivity(), "1".equals(countryPid),
                false);
        citiesList.setAdapter(citiesAdapter);

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showToast(R.string.net_no_internet);
        } else {
            // Results come back later through onData, not from this call.
            presenter.loadCities(0, countryPid);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are enabled again each time the fragment resumes.
        citiesAdapter.setItemsEnabled(true);
    }

    @Override
    public void onData(int category, ArrayList<Cities> list) {
        if (list != null) {
            // Each batch is appended, so repeated callbacks grow the list rather than replace it.
            citiesAdapter.addCities(list);
        } else {
            showToast(R.string.no_data);
        }
    }

}
