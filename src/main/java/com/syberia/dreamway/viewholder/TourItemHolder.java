/*
 * Row holder for tour products. On top of BaseItemHolder's fields it binds a deadline, shown only
 * when the product has an overtime value, plus a price and unit taken from the first price option.
 * A null bean blanks every view, hides the deadline and removes the detail click listener.
 */
package com.syberia.dreamway.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.beans.PriceBean2;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.utils.DateUtils;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.ViewUtils;

public class TourItemHolder extends BaseItemHolder {

    public TextView deadline;
    public View deadlineEnd;

    /**
     * Points the inherited fields at this layout's views before any bind, along with the two
     * deadline views.
     */
    public TourItemHolder(View itemView) {
        super(itemView);
        proNum = (TextView) itemView.findViewById(R.id.item_base_tour_tv_num);
        unit = (TextView) itemView.findViewById(R.id.item_base_tour_tv_prounit);
        title = (TextView) itemView.findViewById(R.id.item_base_tour_tv_title);
        type = (TextView)itemView.findViewById(R.id.item_base_tour_tv_type);
        deadline = (TextView)itemView.findViewById(R.id.item_base_tour_tv_deadline);
        deadlineEnd = itemView.findViewById(R.id.item_base_tour_tv_deadline_end);
        price = (TextView)itemView.findViewById(R.id.item_base_tour_tv_price);
        detailLayout = itemView.findViewById(R.id.item_base_tour_ll_detail);
        pics = (ImageView)itemView.findViewById(R.id.item_base_tour_iv_pics);
    }

    @Override
    public void bind(Context context, ProductBean bean) {
        if(bean!=null) {
            super.bind(context, bean);
            // An empty overtime hides both deadline views. Otherwise the time is formatted with
            // the time_format_dot string resource, and the views are shown.
            if (TextUtils.isEmpty(bean.getOvertime())) {
                hideDeadline();
            } else {
                showDeadline();
                deadline.setText(DateUtils.formatTimeString(context.getString(R.string.time_format_dot),bean.getOvertime()));
            }
            if (bean.get_ofprice() != null && bean.get_ofprice().size() != 0) {
                //验证商品的定价选项是不是为空，如果为空，则赋值为空
                PriceBean2 priceBean = bean.get_ofprice().get(0);
                // Builds the price the same way as GoodsItemHolder: unit then adult, skipping
                // empty parts.
                String priceStr = "";
                if (!TextUtils.isEmpty(priceBean.getUnit())) {
                    priceStr += priceBean.getUnit();
                }
                if (!TextUtils.isEmpty(priceBean.getAdult())) {
                    priceStr += priceBean.getAdult();
                }
                price.setText(priceStr);
                String danwei = priceBean.getDanwei();
                // Here a leading 元 is replaced by 起 rather than kept, so 元/人 becomes 起/人, and /人
                // also becomes 起/人.
                if (danwei == null) {
                    unit.setText("");
                } else if (danwei.startsWith("元")) {
                    unit.setText("起"+danwei.substring(1));
                } else {
                    unit.setText("起"+danwei);
                }
            }else {
                price.setText("");
                unit.setText("");
            }
        }else {
            // Clears each view by hand because super.bind is skipped for a null bean. hideDeadline
            // also empties the deadline text.
            title.setText("");
            proNum.setText("");
            type.setText("");
            ImageLoader.getInstance().load(context, pics, "");
            hideDeadline();
            price.setText("");
            unit.setText("");
            detailLayout.setOnClickListener(null);
        }
    }

    /**
     * Shows the date text and the view that follows it together, so they never appear apart.
     */
    private void showDeadline() {
        ViewUtils.setVisibilityIfChanged(deadline, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(deadlineEnd, View.VISIBLE);
    }
    /**
     * Clears the text as well as hiding both views, so a later showDeadline never briefly shows a
     * stale date.
     */
    private void hideDeadline() {
        deadline.setText("");
        ViewUtils.setVisibilityIfChanged(deadline, View.GONE);
        ViewUtils.setVisibilityIfChanged(deadlineEnd, View.GONE);
    }
}
