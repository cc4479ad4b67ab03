/*
 * Lists the sub-cities of one region, received in the "cities" extra, under that region's name
 * from "current". The user can confirm the region itself, or drill into a sub-city whose
 * REQUEST_CITY_DETAIL result arrives in onActivityResult. Both paths go through returnResult,
 * which prefixes this screen's title to the whole name. Nested levels therefore build up the full
 * place name one prefix per level.
 */
package com.syberia.dreamway.tourist.main.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.tourist.main.adapter.CityListAdapter;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

public class CityDetailActivity extends BaseActivity {

    private final String logTag = "dwmainfragment";


    private String currentCity;
    private ListView cityListView;
    private TextView confirmText;
    private TextView titleText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_detail;
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.common_main_header_tv_title);
        cityListView = (ListView) findViewById(R.id.activity_city_detail_lv_list);
        confirmText = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmText.setText(R.string.confirm);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "isInChina" extra given to the adapter is the same one returnResult sends back.
        boolean inChina = intent.getBooleanExtra("isInChina", true);
        currentCity = intent.getStringExtra("current");
        ArrayList<Cities> cities = intent.getParcelableArrayListExtra("cities");

        titleText.setText(currentCity);
        CityListAdapter mAdapter = new CityListAdapter(this, inChina, true);
        mAdapter.setCityTitle(currentCity);

        cityListView.setAdapter(mAdapter);
        // The adapter is attached to the list before addCities fills it.
        mAdapter.addCities(cities);

    }

    @Override
    protected void initListeners() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming passes an empty wholeName, so "whole_city_name" becomes the title
                // alone. Example: title "广东" gives set_city "广东" and whole name "广东".
                returnResult(currentCity, "");
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.verbose(logTag, "title" + currentCity);
        // A deeper pick is passed upward with this title prefixed again. Example: title "广东",
        // child set_city "天河" and whole name "广州天河" give "广东广州天河". Without a whole name the
        // child's city is used instead.
        if (requestCode == CityListAdapter.REQUEST_CITY_DETAIL && resultCode == RESULT_OK && data != null) {

            String city = data.getStringExtra("set_city");
            String wholeName = data.getStringExtra("whole_city_name");
            LogUtil.verbose(logTag, "cityDetail:wholeName:\t" + wholeName);
            if (city != null) {
                returnResult(city, wholeName != null ? wholeName : city);

            }
        }

    }

    /**
     * "whole_city_name" is always the title city followed by wholeName, e.g. "广东" and "广州" give
     * "广东广州". "set_city" is the data argument alone, and "isInChina" is returned as received.
     */
    private void returnResult(String data, String wholeName) {
        Intent i = new Intent();

        i.putExtra("set_city", data);
        i.putExtra("isInChina", getIntent().getBooleanExtra("isInChina", true));
        LogUtil.verbose(logTag, "ciD:设置结果：" + currentCity + wholeName);
        i.putExtra("whole_city_name", currentCity + wholeName);
        setResult(RESULT_OK, i);

        finish();
    }
}
