/*
 * A BaseAdapter that shows cities as check boxes, each labelled with the city's name and checked
 * to match its selected flag. setCities replaces the adapter's own list contents and refreshes the
 * view. getView then recycles rows through a CityHolder stored in each row's tag.
 */
package com.syberia.dreamway.merchant.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Adapter for the list of Cities!
 */

public class CityAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setCities copies entries into it rather than keeping the caller's
     * list.
     */
    private ArrayList<CityBean> cities = new ArrayList<>();
    private final LayoutInflater inflater;

    public CityAdapter (Context context){
        inflater = LayoutInflater.from(context);
    }

    public void setCities (List<CityBean > beans){
        // Clearing first means a null argument empties the list instead of leaving the old cities
        // shown.
        cities.clear();
        if(beans != null){
            cities.addAll(beans);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityHolder holder;
        // A new row is inflated and its check box found once; a recycled row gets its holder back
        // from the tag, skipping findViewById.
        if(convertView == null){
            holder = new CityHolder();
            convertView = inflater.inflate(R.layout.item_carriage_city, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_carriage_city_cb_item);
            convertView.setTag(holder);
        }else{
            holder = (CityHolder) convertView.getTag();
        }
        CityBean selectBean = cities.get(position);
        // Checked state and text are both set on every call, since a recycled row still shows the
        // previous city's values.
        holder.checkBox.setChecked(selectBean.isSelected());
        holder.checkBox.setText(selectBean.getName());

        return convertView;
    }

    class CityHolder {
        CheckBox checkBox;
    }
}
