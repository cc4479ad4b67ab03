/*
 * Feeds a RecyclerView with ProductBean rows and, once there are more than 12 beans, two extra ad
 * rows spliced in among them. getItemCount sizes the list and convertPosition turns each adapter
 * position into a bean index or a negative ad marker. getItemViewType turns that result into one
 * of four view types, and onCreateViewHolder and onBindViewHolder build and fill the matching
 * holder. Beans arrive through setBeans or addBeans, and both refresh the whole list.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.viewholder.BaseItemHolder;
import com.syberia.dreamway.viewholder.GoodsItemHolder;
import com.syberia.dreamway.viewholder.TourItemHolder;

import java.util.ArrayList;
import java.util.List;

public class MainRecyclerAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Backing list owned by the adapter; callers' lists are copied in, so later changes to them do
     * not reach the view.
     */
    private List<ProductBean> beans = new ArrayList<>();
    private LayoutInflater inflater;

    public MainRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all content; a null list empties the adapter and still triggers a refresh.
     */
    public void setBeans(List<ProductBean> beans) {
        this.beans.clear();
        if (beans != null) {
            this.beans.addAll(beans);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows; a null list is ignored and no refresh is sent.
     */
    public void addBeans(List<ProductBean> beans) {
        if (beans != null) {
            this.beans.addAll(beans);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        // View types come from getItemViewType: 0 tour, 1 goods, 2 product ad; 3 and any other
        // value fall through to the destination ad layout.
        return viewType == 0 ? new TourItemHolder(inflater.inflate(R.layout.item_tour, parent, false)) :
                (viewType == 1 ? new GoodsItemHolder(inflater.inflate(R.layout.item_goods, parent, false)) :
                        (viewType == 2 ? new ProductAdsViewHolder(inflater.inflate(R.layout.item_product_ads, parent, false)) : new DestinationAdsViewHolder(inflater.inflate(R.layout.item_destination_ads, parent, false))));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Computed for every holder, but only bean rows use it; for ad rows it is -1 or -2.
        int realPosition = convertPosition(position);
        if (holder instanceof DestinationAdsViewHolder) {
            // The grid's adapter is created and filled only the first time this holder is bound,
            // so a recycled destination-ad holder keeps its keyword grid.
            if (((DestinationAdsViewHolder) holder).gridView.getAdapter() == null) {
                HotKeywordAdapter adapter = new HotKeywordAdapter(context);
                ((DestinationAdsViewHolder) holder).gridView.setAdapter(adapter);
                // Eight copies of the same keyword fill the grid.
                ArrayList<String> keyWords = new ArrayList<>();
                keyWords.add("毛里求斯");
                keyWords.add("毛里求斯");
                keyWords.add("毛里求斯");
                keyWords.add("毛里求斯");
                keyWords.add("毛里求斯");
                keyWords.add("毛里求斯");
                keyWords.add("毛里求斯");
                keyWords.add("毛里求斯");
                adapter.setKeywords(keyWords);
            }
        } else if (!(holder instanceof ProductAdsViewHolder)) {
            // Product-ad holders fall through here with nothing bound; only tour and goods holders
            // receive a bean.
            if (holder instanceof BaseItemHolder) {
                ProductBean bean = beans.get(realPosition);
                ((BaseItemHolder) holder).bind(context, bean);
            }
        }
    }

    // Maps an adapter position to an index in beans; -1 is the product ad, -2 the destination ad.
    private int convertPosition(int position) {
        // Fewer than 22 rows means at most 19 beans; 21 rows is the 19-bean case, where both ads
        // sit together at positions 8 and 9.
        if (getItemCount() < 22) {
            if (getItemCount() == 21) {
                if (position == 8) {
                    return -1;
                }
                if (position == 9) {
                    return -2;
                }
                // With 19 beans, position 10 maps to bean 8, since two ad rows come before it.
                return position >= 8 ? position - 2 : position;
            }
            // With 12 or fewer beans there are no ads and positions equal bean indexes.
            if (beans.size() <= 12) {
                return position;
            }
            // Covers 13 to 18 beans; for example 13 beans give 15 rows, putting the destination ad
            // at position 2.
            int adsDestinationItemPosition = getItemCount() - 13;
            if (position == 8) {
                return -1;
            }
            if (position == adsDestinationItemPosition) {
                return -2;
            }
            if (position > adsDestinationItemPosition)
                return (position < 8 && position > adsDestinationItemPosition) ? (position - 1) : (position - 2);
            return position;
        }
        // Covers 20 or more beans, where the destination ad lands after position 8; for example 30
        // beans give 32 rows and the destination ad at 19.
        int adsDestinationItemPosition = getItemCount() - 13;
        if (position == 8) {
            return -1;
        }
        if (position == adsDestinationItemPosition) {
            return -2;
        }
        if (position >= 8) {
            // With the destination ad at 19, position 12 maps to bean 11 (one ad before it), and
            // position 20 maps to bean 18 (both ads before it).
            return (position > 8 && position < adsDestinationItemPosition) ? (position - 1) : (position - 2);
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int realPosition = convertPosition(position);
        int viewType;
        if (realPosition >= 0) {
            // A bean whose _types mode is "3" shows as a goods row; a null _types or any other
            // mode shows as a tour row.
            viewType = beans.get(realPosition).get_types() != null && "3".equals(beans.get(realPosition).get_types().getMode()) ? 1 : 0;
        } else {
            // -1 becomes the product-ad type 2 and -2 the destination-ad type 3.
            viewType = realPosition == -1 ? 2 : 3;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        int result = beans.size();
        // Two ad rows are added once there are more than 12 items.
        return result > 12 ? result + 2 : result;
    }

    /**
     * Holder for the product ad row; onBindViewHolder binds nothing into it.
     */
    private class ProductAdsViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        ProductAdsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_product_ads_iv_pics);
        }
    }

    /**
     * Holder whose GridView receives a HotKeywordAdapter on its first bind.
     */
    private class DestinationAdsViewHolder extends RecyclerView.ViewHolder {
        private GridView gridView;

        DestinationAdsViewHolder(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.item_destination_fgv_destination);
        }
    }

}
