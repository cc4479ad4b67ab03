/*
 * Row holder for goods products. It binds specification text, price and unit on top of
 * BaseItemHolder's fields, reading only the first entry of the price list. A null bean blanks
 * every view and removes the detail click listener, so a recycled row shows nothing stale.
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
import com.syberia.dreamway.utils.ImageLoader;

public class GoodsItemHolder extends BaseItemHolder {

    public TextView  specText;

    /**
     * Points the inherited fields at this layout's views, which BaseItemHolder.bind relies on.
     */
    public GoodsItemHolder(View itemView) {
        super(itemView);
        proNum = (TextView) itemView.findViewById(R.id.item_base_goods_tv_num);
        title = (TextView) itemView.findViewById(R.id.item_base_goods_tv_title);
        specText = (TextView) itemView.findViewById(R.id.item_base_goods_tv_guige);
        type = (TextView)itemView.findViewById(R.id.item_base_goods_tv_type);
        price = (TextView)itemView.findViewById(R.id.item_base_goods_tv_price);

        detailLayout = itemView.findViewById(R.id.item_base_goods_ll_detail);
        pics = (ImageView)itemView.findViewById(R.id.item_base_goods_iv_pics);
        unit = (TextView)itemView.findViewById(R.id.item_base_goods_tv_danwei);

    }

    @Override
    public void bind(Context context, ProductBean bean) {
        if (bean != null) {
            super.bind(context, bean);
            specText.setText(bean.getGuige());
            // Only the first price option is shown. The price text joins unit then adult and skips
            // empty parts, e.g. unit "A" and adult "12" give "A12", and an empty unit gives "12".
            if (bean.get_ofprice() != null && bean.get_ofprice().size() != 0) {
                PriceBean2 priceBean = bean.get_ofprice().get(0);
                String priceStr = "";
                if (!TextUtils.isEmpty(priceBean.getUnit())) {
                    priceStr += priceBean.getUnit();
                }
                if (!TextUtils.isEmpty(priceBean.getAdult())) {
                    priceStr += priceBean.getAdult();
                }
                price.setText(priceStr);
                // A danwei that already starts with 元 keeps that character once instead of
                // doubling it: 元/件 stays 元/件, while /件 becomes 元/件.
                if (priceBean.getDanwei() == null) {
                    unit.setText("");
                } else if (priceBean.getDanwei().startsWith("元")) {
                    unit.setText("元"+priceBean.getDanwei().substring(1));
                } else {
                    unit.setText("元"+priceBean.getDanwei());
                }
            }else {
                // With no price options, both price and unit are cleared, so values from a
                // recycled row do not linger.
                unit.setText("");
                price.setText("");
            }
        } else {
            // Clears each view by hand because super.bind is skipped for a null bean.
            title.setText("");
            specText.setText("");
            detailLayout.setOnClickListener(null);
            proNum.setText("");
            type.setText("");
            ImageLoader.getInstance().load(context, pics, "");
            price.setText("");
            unit.setText("");
        }

    }
}
