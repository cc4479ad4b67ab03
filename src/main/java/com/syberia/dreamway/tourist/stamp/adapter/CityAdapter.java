/*
 * Supplies single-text rows for an AdapterView from one of two lists, chosen by a mode set at
 * construction: mode 0 reads the city list and any other value reads the play-type list. Callers
 * hand data in through the setters, each of which refreshes the view. getCount, getItem and
 * getView all branch on the same mode, so only the list matching the mode is ever read.
 */
package com.syberia.dreamway.tourist.stamp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.stamp.beans.PlayType;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private List<Cities> cities;

    private List<PlayType> playTypes;

    private LayoutInflater inflater;

    /**
     * 0 selects cities; it is set only by the constructors, so it cannot change after creation.
     */
    private int mode;

    public CityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mode = 0;
    }

    public CityAdapter(Context context, int mode) {
        this(context);
        this.mode = mode;
    }

    public void setCities(List<Cities> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public void setPlayTypes(List<PlayType> playTypes) {
        this.playTypes = playTypes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the view asks for no rows instead of
        // failing on null.
        int count = 0;
        if (mode == 0) {
            if (cities != null) count = cities.size();
        } else {
            if (playTypes != null) count = playTypes.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mode == 0 ? cities.get(position) : playTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the adapter keeps no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the text view lookup
        // happens only once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_select_tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mode == 0) {
            Cities city = cities.get(position);
            viewHolder.nameText.setText(city.getName());
        } else {
            PlayType playType = playTypes.get(position);
            viewHolder.nameText.setText(playType.getName());
        }
        return convertView;
    }

    class ViewHolder {

        TextView nameText;

    }
}
