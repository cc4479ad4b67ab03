/*
 * Lists delivery addresses so one can be picked. Tapping a row returns that address's id to the
 * caller as the "addressId" extra with RESULT_OK and closes the activity. The row whose mflag is
 * "1" shows a check icon, and selectAddress moves that mark to a given id. The edit icon opens
 * AddressDetailActivity for a result with request code 10. Rows come only from setAddresses, which
 * replaces the whole list.
 */
package com.syberia.dreamway.tourist.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.mine.activities.basic.AddressDetailActivity;
import com.syberia.dreamway.tourist.mine.beans.DeliveryBean;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectAdapter extends RecyclerView.Adapter {

    private final String tag = "AddressAdapter";

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The beans are the caller's objects, so selectAddress changes their flags in place.
     */
    private List<DeliveryBean> addresses = new ArrayList<>();

    public AddressSelectAdapter(Activity mContext) {
        activity = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public AddressSelectViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AddressSelectViewHolder(inflater.inflate(R.layout.item_address_select, parent, false));
    }

    public void setAddresses(List<DeliveryBean> beans) {
        addresses.clear();
        if (beans != null) {
            addresses.addAll(beans);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks only the row whose id equals addId and clears every other row; if none match, every
     * row ends up "0". A null id leaves the flags as they are but still redraws.
     */
    public void selectAddress(String addId) {
        if (addId != null) {
            for (DeliveryBean add : addresses) {
                add.setMflag(addId.equals(add.getId()) ? "1" : "0");
            }
        }
        notifyDataSetChanged();
    }

    public void bindItem(final AddressSelectViewHolder holder, final int position) {
        final DeliveryBean bean = addresses.get(position);
        holder.nameView.setText(bean.getCnname());
        holder.phoneView.setText(bean.getPhone());
        // Blank area pieces are dropped and the rest are joined with " - " before the street, so
        // "A, ,B" with street S gives "A - B S". When there are no area names the text stays
        // empty.
        String address = "";
        if (bean.get_areaname() != null) {
            String[] adds = bean.get_areaname().split(",");
            for (String a : adds) {
                if (a.trim().length() == 0) {
                    continue;
                }
                if (address.length() == 0) {
                    address = a;
                } else {
                    address += " - " + a;
                }
            }
            address += " " + bean.getStreet();
        }
        holder.addressView.setText(address);
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddressDetailActivity.class);
                intent.putExtra("deliveryDetail", bean);
                activity.startActivityForResult(intent, 10);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择
                Intent intent = new Intent();
                intent.putExtra("addressId", bean.getId());
                // The caller gets back only the id, not the bean.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        if ("1".equals(bean.getMflag())) {
            // The checks skip a visibility change when the icon already has the wanted state;
            // INVISIBLE keeps the icon's space, so the text does not shift between checked and
            // unchecked rows.
            if (holder.checkIcon.getVisibility() != View.VISIBLE) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.checkIcon.getVisibility() != View.INVISIBLE) {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AddressSelectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    class AddressSelectViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private ImageView checkIcon;
        private View editView;

        private AddressSelectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_address_select_tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.item_address_select_tv_phone);
            addressView = (TextView) itemView.findViewById(R.id.item_address_select_tv_address);
            checkIcon = (ImageView) itemView.findViewById(R.id.item_address_select_iv_checked);
            editView = itemView.findViewById(R.id.item_address_select_iv_edit);
        }
    }

}
