/*
 * Shows a fixed list of nine agent categories as checkable rows in a list view, and keeps each
 * row's checked flag in a PictureCheck model. Callers can pre-check categories by name with
 * selectPaths and read the checked names back with getSelectedPaths. Both methods work on the same
 * agentTypes list that getView binds to. A tap anywhere on a row flips its checkbox, and the
 * checkbox listener copies the new state into the model, so the model rather than the views holds
 * the state for recycled rows.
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

public class AgentSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * List order is the display order, and getPath holds the label text that is both shown and
     * matched by name.
     */
    private ArrayList<PictureCheck> agentTypes = new ArrayList<>(
            Arrays.asList(
                    new PictureCheck("咨询师"),
                    new PictureCheck("策划师"),
                    new PictureCheck("出境游"),
                    new PictureCheck("导游"),
                    new PictureCheck("领队"),
                    new PictureCheck("代租车"),
                    new PictureCheck("代订票"),
                    new PictureCheck("代订房"),
                    new PictureCheck("其他代理")
                    ));
    public AgentSelectAdapter(Context context) {
        this.inflater=LayoutInflater.from(context);
    }
    /**
     * Only ever sets flags to true, so earlier checks stay. A name not in the list is ignored, and
     * a null list throws in the for-each. Example: passing ["导游", "x"] checks the fourth row only.
     */
    public void selectPaths(ArrayList<String> checks){
            for (String checked : checks) {
                for (PictureCheck p :
                        agentTypes) {
                    if (checked.equals(p.getPath())) {
                        p.setIsChecked(true);
                    }
                }
            }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return agentTypes.size();
    }

    /**
     * The result keeps list order, not the order in which rows were checked, and is empty when
     * nothing is checked.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> mSelected = new ArrayList<>();
        for (PictureCheck check :
                agentTypes) {
            if (check.isChecked()) {
                mSelected.add(check.getPath());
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
        final AgentSelectViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_service_select, parent, false);
            holder = new AgentSelectViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_service_select_tb_check);
            holder.content =(TextView)convertView.findViewById(R.id.item_service_select_tv_content);
            convertView.setTag(holder);
        }else{
            holder =(AgentSelectViewHolder)convertView.getTag();
        }
        final AgentSelectViewHolder finalHolder = holder;
        // Set again on every bind because the captured holder belongs to this recycled view.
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
        // Replaced before the setChecked call below. The old listener captured the position this
        // view showed before recycling, so calling setChecked first would write this row's state
        // into that other item. With the new listener in place, the call just writes the model's
        // own value back.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PictureCheck pictureCheck = agentTypes.get(position);
                buttonView.setChecked(isChecked);
                pictureCheck.setIsChecked(isChecked);
            }
        });
        holder.content.setText(agentTypes.get(position).getPath());
        holder.checkBox.setChecked(agentTypes.get(position).isChecked());
        return convertView;
    }
    class AgentSelectViewHolder{
        private CheckBox checkBox;
        private TextView content;
    }
}
