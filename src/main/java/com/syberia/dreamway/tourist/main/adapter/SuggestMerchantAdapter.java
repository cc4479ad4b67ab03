/*
 * Supplies a RecyclerView with exactly eight cells that do not depend on any data. Each cell shows
 * the same fixed caption and passes the same empty URL to ImageLoader for its cover.
 * onCreateViewHolder inflates the suggest-merchant layout, and the holder looks up its two views
 * once.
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

import java.util.ArrayList;
import java.util.List;

public class SuggestMerchantAdapter extends RecyclerView.Adapter<SuggestMerchantAdapter.SuggestViewHolder> {

	private List<String> items = new ArrayList<>();

	private LayoutInflater inflater;

	private Context context;
	public SuggestMerchantAdapter(Context context){
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public SuggestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SuggestViewHolder(inflater.inflate(R.layout.item_suggest_merchant, parent, false));
	}

	@Override
	public void onBindViewHolder(SuggestViewHolder holder, int position) {

		// Position is ignored, so every cell gets the same text and the same image request.
		holder.descriptionView.setText("不了解");
		ImageLoader.getInstance().load(context, holder.coverView, "");
	}

	@Override
	public int getItemCount() {
		// Fixed count, whatever the items list holds.
		return 8;
	}

	class SuggestViewHolder extends RecyclerView.ViewHolder {

		private ImageView coverView;
		private TextView descriptionView;

		/**
		 * Finds the cover and caption views once per inflated cell.
		 */
		SuggestViewHolder(View itemView) {
			super(itemView);
			coverView = (ImageView) itemView.findViewById(R.id.item_suggest_merchant_iv_cover);
			descriptionView = (TextView) itemView.findViewById(R.id.item_suggest_merchant_tv_description);
		}
	}
}
