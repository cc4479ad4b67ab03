/*
 * Shows a single-choice country list, with each Category drawn as a checkable button labelled by
 * getClasssys1. A tap only forwards the row position to the listener. The check marks change when
 * selectCountry is called, which checks that row and clears all others. setCountries replaces the
 * list contents but keeps the caller's Category objects, so the checked flags are shared with the
 * caller. setListener must be called before any row is tapped.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.beans.Category;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends BaseAdapter {

    private List<Category> countries = new ArrayList<>();
    private LayoutInflater inflater;
    private CountryChangeListener listener;

    public CountryListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setCountries(List<Category> countries) {
        this.countries.clear();
        if (countries != null) {
            this.countries.addAll(countries);
        }
        notifyDataSetChanged();
    }

    public void selectCountry(int position) {
        // Positions past the end, and the row already checked, change nothing. Example: with rows
        // a (checked), b and c, selectCountry(2) sets a and b to false and c to true, then
        // redraws.
        if (position < countries.size() && !countries.get(position).isChecked()) {
            for (int i = 0; i < countries.size(); i++) {
                Category country = countries.get(i);
                country.setIsChecked(position == i);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Category getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder;
        if (convertView == null) {
            holder = new CountryViewHolder();

            convertView = inflater.inflate(R.layout.item_city_picker, parent, false);
            holder.checkBox = (CompoundButton) convertView.findViewById(R.id.item_city_picker_rb_check);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }
        Category c = countries.get(position);
        holder.checkBox.setText(c.getClasssys1());
        // The state is re-applied from the model on every bind. A recycled view carries old state,
        // and a CompoundButton toggles itself on click until the list is redrawn.
        holder.checkBox.setChecked(c.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCountrySelected(position);
            }
        });

        return convertView;
    }

    public void setListener(CountryChangeListener listener) {
        this.listener = listener;
    }

    private class CountryViewHolder {
        private CompoundButton checkBox;
    }

    public interface CountryChangeListener {
        void onCountrySelected(int position);
    }
}
