/*
 * List adapter for payment-method rows using the view-holder pattern. Each row view is inflated
 * once, its child views are cached in a holder set as the tag, and that holder is reused when the
 * list recycles the view. Row content is fixed in getView rather than read from the items list,
 * and only the first row is marked as checked.
 */
package com.syberia.dreamway.merchant.mine.paytype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.mine.stats.PayItem;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    private List<PayItem> items = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;

    public PayTypeAdapter(Context mContext) {
        this.context = mContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is fixed at two and does not depend on the items list.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached with setTag. Otherwise the holder comes back from getTag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_pay_type, parent, false);
            holder = new ViewHolder();
            holder.avatarView = ((ImageView) convertView.findViewById(R.id.item_pay_type_civ_avatar));

            holder.checkedView = (ImageView) convertView.findViewById(R.id.item_pay_type_iv_checked);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_pay_type_tv_name);
            holder.amountView = (TextView) convertView.findViewById(R.id.item_pay_type_tv_amount);
            holder.divider = convertView.findViewById(R.id.item_pay_type_v_divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 固定显示的数据，第一项为选中状态
        if (position == 0) {
            // Both branches set visibility because a recycled row may still carry the checked mark
            // from position 0.
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }
        holder.avatarView.setImageResource(R.drawable.icon_bank_card);
        holder.nameView.setText("招商银行");

        // The divider always ends up hidden; the check only skips a redundant setVisibility call.
        if (holder.divider.getVisibility() != View.GONE) {
            holder.divider.setVisibility(View.GONE);
        }

        holder.amountView.setText("尾号 1543" + " 储蓄卡");

        return convertView;
    }

    class ViewHolder {
        private ImageView avatarView;
        private ImageView checkedView;
        private TextView nameView;
        private TextView amountView;
        private View divider;
    }
}
