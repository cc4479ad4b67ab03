/*
 * Shows CityBean names as a single-choice list with one radio button per row. Tapping a row or its
 * button checks it. The check listener then marks that bean as the only selected one and redraws,
 * so the selection lives in the beans rather than in the views. getSelectedName reads that state
 * back.
 */
package com.syberia.dreamway.tourist.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.CityBean;
import com.torsanor.afccutil.display.DensityUtil;

import java.util.ArrayList;

public class ChooseAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Only grows: addItems appends and nothing removes items.
     */
    private ArrayList<CityBean> items = new ArrayList<>();

    public ChooseAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends to the current items rather than replacing them, so calling it twice shows both
     * lists.
     */
    public void addItems(ArrayList<CityBean> beans) {
        items.addAll(beans);
        notifyDataSetChanged();
    }

    public ChooseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ChooseViewHolder(inflater.inflate(R.layout.item_choose, parent, false));
    }

    public void bindItem(final ChooseViewHolder holder, final int position) {
        // The button state comes from the bean, because a recycled row may still show another
        // row's check.
        CityBean selectBean = items.get(position);
        // drop the listener of a recycled row so restoring the state does not trigger it
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.radioButton.setChecked(selectBean.isSelected());
        holder.nameView.setText(selectBean.getName());
        // The last row's divider has no left inset and runs the full width; every other row's
        // divider starts 22 dp in, converted to pixels for the layout params.
        if (position == items.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            params.leftMargin = 0;//写你需要的数值，单位是像素
            holder.divider.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            params.leftMargin = DensityUtil.dp2px(context, 22);//写你需要的数值，单位是像素
            holder.divider.setLayoutParams(params);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.radioButton.isSelected()) {
                    // Checking the button fires the listener set below, which updates the data.
                    holder.radioButton.setChecked(true);
                }
            }
        });
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Clears every other bean so that at most one stays selected, using the
                    // position captured at bind time; unchecking changes nothing.
                    for (int i = 0; i < items.size(); i++) {
                        if (i == position) {
                            items.get(i).setSelected(true);
                        } else {
                            items.get(i).setSelected(false);
                        }
                    }
                    // Redraws every row so the previously checked button turns off; binding
                    // removes the listener before setChecked, so this does not call itself again.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChooseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the name of the first selected item, or null when nothing is selected.
     */
    public String getSelectedName() {
        String category = null;
        for (CityBean city : items) {
            if (city.isSelected()) {
                category = city.getName();
                break;
            }
        }
        return category;
    }

    class ChooseViewHolder extends RecyclerView.ViewHolder {

        private View divider;
        private TextView nameView;
        private RadioButton radioButton;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.item_choose_v_divider);
            nameView = (TextView) itemView.findViewById(R.id.item_choose_tv_content);
            radioButton = (RadioButton) itemView.findViewById(R.id.item_choose_rb_check);
        }
    }
}
