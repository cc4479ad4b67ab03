/*
 * Turns ProductBean lists into at most four thumbnail cells for a grid, using the Cities bean as a
 * carrier: fname holds the first picture URL, name holds the price text and id holds the product
 * id. setProducts rebuilds this list and refreshes the grid. getView loads the image, shows the
 * price text and makes the cell open the product's detail URL in WebTitleActivity.
 */
package com.syberia.dreamway.tourist.main.adapter;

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
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductThumbAdapter extends BaseAdapter{

	private ArrayList<Cities> items = new ArrayList<>();
	/**
	 * The cap is applied twice: setProducts stops copying at this count, and getCount clamps to it
	 * as well.
	 */
	private int maxCount = 4;

	private Context context;
	private LayoutInflater inflater;

	public ProductThumbAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns false for null or empty input, after clearing and refreshing so that old thumbnails
	 * disappear.
	 */
	public boolean setProducts(List<ProductBean> proBean) {
		items.clear();
		int amount = 0;
		boolean haveItems;
		if (null != proBean && proBean.size() != 0) {
			haveItems = true;
			for (ProductBean list : proBean) {
				Cities bean = new Cities();
				// A product without pictures leaves fname unset.
				if (null != list.getPics() && list.getPics().size() != 0) {
					bean.setFname(list.getPics().get(0));
				}
				bean.setId(list.getId());
				if (null != list.get_ofprice() && list.get_ofprice().size() != 0) {
					String type;
					// A types mode of exactly "3" picks one suffix; any other mode, or missing
					// types, picks the other. The price text is the first price's adult value,
					// then the suffix, then its danwei.
					if (null != list.get_types() && "3".equals(list.get_types().getMode())) {
						type = "元";
					} else {
						type = "起";
					}
					bean.setName(list.get_ofprice().get(0).getAdult() + type + list.get_ofprice().get(0).getDanwei());
				} else {
					bean.setName("");
				}
				items.add(bean);
				amount++;
				// Counts every copied product, so 6 products stop after the fourth.
				if (amount == maxCount) break;
			}
		} else {
			haveItems = false;
		}
		notifyDataSetChanged();
		return haveItems;
	}

	@Override
	public int getCount() {
		return items.size() > maxCount ? maxCount : items.size();
	}

	public Cities getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThumbViewHolder holder;
		if (null == convertView) {
			holder = new ThumbViewHolder();
			convertView = inflater.inflate(R.layout.item_pro_pic, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_pro_pic_iv_img);
			holder.priceView = (TextView) convertView.findViewById(R.id.item_pro_pic_tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ThumbViewHolder) convertView.getTag();
		}

		final Cities bean = items.get(position);
		ImageLoader.getInstance().load(context, holder.imageView, bean.getFname());
		holder.priceView.setText(bean.getName());
		// The listener is replaced on every bind, so a recycled cell opens the product bound to it
		// now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebTitleActivity.class);
				intent.putExtra("connect_url", UrlUtils.buildAproDetailUrl(bean.getId()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ThumbViewHolder {
		private ImageView imageView;
		private TextView priceView;
	}

}
