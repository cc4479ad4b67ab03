/*
 * A list adapter whose data source and result are chosen by an int type fixed at construction.
 * getCount and getView pick the source for the type: categories, unit titles, price beans, option
 * arrays from AppConstants, or the local deposit and stay lists. For type 4 rows act as
 * multi-select and the checked labels are read through getSelectedNames. For every other type,
 * checking a row puts the chosen value into an Intent, sets it as the hosting Activity's OK result
 * and finishes that Activity.
 */
package com.syberia.dreamway.merchant.product.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.PriceBean;
import com.syberia.dreamway.merchant.product.beans.ProductItem;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.torsanor.afccutil.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Adapter of the list of different Item Type Selection!
 */

public class TypeSelectAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Filled by addCountry and setCountries, both of which append; read for types 0, 5 and 6.
     */
    private List<Category> countries = new ArrayList<>();
    private ArrayList<String> unitNames = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();// 用于返回选中项
    /**
     * Null until setPrices; getCount treats null as zero rows, and the caller's list is kept by
     * reference.
     */
    private ArrayList<PriceBean> prices;
    /**
     * Fixed choices for type 9; the chosen string itself becomes the result extra.
     */
    private ArrayList<String> stayOptions = new ArrayList<>(Arrays.asList("有住宿", "无住宿"));
    /**
     * Eleven fixed percentage labels from 0% to 100% in steps of 10, used for type 8.
     */
    private ArrayList<String> depositOptions = new ArrayList<>(Arrays.asList("0%","10%","20%","30%","40%","50%","60%","70%","80%","90%","100%"));
    private int type;// 0、5、6选择目的地，1、7选择单位，2选择售价，3选择成团模式，4多选星期，8定金比例，9住宿状态

    public TypeSelectAdapter(Activity mContext, int type) {
        this.activity = mContext;
        this.type = type;
        inflater = LayoutInflater.from(mContext);
    }

    public void addCountry(Category country) {
        countries.add(country);
        notifyDataSetChanged();
    }

    public void setCountries(List<Category> list) {
        if (list != null) {
            // Appends rather than replaces, so two calls list both batches; null only refreshes
            // the view.
            countries.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setPrices(ArrayList<PriceBean> beans) {
        this.prices = beans;
        notifyDataSetChanged();
    }

    public void setUnits(ArrayList<ProductItem> items) {
        if (items != null) {
            // Titles are replaced only for a non-null argument; null keeps the previous titles.
            unitNames.clear();
            for (ProductItem tile : items) {
                unitNames.add(tile.getTitle());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Any type outside the listed values falls to the final branch and lists weekdays, the
        // same as type 4.
        if (type == 0 || type == 5 || type == 6) {
            return countries == null ? 0 : countries.size();
        } else if (type == 1 || type == 7) {
            return unitNames == null ? 0 : unitNames.size();
        } else if (type == 2) {
            return prices == null ? 0 : prices.size();
        } else if (type == 3) {
            return AppConstants.SEND_CYCLE_OPTIONS.length;
        }else if(type == 8){
            return depositOptions.size();
        } else if(type == 9){
            return stayOptions.size();
        } else {
            LogUtil.verbose("weekSelect", "adapter type4");
            return AppConstants.WEEKDAYS.length;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ArrayList<String> getSelectedNames() {
        return selectedNames;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TypeItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_type_select, parent, false);
            holder = new TypeItemHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_type_select_tv_name);
            holder.checkButton = (RadioButton) convertView.findViewById(R.id.item_type_select_tv_check);
            holder.rowView = convertView.findViewById(R.id.item_country_select_rl_whole);
            convertView.setTag(holder);
        } else {
            holder = (TypeItemHolder) convertView.getTag();
        }
        if (type == 0 || type == 5) {
            // Types 0 and 5 label rows by classsys1 and type 6 by name, while all three return the
            // same Category in the result.
            holder.nameText.setText(countries.get(position).getClasssys1());
        } else if (type == 6) {
            holder.nameText.setText(countries.get(position).getName());
        } else if (type == 1 || type == 7) {
            holder.nameText.setText(unitNames.get(position));
        } else if (type == 2) {
            holder.nameText.setText(prices.get(position).getName());
        } else if (type == 3) {
            holder.nameText.setText(AppConstants.SEND_CYCLE_OPTIONS[position]);
        } else if(type == 8) {
            holder.nameText.setText(depositOptions.get(position));
        } else if(type == 9) {
            holder.nameText.setText(stayOptions.get(position));
        } else {
            holder.nameText.setText(AppConstants.WEEKDAYS[position]);
        }

        // The listener is cleared before setChecked so restoring a recycled row's state cannot
        // fire the previous row's listener, which would change selectedNames or finish the
        // Activity.
        holder.checkButton.setOnCheckedChangeListener(null);
        // Only type 4 restores a checked state, matched by the row's shown text; single-choice
        // rows always start unchecked because a check ends the screen.
        holder.checkButton.setChecked(type == 4 && selectedNames.contains(holder.nameText.getText().toString()));

        // 设置item的点击事件
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the radio button, which then runs the
                // checked-change listener set below.
                if (holder.checkButton.isChecked()) {
                    holder.checkButton.setChecked(false);
                } else {
                    holder.checkButton.setChecked(true);
                }
            }
        });

        // 处理选中项，类型4为多选，其他均为单选
        holder.checkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selections are keyed by label, so two rows with the same text count as one entry
                // in selectedNames.
                if (type == 4) {
                    if (isChecked) {
                        if (!selectedNames.contains(holder.nameText.getText().toString()))
                            selectedNames.add(holder.nameText.getText().toString());
                    } else {
                        selectedNames.remove(holder.nameText.getText().toString());
                    }
                    buttonView.setChecked(isChecked);
                } else {
                    // Only a check, not an uncheck, returns a result; a type outside the listed
                    // values sends an Intent with no extra.
                    if (isChecked) {
                        Intent intent = new Intent();
                        if (type == 0 || type == 5 || type == 6) {
                            // The cast selects the Serializable overload of putExtra, so the
                            // Category must be Serializable at run time or this throws
                            // ClassCastException.
                            intent.putExtra("country", (Serializable) countries.get(position));
                        } else if (type == 1 || type == 7) {
                            intent.putExtra("unitList", unitNames.get(position));
                        } else if (type == 2) {
                            // The cast selects the Parcelable overload, so the PriceBean must
                            // implement Parcelable at run time.
                            intent.putExtra("priceList", (Parcelable) prices.get(position));
                        } else if (type == 3) {
                            intent.putExtra("group_mode", AppConstants.SEND_CYCLE_OPTIONS[position]);
                        } else if(type == 8){
                            intent.putExtra("ding_jin",depositOptions.get(position));
                        } else if(type ==9){
                            intent.putExtra("zhu_su",stayOptions.get(position));
                        }
                        // The result is set before finish so the calling Activity receives it in
                        // onActivityResult.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
        });
        return convertView;
    }

    private class TypeItemHolder {
        private TextView nameText;
        private RadioButton checkButton;
        private View rowView;
    }

}
