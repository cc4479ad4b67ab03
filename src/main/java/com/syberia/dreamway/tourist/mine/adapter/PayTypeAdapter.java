/*
 * Feeds a ListView-style widget with payment-method rows. getView inflates item_pay_type only when
 * there is no view to reuse, caches its child views in a PayTypeViewHolder stored as the view's
 * tag, and then fills the row. The row count is fixed at 2, and every row gets the same icon, bank
 * name and card label; only the check mark depends on position.
 */
package com.syberia.dreamway.tourist.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.mine.beans.PayType;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PayType> items = new ArrayList<>();

    public PayTypeAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The count is fixed and does not read items.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayTypeViewHolder holder;
        // Inflating and calling findViewById happen once per new row; reused rows get their views
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_type, parent, false);
            holder = new PayTypeViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.item_pay_type_civ_avatar);
            holder.checked = (ImageView) convertView.findViewById(R.id.item_pay_type_iv_checked);
            holder.name = (TextView) convertView.findViewById(R.id.item_pay_type_tv_name);
            holder.amount = (TextView) convertView.findViewById(R.id.item_pay_type_tv_amount);
            holder.divider = convertView.findViewById(R.id.item_pay_type_v_divider);
            convertView.setTag(holder);
        } else {
            holder = (PayTypeViewHolder) convertView.getTag();
        }

        // Only the first row shows the check mark. Both branches set visibility because a recycled
        // view keeps whatever visibility it had before.
        if (position == 0) {
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.checked.setVisibility(View.GONE);
        }
        holder.avatar.setImageResource(R.drawable.dream_loading);
        holder.name.setText("招商银行");
        // The divider is hidden on every row.
        holder.divider.setVisibility(View.GONE);
        holder.amount.setText("尾号 1543 储蓄卡");

        return convertView;
    }

    class PayTypeViewHolder {

        private ImageView avatar;
        private ImageView checked;
        private TextView name;
        private TextView amount;
        private View divider;

    }
}
