/*
 * A RecyclerView adapter for a growing list of destination categories, each row showing the
 * category's classsys1 text and a delete icon. Callers append with addDestination or
 * addDestinations, and getDestinations returns the live list. Framework callbacks forward to the
 * typed createHolder and bindHolder. The delete click removes the row's entry from that same list,
 * so a later getDestinations reflects deletions.
 */
package com.syberia.dreamway.merchant.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.beans.Category;

import java.util.ArrayList;

/**
 * The Destination Adapter!
 */

public class DestinationAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * getDestinations returns this same list object, so callers read and can change the adapter's
     * data directly.
     */
    private ArrayList<Category> destinations = new ArrayList<>();

    public DestinationAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addDestination(Category mDestination) {

        destinations.add(mDestination);
        notifyDataSetChanged();
    }

    public void addDestinations(ArrayList<Category> destinations) {

        // The argument must not be null; ArrayList.addAll throws NullPointerException on a null
        // collection.
        this.destinations.addAll(destinations);
        notifyDataSetChanged();
    }

    public ArrayList<Category> getDestinations() {

        return destinations;
    }

    public DestinationHolder createHolder(ViewGroup parent, int viewType) {

        return new DestinationHolder(inflater.inflate(R.layout.item_destination, parent, false));
    }

    public void bindHolder(final DestinationHolder holder, final int position) {

        // A null classsys1 is shown as empty text so a recycled row does not keep the previous
        // destination's name.
        if (destinations.get(position).getClasssys1() == null) {
            holder.nameText.setText("");
        } else {
            holder.nameText.setText(destinations.get(position).getClasssys1());
        }

        // The listener is set again on each bind. It removes the entry at the holder's current
        // adapter position and redraws the whole list.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除操作
                int adapterPosition = holder.getAdapterPosition();
                // The position is read at click time instead of using the bound position, which
                // goes stale once earlier rows are removed; for example, after row 0 is deleted,
                // the old row 2 reports 1. NO_POSITION, returned while a row is being removed or
                // not yet laid out, and out-of-range values are ignored.
                if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= destinations.size()) {
                    return;
                }
                destinations.remove(adapterPosition);
                // Rebinds every row so each one shows the entry now at its shifted position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return destinations.size();
    }

    class DestinationHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView deleteButton;

        public DestinationHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_destination_tv_destination);
            deleteButton = (ImageView) itemView.findViewById(R.id.item_destination_iv_delete);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DestinationHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
