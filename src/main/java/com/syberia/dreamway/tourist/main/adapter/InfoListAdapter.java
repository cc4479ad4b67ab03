/*
 * Feeds an endlessly scrolling banner. getItemCount reports Integer.MAX_VALUE whenever any item
 * exists, and each bound position wraps onto the real list by modulo. Each item shows its
 * description, loads its image with ImageLoader and opens its link on tap. getRealCount returns
 * the true number of items.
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
import com.syberia.dreamway.utils.WebLinkClickListener;
import com.syberia.dreamway.views.BannerItem;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.InfoViewHolder> {
    private final String TAG = "InfoListFragment";

    private ArrayList<BannerItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public InfoListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<? extends BannerItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfoViewHolder(inflater.inflate(R.layout.item_scroll_ads, parent, false));
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        // Guards the modulo below against division by zero. With no items the count is 0, so this
        // should not be reached.
        if (items.size() == 0) return;
        LogUtil.debug(TAG, "onBindViewHolder: " + position);

        // Example: with 3 items, position 7 maps to 7 % 3 = 1, the second banner.
        position = position % items.size();
        BannerItem scrollBean = items.get(position);
        holder.descriptionText.setText(scrollBean.getDescription());
        ImageLoader.getInstance().load(context, holder.imageView, scrollBean.getImgUrl());
        // A fresh listener on each bind replaces the one a recycled holder still carries from its
        // previous item.
        holder.itemView.setOnClickListener(new WebLinkClickListener(context, scrollBean.getLinkUrl()));
    }

    public int getRealCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 so that nothing is bound.
        return items.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    class InfoViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionText;
        private ImageView imageView;

        InfoViewHolder(View itemView) {
            super(itemView);
            descriptionText = (TextView) itemView.findViewById(R.id.item_scroll_ads_tv_des);
            imageView = (ImageView) itemView.findViewById(R.id.item_scroll_ads_iv_img);
        }
    }
}
