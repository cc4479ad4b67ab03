/*
 * Base RecyclerView holder for one product row. Subclass constructors must assign the view fields
 * before bind runs. bind fills the title, product number, type and first image, and makes the
 * detail area open WebTitleActivity on the product's detail URL. Subclasses call super.bind and
 * then fill price, unit and their own fields.
 */
package com.syberia.dreamway.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.UrlUtils;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder {

    public TextView proNum;
    public TextView title;
    public TextView type;
    public TextView price;
    public ImageView pics;
    public View detailLayout;
    public TextView unit;

    public BaseItemHolder(View itemView) {
        super(itemView);

    }

    /**
     * bean must be non-null. Fake bold is turned on only if the title paint lacks it. A missing or
     * empty pics list loads an empty path, so a recycled row does not keep an earlier image.
     */
    public void bind(final Context context, final ProductBean bean) {
        TextPaint tp = title.getPaint();
        if (!title.getPaint().isFakeBoldText()) {
            tp.setFakeBoldText(true);
        }
        title.setText(bean.getTitle());
        proNum.setText(context.getString(R.string.pro_num, bean.getProno()));
        if (bean.get_types() != null) {
            type.setText(bean.get_types().getTitle());
        }else {
            type.setText("");
        }
        if (bean.getPics() != null&&bean.getPics().size()!=0) {
            ImageLoader.getInstance().load(context, pics, bean.getPics().get(0));
        }else {
            ImageLoader.getInstance().load(context, pics, "");
        }

        // Each bind replaces the previous listener with one that captures this bean's id. The URL
        // travels under the connect_url extra.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentWeb = new Intent(context, WebTitleActivity.class);
                intentWeb.putExtra("connect_url", UrlUtils.buildAproDetailUrl(bean.getId()));
                context.startActivity(intentWeb);
            }
        });
    }
}
