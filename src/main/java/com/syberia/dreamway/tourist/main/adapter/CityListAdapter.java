/*
 * Lists cities for a picker screen, and turns a tap into either a returned result or a drill-down
 * into a sub-list. Each tap first disables every row. In return mode the tapped city goes straight
 * back through the hosting activity's result and the activity finishes. Otherwise the presenter
 * loads that city's sub-list and calls back onData or onStateChanged. A non-null sub-list opens a
 * detail screen for a result; a null one or a state change returns the city itself. Rows stay
 * disabled until setItemsEnabled(true) is called.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.commonfunction.callback.CityListCallback;
import com.syberia.dreamway.presenter.CityListPresenter;
import com.syberia.dreamway.tourist.main.MainFragment;
import com.syberia.dreamway.tourist.main.activities.CityDetailActivity;
import com.syberia.dreamway.tourist.main.beans.Cities;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements CityListCallback {
    private CityListPresenter presenter;

    private ArrayList<Cities> cities = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean isInChina;
    private boolean isReturn = false;
    private Activity activity;

    private boolean itemsEnabled = true;
    private String cityTitle;//城市名前缀，如北京，那么cities表示的是区县，前缀就是北京
    /**
     * The detail screen is started from the activity, so its result arrives in the activity's
     * onActivityResult, not in this adapter.
     */
    public static final int REQUEST_CITY_DETAIL = 1010;

    public CityListAdapter(Activity mContext, boolean isInChina) {
        this.activity = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.isInChina = isInChina;
        presenter = new CityListPresenter(this);
    }

    public CityListAdapter(Activity mContext, boolean isInChina, boolean isReturn) {
        this(mContext, isInChina);
        this.isReturn = isReturn;
    }

    /**
     * Appends without clearing, so loading the same list twice shows each city twice.
     */
    public void addCities(List<Cities> cities) {
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, parent, false);
            holder = new CityViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_city_tv_body);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // Both branches show the name, but only enabled rows get a listener. The disabled branch
        // also removes any listener left on a recycled view.
        if (itemsEnabled) {
            holder.nameText.setText(cities.get(position).getName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCityClicked(position);
                }
            });
        } else {
            holder.nameText.setText(cities.get(position).getName());
            convertView.setOnClickListener(null);
        }


        return convertView;
    }

    private void onCityClicked(final int position) {
        // Disabling first stops a second tap from starting another load or result while the first
        // one is still in progress.
        setItemsEnabled(false);
        if (isReturn) {
            returnSelectedCity(position);
        } else {
            // The position travels with the request so the callback can look up the same row.
            presenter.loadCities(position, cities.get(position).getId());
        }
    }

    public void setItemsEnabled(boolean enabled) {
        // Refreshes the list only when the state actually changes.
        if (enabled != itemsEnabled) {
            itemsEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    private void returnSelectedCity(int position) {
        Intent intent = new Intent();
        intent.putExtra(MainFragment.SET_CITY_KEY, cities.get(position).getName());
        // Without a prefix, no whole-name extra is sent, and MainFragment falls back to the short
        // name.
        if (cityTitle != null) {
            // The prefix and name are joined with no separator. Example: prefix "A" and item "B"
            // give "AB".
            intent.putExtra(MainFragment.WHOLE_CITY_NAME_KEY, cityTitle + cities.get(position).getName());
        }
        intent.putExtra(MainFragment.IS_IN_CHINA_KEY, isInChina);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onData(int position, ArrayList<Cities> data) {
        if (data != null) {
            Intent intent = new Intent(activity, CityDetailActivity.class);
            intent.putExtra(MainFragment.IS_IN_CHINA_KEY, isInChina);
            intent.putExtra("current", cities.get(position).getName());
            intent.putParcelableArrayListExtra("cities", data);
            activity.startActivityForResult(intent, REQUEST_CITY_DETAIL);
        } else {
            returnSelectedCity(position);
        }
    }

    @Override
    public void onStateChanged(int position) {
        returnSelectedCity(position);
    }

    class CityViewHolder {
        private TextView nameText;
    }
}
