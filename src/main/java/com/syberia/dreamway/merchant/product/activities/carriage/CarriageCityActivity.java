/*
 * Shows a grid of cities whose items come from a CityAdapter, built with this activity as its
 * context and attached to the grid in initView, and registers an item click listener on that grid.
 */
package com.syberia.dreamway.merchant.product.activities.carriage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.adapter.CityAdapter;

public class CarriageCityActivity extends BaseActivity {


    private GridView gridView;
    private CityAdapter cityAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carriage_city;
    }

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.activity_carriage_city_fgv_city);
        cityAdapter = new CityAdapter(this);
        gridView.setAdapter(cityAdapter);
    }

    @Override
    protected void initListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }
}
