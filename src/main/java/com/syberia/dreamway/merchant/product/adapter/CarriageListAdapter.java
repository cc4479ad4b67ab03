/*
 * A RecyclerView adapter for carriage content rows that picks a holder class by view type: 1 gets
 * TypeOneHolder and any other value gets DefaultHolder. It keeps no row data of its own, and both
 * holder classes wrap the same item_carriage_list_def layout.
 */
package com.syberia.dreamway.merchant.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syberia.dreamway.R;

/**
 * The Adapter of the Carriage content!
 */

public class CarriageListAdapter extends RecyclerView.Adapter{

    /**
     * Built once from the constructor's context and reused for every row the adapter creates.
     */
    private final LayoutInflater inflater;
    public CarriageListAdapter(Context context){

        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate the same layout with attachToRoot false; only the holder class
        // differs, so the view type decides which pool RecyclerView recycles the row into.
        return viewType == 1 ? new TypeOneHolder(inflater.inflate(R.layout.item_carriage_list_def, parent, false))
                : new DefaultHolder(inflater.inflate(R.layout.item_carriage_list_def, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    // The default Holder.
    private class DefaultHolder extends RecyclerView.ViewHolder {

        DefaultHolder(View itemView) {
            super(itemView);
        }
    }

    // The type 1 Holder.
    private class TypeOneHolder extends RecyclerView.ViewHolder {

        TypeOneHolder(View itemView) {
            super(itemView);
        }
    }
}
