/*
 * Shows up to eight suggested merchants from UserProfile data in a list widget, each as a cover
 * image with a nickname caption. setItems appends to the stored list, so earlier data stays ahead
 * of new data. getCount then caps what is shown at the first eight entries. Tapping a cover opens
 * the user's page URL in WebTitleActivity through the "connect_url" extra.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.utils.ImageLoader;
import com.syberia.dreamway.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantAdapter extends BaseAdapter{

	private List<UserProfile> items = new ArrayList<>();

	private LayoutInflater inflater;

	private Context context;
	public MerchantAdapter(Context context){
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Appends rather than replaces, and refreshes even when data is null.
	 */
	public void setItems(List<UserProfile> data) {
		if (null != data)items.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 items give 3 rows, while 20 items give 8 rows.
		return Math.min(8, items.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; the row data is read only inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantViewHolder holder;
		if (null == convertView) {
			holder = new MerchantViewHolder();
			convertView = inflater.inflate(R.layout.item_suggest_merchant, parent, false);
			holder.coverView = (ImageView) convertView.findViewById(R.id.item_suggest_merchant_iv_cover);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.item_suggest_merchant_tv_description);
			convertView.setTag(holder);
		} else {
			holder = (MerchantViewHolder)convertView.getTag();
		}
		final UserProfile orgInfo = items.get(position);
		// A null or empty nickname falls back to a fixed caption.
		holder.descriptionView.setText(TextUtils.isEmpty(orgInfo.getNickname())?"跟我行":orgInfo.getNickname());
		ImageLoader.getInstance().loadCamera(context, holder.coverView, orgInfo.getTouxiang());

		// The listener is replaced on every bind, so a recycled row opens the profile bound to it
		// now.
		holder.coverView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebTitleActivity.class);
				intent.putExtra("connect_url", UrlUtils.buildUserPageUrl(orgInfo));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class MerchantViewHolder {
		private ImageView coverView;
		private TextView descriptionView;
	}
}
