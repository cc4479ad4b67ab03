/*
 * Lists products in a RecyclerView using two row layouts, chosen per item by getItemViewType.
 * setItems replaces the list, and appendItems adds items to its end. Filling a row is left to the
 * holder's bind.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.viewholder.BaseItemHolder;
import com.syberia.dreamway.viewholder.GoodsItemHolder;
import com.syberia.dreamway.viewholder.TourItemHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<BaseItemHolder> {

    private List<ProductBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public ProductListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<ProductBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<ProductBean> items) {
        if (items != null) {
            // A null page is ignored without a redraw.
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds a tour row. Any other type, in practice 1, builds a goods row.
        return viewType == 0 ?
                new TourItemHolder(inflater.inflate(R.layout.item_tour, parent, false))
                : new GoodsItemHolder(inflater.inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 (goods) only when _types is present and its mode is "3". A missing _types or
        // any other mode gives 0 (tour).
        return items.get(position).get_types() != null && "3".equals(items.get(position).get_types().getMode())
                ? 1
                : 0;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(BaseItemHolder viewHolder, int position) {
        ProductBean bean = items.get(position);
        viewHolder.bind(context, bean);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
