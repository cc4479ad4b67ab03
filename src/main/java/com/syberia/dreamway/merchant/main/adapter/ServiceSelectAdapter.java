/*
 * Shows checkable category rows for one of two fixed lists, chosen by the type passed at
 * construction: type 1 uses tourTypes, and any other value uses services. Every method branches on
 * type the same way, so only the active list is ever counted, bound, pre-checked, cleared or read
 * back. A row tap flips the checkbox, and its listener copies the state into the PictureCheck at
 * that position, so selections survive view recycling.
 */
package com.syberia.dreamway.merchant.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.beans.PictureCheck;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int type;
    /**
     * Travel categories, used only when type is 1.
     */
    private ArrayList<PictureCheck> tourTypes;
    /**
     * Service categories, used for every type other than 1.
     */
    private ArrayList<PictureCheck> services;
    /**
     * Both lists are built anew for each instance, so check flags are not shared between adapters.
     */
    public ServiceSelectAdapter(Context context,int type) {
        tourTypes = new ArrayList<>(Arrays.asList(
                new PictureCheck("周边游"),
                new PictureCheck("国内游"),
                new PictureCheck("出境游"),
                new PictureCheck("邮轮"),
                new PictureCheck("自由行"),
                new PictureCheck("签证")
                ));
        services = new ArrayList<>(Arrays.asList(
                new PictureCheck("机票"),
                new PictureCheck("门票"),
                new PictureCheck("表演票"),
                new PictureCheck("车票"),
                new PictureCheck("美食"),
                new PictureCheck("活动"),
                new PictureCheck("租车"),
                new PictureCheck("包车"),
                new PictureCheck("机场接送"),
                new PictureCheck("住宿"),
                new PictureCheck("购物"),
                new PictureCheck("旅游商品"),
                new PictureCheck("导游领队服务"),
                new PictureCheck("旅游咨询")

        ));
        this.type = type;
        this.inflater=LayoutInflater.from(context);
    }

    /**
     * Checks the names found in the active list and returns true if at least one matched; existing
     * checks are never cleared. The redraw happens only when something matched. Example: with type
     * 1, ["邮轮", "门票"] checks the fourth tour row and returns true, while 门票 is ignored because it
     * belongs only to the other list.
     */
    public boolean selectPaths(ArrayList<String> checks){
        boolean isChange = false;
        if (type == 1) {
            for (String checked : checks) {
                for (PictureCheck p :
                        tourTypes) {
                    if (checked.equals(p.getPath())) {
                        p.setIsChecked(true);
                        if (!isChange) {
                            isChange = true;
                        }
                    }
                }
            }
        } else {
            for (String checked : checks) {
                for (PictureCheck p :
                        services) {
                    if (checked.equals(p.getPath())) {
                        p.setIsChecked(true);
                        if (!isChange) {
                            isChange = true;
                        }
                    }
                }
            }
        }
        if(isChange) notifyDataSetChanged();
        return isChange;
    }

    /**
     * Clears only the active list; the other list keeps its flags.
     */
    public void clearSelection(){
        if (type == 1) {
            for (PictureCheck pc : tourTypes) {
                pc.setIsChecked(false);
            }
        } else {
            for (PictureCheck pc : services) {
                pc.setIsChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return type == 1 ? tourTypes.size() : services.size();
    }

    /**
     * Names come back in list order. An empty result means nothing is checked in the active list.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> mSelected = new ArrayList<>();
        if (type == 1) {
            for (PictureCheck check :
                    tourTypes) {
                if (check.isChecked()) {
                    mSelected.add(check.getPath());
                }
            }
        } else {
            for (PictureCheck check :
                    services) {
                if (check.isChecked()) {
                    mSelected.add(check.getPath());
                }
            }
        }
        return mSelected;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServiceSelectViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_service_select, parent, false);
            holder = new ServiceSelectViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_service_select_tb_check);
            holder.content =(TextView)convertView.findViewById(R.id.item_service_select_tv_content);
            convertView.setTag(holder);
        }else{
            holder = (ServiceSelectViewHolder)convertView.getTag();
        }
        final ServiceSelectViewHolder finalHolder = holder;
        // Attached again on every bind so that the captured holder matches this recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.checkBox.isChecked()) {
                    finalHolder.checkBox.setChecked(false);
                } else {
                    finalHolder.checkBox.setChecked(true);
                }
            }
        });
        // Set before the setChecked calls below. Otherwise the previous listener, bound to the
        // position this view last showed, would copy the new row's state into that older item. The
        // captured position selects the item in whichever list the type picks.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (type == 1) {
                    PictureCheck pictureCheck = tourTypes.get(position);
                    buttonView.setChecked(isChecked);
                    pictureCheck.setIsChecked(isChecked);
                } else {
                    PictureCheck pictureCheck = services.get(position);

                    buttonView.setChecked(isChecked);
                    pictureCheck.setIsChecked(isChecked);
                }
            }
        });

        // Label and check state come from the model for this position, which restores the right
        // state on recycled views.
        if (type == 1) {
            holder.content.setText(tourTypes.get(position).getPath());
            holder.checkBox.setChecked(tourTypes.get(position).isChecked());
        }else{
            holder.content.setText(services.get(position).getPath());
            holder.checkBox.setChecked(services.get(position).isChecked());
        }
        return convertView;
    }
    class ServiceSelectViewHolder{
        private CheckBox checkBox;
        private TextView content;
    }
}
