/*
 * Fills a RecyclerView with six identical product cards built from fixed text and a fixed image
 * path. It holds no data of its own, so getItemCount, createItemHolder and bindItem run the same
 * way for every row.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SampleProductAdapter extends RecyclerView.Adapter {
    /**
     * Never filled by anything here; getItemCount does not depend on it.
     */
    private List<String> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public SampleProductAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public SampleProductViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SampleProductViewHolder(inflater.inflate(R.layout.item_suggest_pro, parent, false));
    }

    public void bindItem(SampleProductViewHolder holder, int position) {
        // Position is ignored, so all six cards show the same title and price.
        holder.titleView.setText("书没到5日4晚拉萨的反馈来了圣诞节福利");
        holder.priceView.setText("$251起");
        ImageLoader.getInstance().load(context, holder.coverView, "");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SampleProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Fixed at six rows, regardless of any data.
        return 6;
    }

    class SampleProductViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView priceView;
        private ImageView coverView;

        SampleProductViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.item_suggest_pro_iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.item_suggest_pro_tv_description);
            priceView = (TextView) itemView.findViewById(R.id.item_suggest_pro_tv_price);
        }
    }
}
