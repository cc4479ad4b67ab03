/*
 * Lists one fee-entry row per service name for a RecyclerView, each with a title built from the
 * name, an input hint and a divider that appears between rows only. Names enter only through
 * addServices, which appends to the existing list and refreshes, so the row count is the running
 * total of all names added.
 */
package com.syberia.dreamway.merchant.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;

import java.util.ArrayList;

public class FeeStandardAdapter extends RecyclerView.Adapter {
    private ArrayList<String> services = new ArrayList<>();
    private LayoutInflater inflater;

    public FeeStandardAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends rather than replaces: calling it twice with [A] gives two rows titled from A.
     */
    public void addServices(ArrayList<String> services) {
        this.services.addAll(services);
        this.notifyDataSetChanged();
    }

    @Override
    public FeeStandardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeeStandardViewHolder(inflater.inflate(R.layout.item_service_standard, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeeStandardViewHolder h = (FeeStandardViewHolder) holder;
        // The shared row layout carries a required mark, and this list hides it on every row.
        h.requiredMark.setVisibility(View.GONE);
        h.titleView.setText(services.get(position) + "收费标准");
        h.contentInput.setHint("请输入你的收费标准");
        // Hides the divider under the last row only. With three names, positions 0 and 1 show it
        // and position 2 hides it. Both branches set visibility because holders are recycled.
        if (position == services.size() - 1) {
            h.divider.setVisibility(View.GONE);
        } else {
            h.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    class FeeStandardViewHolder extends RecyclerView.ViewHolder {
        private View requiredMark;
        private TextView titleView;
        private EditText contentInput;
        private View divider;

        FeeStandardViewHolder(View itemView) {
            super(itemView);
            requiredMark = itemView.findViewById(R.id.view_required_edit_tv_required);
            titleView = (TextView) itemView.findViewById(R.id.view_required_edit_view_tv_title);
            contentInput = (EditText) itemView.findViewById(R.id.view_required_edit_view_et_content);
            divider = itemView.findViewById(R.id.item_service_standard_v_divider);
        }
    }
}
