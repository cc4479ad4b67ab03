/*
 * Binds a list of sale products to RecyclerView rows, using either a tour row or a goods row
 * according to one type fixed at construction, so every row in an adapter has the same layout.
 * setItems replaces the backing list and refreshes all rows. Binding fills the shared views
 * (number, unit, title, type, image, price) and then the type-specific ones: deadline views for
 * tours and spec text for goods. Tapping a row's detail area opens a web page for that product.
 */
package com.syberia.dreamway.tourist.find.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syberia.dreamway.R;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.merchant.sale.beans.SaleProduct;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.UrlUtils;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.viewholder.BaseItemHolder;
import com.syberia.dreamway.viewholder.GoodsItemHolder;
import com.syberia.dreamway.viewholder.TourItemHolder;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容列表视图适配器
 */

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = "ContentAdapter";
    /**
     * The adapter's own list. setItems clears and refills it, so later changes to the caller's
     * list are not seen.
     */
    private List<SaleProduct> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    @SuppressLint("SetTextI18n") @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because every holder comes from createItemViewHolder, which builds only
        // BaseItemHolder subclasses.
        bindItemViewHolder((BaseItemHolder) holder, i);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    /**
     * 0 selects the tour layout and binding; any other value selects goods.
     */
    private int viewType;

    public ContentAdapter(Context context, int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        viewType = type;
    }

    /**
     * A null list leaves the adapter empty but still refreshes the rows.
     */
    public void setItems(List<SaleProduct> li) {
        items.clear();
        if (li != null) {
            items.addAll(li);
        }
        notifyDataSetChanged();
    }

    public BaseItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // This parameter always equals the field, because getItemViewType returns the field for
        // every position.
        return viewType == 0 ? new TourItemHolder(
            inflater.inflate(R.layout.item_tour, parent, false))
            : new GoodsItemHolder(inflater.inflate(R.layout.item_goods, parent, false));
    }

    @Override public int getItemViewType(int position) {
        return viewType;
    }

    @SuppressLint("SetTextI18n") public void bindItemViewHolder(BaseItemHolder baseViewHolder,
        final int position) {
        LogUtil.verbose(TAG, "onBindViewHolder:type:" + viewType);
        SaleProduct bean = items.get(position);
        baseViewHolder.proNum.setText(context.getString(R.string.pro_num, bean.getProno()));
        String unitSuffix = bean.getProdanwei();
        final SaleProduct.ProductDetail pro = bean.getPro();
        String unitprefix;
        // The deadline pair is shown only when the detail has a non-empty overtime, formatted with
        // the dotted time pattern. Otherwise both views are set to GONE on every bind, so a
        // recycled holder never keeps an old deadline.
        if (viewType == 0) {
            final TourItemHolder viewHolder = (TourItemHolder) baseViewHolder;
            unitprefix = "起";
            if (pro != null) {
                if (TextUtils.isEmpty(pro.getOvertime())) {
                    hidePriceViews(viewHolder);
                } else {
                    showPriceViews(viewHolder);
                    viewHolder.deadline.setText(
                        DateUtils.formatTimeString(context.getString(R.string.time_format_dot),
                            pro.getOvertime()));
                }
            } else {
                hidePriceViews(viewHolder);
            }
        } else {
            GoodsItemHolder viewHolder = (GoodsItemHolder) baseViewHolder;
            if (pro != null) {
                viewHolder.specText.setText(pro.getGuige());
            } else {
                viewHolder.specText.setText("");
            }
            unitprefix = "元";
        }
        // The unit text is the type prefix plus the suffix, with one leading 元 dropped from the
        // suffix. For example, suffix "元/件" gives "元/件" on a goods row and "起/件" on a tour row. A
        // null suffix clears the text.
        if (unitSuffix == null) {
            baseViewHolder.unit.setText("");
        } else {
            if (unitSuffix.startsWith("元")) {
                baseViewHolder.unit.setText(unitprefix + unitSuffix.substring(1));
            } else {
                baseViewHolder.unit.setText(unitprefix + unitSuffix);
            }
        }
        // The price text is the detail's unit, when non-empty, followed by the product price, when
        // non-empty. For example, unit "¥" and price "99" give "¥99", and both empty give an empty
        // text.
        String priceString = "";
        if (pro != null) {
            if (!TextUtils.isEmpty(pro.getUnit())) {
                priceString = pro.getUnit();
            }
            baseViewHolder.title.setText(pro.getTitle());
            baseViewHolder.type.setText(pro.getTypes_name());
            // Only the first picture is loaded. With no pictures the load is still issued, so the
            // image view is reset for this row.
            if (pro.getPics() == null || pro.getPics().size() == 0) {
                ImageLoader.getInstance().load(context, baseViewHolder.pics, "");
            } else {
                ImageLoader.getInstance().load(context, baseViewHolder.pics, pro.getPics().get(0));
            }
            baseViewHolder.detailLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // pro is captured, so a tap opens the detail page of the product bound to
                        // this row at bind time.
                        openWebPage(UrlUtils.buildAproDetailUrl(pro.getId()));
                    }
                });
        } else {
            // With no detail, every text and the click listener are cleared, so nothing from the
            // row this holder showed before remains.
            baseViewHolder.detailLayout.setOnClickListener(null);
            baseViewHolder.title.setText("");
            baseViewHolder.type.setText("");
            ImageLoader.getInstance().load(context, baseViewHolder.pics, "");
        }
        if (!TextUtils.isEmpty(bean.getPrice())) {
            priceString += bean.getPrice();
        }
        baseViewHolder.price.setText(priceString);
    }

    private void showPriceViews(TourItemHolder viewHolder) {
        ViewUtils.setVisibilityIfChanged(viewHolder.deadline, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(viewHolder.deadlineEnd, View.VISIBLE);
    }

    private void hidePriceViews(TourItemHolder viewHolder) {
        ViewUtils.setVisibilityIfChanged(viewHolder.deadline, View.GONE);
        ViewUtils.setVisibilityIfChanged(viewHolder.deadlineEnd, View.GONE);
    }

    private void openWebPage(String url) {
        // Starts WebTitleActivity from the adapter's context, passing the URL under the extra key
        // connect_url.
        Intent intent = new Intent(context, WebTitleActivity.class);
        intent.putExtra("connect_url", url);
        context.startActivity(intent);
    }

    @Override public int getItemCount() {
        return items.size();
    }
}
