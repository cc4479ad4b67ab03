/*
 * Shows ProductBean rows in two holder layouts, chosen by the mode of each product's get_types.
 * Binding is delegated to BaseItemHolder.bind, and each row's detailLayout gets a
 * WebLinkClickListener. That listener opens a web page whose address is formatted with the product
 * id and the current user's uid, passing 101. setData replaces the rows and addData appends to
 * them, both in the adapter's own list.
 */
package com.syberia.dreamway.merchant.sale.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.utils.WebLinkClickListener;
import com.syberia.dreamway.viewholder.BaseItemHolder;
import com.syberia.dreamway.viewholder.GoodsItemHolder;
import com.syberia.dreamway.viewholder.TourItemHolder;

import java.util.ArrayList;
import java.util.List;

public class MixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "MixAdapter";

    private Context context;

    private LayoutInflater inflater;

    private List<ProductBean> items = new ArrayList<>();

    @Override
    @SuppressLint("")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((BaseItemHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return createItemHolder(group, i);
    }

    public MixAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies into the adapter's own list; a null list clears all rows and still notifies.
     */
    public void setData(List<ProductBean> li) {
        items.clear();
        if (li != null) {
            items.addAll(li);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows; a null list changes nothing and sends no notify.
     */
    public void addData(List<ProductBean> li) {
        if (li != null) {
            items.addAll(li);
            notifyDataSetChanged();
        }
    }

    public BaseItemHolder createItemHolder(ViewGroup parent, int pos) {
        // The second parameter is the view type: 0 gives a TourItemHolder, 1 a GoodsItemHolder.
        return pos == 0 ? new TourItemHolder(inflater.inflate(R.layout.item_tour, parent, false)) :
                new GoodsItemHolder(inflater.inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public int getItemViewType(int pos) {
        ProductBean mixProductBean = items.get(pos);
        // Type 1 only when get_types exists and its mode is "3"; a null get_types gives 0.
        return mixProductBean.get_types() != null
                && "3".equals(mixProductBean.get_types().getMode()) ? 1 : 0;
    }

    @SuppressLint("")
    public void bindItem(BaseItemHolder itemHolder, int pos) {
        ProductBean bean = items.get(pos);
        itemHolder.bind(context, bean);
        // A new listener is set on every bind, so a recycled holder always opens the page for the
        // product now in that row and the user signed in at bind time.
        itemHolder.detailLayout.setOnClickListener(new WebLinkClickListener(context,
                String.format("https://m.shop.example/Yingxiao/add/id/%1$s/tbname/apro/session_id/%2$s", bean.getId(), UserSession.getCurrentUserInfo().getUid()),
                null, 101));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
