/*
 * Feeds a list widget with hot keyword strings, showing at most the first eight. Each row is a
 * single inflated TextView that is reused when the widget passes it back. setKeywords replaces the
 * whole list and refreshes; a null list leaves it empty.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syberia.dreamway.R;

import java.util.ArrayList;
import java.util.List;

public class HotKeywordAdapter extends BaseAdapter{

	private List<String> keywords = new ArrayList<>();

	private Context context;
	private LayoutInflater inflater;

	public HotKeywordAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setKeywords(List<String> list) {
		keywords.clear();
		if (null != list) keywords.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Display cap: with 12 keywords only positions 0–7 are shown, and the rest stay stored but
		// never reach getView.
		return Math.min(keywords.size(), 8);
	}

	public String getKeyword(int position) {
		return keywords.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getKeyword(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The cast below needs the layout's root view to be the TextView itself.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_destination_text, parent, false);
		}
		((TextView) convertView).setText(keywords.get(position));

		return convertView;
	}
}
