/*
 * Shows up to six ProductBean entries as suggestion cards in a ListView, each with a title, a
 * starting price and a cover image. addBeans appends beans and getCount caps the visible rows at
 * six. getView fills a recycled row from the bean at that index and sets a click handler that
 * opens the product's detail page in WebTitleActivity.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.merchant.product.beans.PriceBean2;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestProductListAdapter extends BaseAdapter {
    private List<ProductBean> beans = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public SuggestProductListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Appends; a null list is ignored and no refresh is sent.
     */
    public void addBeans(List<ProductBean> beans) {
        if (beans != null) {
            this.beans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Beans past the sixth are kept but never shown.
        return Math.min(6, beans.size());
    }

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public ProductBean getBean(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SuggestProductViewHolder holder;
        if (view == null) {
            holder = new SuggestProductViewHolder();
            view = inflater.inflate(R.layout.item_suggest_pro, viewGroup, false);
            holder.coverView = (ImageView) view.findViewById(R.id.item_suggest_pro_iv_cover);
            holder.titleView = (TextView) view.findViewById(R.id.item_suggest_pro_tv_description);
            holder.priceView = (TextView) view.findViewById(R.id.item_suggest_pro_tv_price);
            view.setTag(holder);
        } else {
            holder = (SuggestProductViewHolder) view.getTag();
        }
        final ProductBean bean = beans.get(i);
        holder.titleView.setText(bean.getTitle());
        // With no price entries, the price text is cleared so a recycled row does not keep an
        // older price.
        if (bean.get_ofprice() == null || bean.get_ofprice().size() == 0) {
            holder.priceView.setText("");
        } else {
            PriceBean2 priceBean2 = bean.get_ofprice().get(0);
            // Only the first price entry is used: its unit, then the adult price, then the "起"
            // suffix.
            holder.priceView.setText(priceBean2.getUnit() + priceBean2.getAdult() + "起");
        }
        if (bean.getPics() == null || bean.getPics().size() == 0) {
            // A bean with no pictures still calls the loader, so the recycled image view is
            // reloaded instead of keeping the previous cover.
            ImageLoader.getInstance().load(context, holder.coverView, "");
        } else {
            ImageLoader.getInstance().load(context, holder.coverView, bean.getPics().get(0));
        }
        // The listener is replaced on each bind, so a recycled row opens the page of the bean it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(UrlUtils.buildAproDetailUrl(bean.getId()));
            }
        });
        return view;
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(context, WebTitleActivity.class);
        // WebTitleActivity reads the page address from the "connect_url" extra.
        intent.putExtra("connect_url", url);
        context.startActivity(intent);
    }

    private class SuggestProductViewHolder {
        private TextView titleView;
        private TextView priceView;
        private ImageView coverView;
    }
}
