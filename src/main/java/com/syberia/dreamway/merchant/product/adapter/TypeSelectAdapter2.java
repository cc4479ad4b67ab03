/*
 * Feeds a list view of product types for single selection. setBeans copies a list into the
 * adapter; getView binds each row's name and radio state and gives both the row and the radio a
 * listener that marks the tapped bean as the only checked one. The listener returns that bean
 * under "selectType" with RESULT_OK and finishes the host activity. getCheckedType reports the
 * first checked bean.
 */
package com.syberia.dreamway.merchant.product.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectAdapter2 extends BaseAdapter {

    private final String TAG = "TypeSelectAdapter";

    private Activity activity;

    private LayoutInflater inflater;
    /**
     * The adapter's own list, filled by copying in setBeans; the bean objects are shared with the
     * caller, so isChecked changes made here are also seen through the caller's list.
     */
    private List<ProductTypeBean> beans = new ArrayList<>();

    public TypeSelectAdapter2(Activity mContext) {
        activity = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the contents rather than appending; null leaves the list empty.
     */
    public void setBeans(List<ProductTypeBean> beans) {
        this.beans.clear();
        if (beans != null)
            this.beans.addAll(beans);
        LogUtil.verbose(TAG, "添加的：" + beans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // Row views are looked up once per inflated row and cached in its tag, then reused when
        // the row is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_type_select, viewGroup, false);

            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_type_select_tv_name);
            holder.checkBox = (RadioButton) convertView.findViewById(R.id.item_type_select_tv_check);
            holder.rowView = convertView.findViewById(R.id.item_country_select_rl_whole);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Listeners are set again on every bind because recycled rows move to new positions; each
        // captures this call's position i and bean.
        final ProductTypeBean bean = beans.get(i);
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with beans A, B and C and A checked, tapping C sets A and B to false
                // and C to true. Tapping a bean that is already checked skips the loop but still
                // returns it.
                if (!bean.isChecked) {
                    for (int index = 0; index < beans.size(); index++) {
                        if (i != index) {
                            beans.get(index).isChecked = false;
                        } else {
                            beans.get(index).isChecked = true;
                        }
                    }
                }
                // The chosen bean goes back under selectType with RESULT_OK, and the host activity
                // closes, so one tap ends the selection.
                Intent intent = new Intent();
                intent.putExtra("selectType", bean);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        // Tapping the radio itself does the same as tapping the row.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bean.isChecked) {
                    for (int index = 0; index < beans.size(); index++) {
                        if (i != index) {
                            beans.get(index).isChecked = false;
                        } else {
                            beans.get(index).isChecked = true;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("selectType", bean);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        holder.checkBox.setChecked(bean.isChecked);
        holder.nameView.setText(bean.getTitle());
        return convertView;
    }


    /**
     * Returns the first checked bean, or null when none is checked or the list is empty.
     */
    public ProductTypeBean getCheckedType() {
        ProductTypeBean typeBean = null;
        for (ProductTypeBean bean : beans) {
            if(bean.isChecked) {
               typeBean = bean;
                break;
            }
        }

        return typeBean;
    }


    private class ViewHolder {
        private View rowView;
        private TextView nameView;
        private RadioButton checkBox;
    }
}
