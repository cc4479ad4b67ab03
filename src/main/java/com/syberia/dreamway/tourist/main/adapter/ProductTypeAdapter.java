/*
 * Shows ProductTypeBean titles as tip cells in a RecyclerView and reports clicks to an
 * OnProductTypeClickListener. getItemCount pads an odd count with one blank cell, and
 * bindTipHolder recognises that extra position and leaves it blank and unclickable. Types are only
 * appended through setProductTypes, and the listener can be set before or after binding because it
 * is looked up when a click happens.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.ProductTypeBean;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeAdapter extends RecyclerView.Adapter {
    private ArrayList<ProductTypeBean> productTypes = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public ProductTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so calling it twice keeps the earlier types; a null list still
     * triggers a refresh.
     */
    public void setProductTypes(List<ProductTypeBean> productTypes) {
        if (productTypes != null) {
            this.productTypes.addAll(productTypes);
        }
        notifyDataSetChanged();
    }

    public TipViewHolder createTipHolder(ViewGroup parent, int viewType) {
        return new TipViewHolder(inflater.inflate(R.layout.item_tips, parent, false));
    }

    public void bindTipHolder(final TipViewHolder holder, final int position) {
        // This position exists only as padding when the count is odd: 5 types give 6 cells, and
        // cell 5 is the blank one.
        if (position == productTypes.size()) {
            holder.titleView.setText("");
            // Clearing the listener matters because holders are recycled; a cell that showed a
            // real type would otherwise keep its old click action.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.titleView.setText(productTypes.get(position).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The type is looked up from the holder's current adapter position at
                        // click time, not from the position captured when the cell was bound.
                        listener.onProductTypeClick(view,productTypes.get(holder.getAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every cell uses the same TipViewHolder layout, so the cast always holds.
        bindTipHolder((TipViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTipHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Pads to an even count with one empty cell.
        return productTypes.size() % 2 == 0 ? productTypes.size() : productTypes.size() + 1;
    }

    class TipViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        private TipViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_ads_text);
        }
    }

    /**
     * Read on each click, so replacing or nulling it takes effect on already-bound cells.
     */
    public OnProductTypeClickListener listener;

    public void setOnProductTypeClickListener(OnProductTypeClickListener listener) {
        this.listener = listener;
    }

    public interface OnProductTypeClickListener {
        void onProductTypeClick(final View view, ProductTypeBean data);
    }

}
