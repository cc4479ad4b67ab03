/*
 * Feeds a list widget with city rows, each showing the city name and, under it, the bean's fname
 * text, and reuses inflated rows through a holder kept in the view's tag. In MODE_CLEAR_ALL a
 * non-empty list gets one extra row at the end that hides the city content and shows the clear
 * view instead. An empty list gives no rows at all, not even the clear row. setCities(list)
 * appends to what is already shown, while setCities(list, type) replaces the list and switches
 * mode; both refresh the widget.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.main.beans.Cities;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter{

	/**
	 * Owned by the adapter: callers' lists are copied in with addAll and are not kept themselves.
	 */
	private List<Cities> cities = new ArrayList<>();

	private Activity activity;
	private LayoutInflater inflater;

	// 显示整个列表，包含"清空"
	public static final int MODE_CLEAR_ALL = 0;

	/**
	 * Any other value drops the trailing clear row, so the row count equals the city count.
	 */
	private int mode = MODE_CLEAR_ALL;

	public CityAdapter(Activity mContext){
		activity = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 添加更多内容到列表尾部
	 * @param opt : 需要添加的选项数据
	 */
	public void setCities(List<Cities> opt) {
		// A null list is ignored with no refresh; a non-null one is appended after the existing
		// cities, so repeated calls accumulate.
		if (null != opt) {
			cities.addAll(opt);
			notifyDataSetChanged();
		}
	}

	public void setCities(List<Cities> opt, int type) {

		// Unlike the one-argument form, this replaces the list; a null list leaves it empty but
		// still refreshes, which in MODE_CLEAR_ALL gives zero rows.
		this.mode = type;
		cities.clear();
		if (null != opt) {
			cities.addAll(opt);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 cities in MODE_CLEAR_ALL give 4 rows, where positions 0–2 are cities and 3 is
		// the clear row; 0 cities give 0 rows.
		if (this.mode == MODE_CLEAR_ALL) {
			boolean haveItems = cities.size() != 0;
			return haveItems ? cities.size() + 1 : 0;
		} else {
			return cities.size();
		}
	}

	/**
	 * Number of real cities, without the clear row that getCount may add.
	 */
	public int getCityCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		// Precondition: position must be below getCityCount(), because the clear row's position
		// has no element in the list.
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_option, parent, false);
			holder = new CityViewHolder();
			holder.cityView = (TextView) convertView.findViewById(R.id.item_option_tv_city);
			holder.provinceView = (TextView) convertView.findViewById(R.id.item_option_tv_province);
			holder.itemRoot = convertView.findViewById(R.id.item_option_rl_root);
			holder.clearView = convertView.findViewById(R.id.item_option_tv_clear);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder)convertView.getTag();
		}
		if (this.mode == MODE_CLEAR_ALL) {

			// The clear row sits exactly one past the last city index.
			if (position == cities.size()) {
				// Rows are recycled, so a view that last showed a city must have both views
				// flipped here.
				if (holder.clearView.getVisibility() != View.VISIBLE) holder.clearView.setVisibility(View.VISIBLE);
				if (holder.itemRoot.getVisibility() != View.GONE) holder.itemRoot.setVisibility(View.GONE);
			} else {
				Cities o = cities.get(position);
				bindCity(holder, o);
			}
		} else {
			Cities o = cities.get(position);
			bindCity(holder, o);
		}

		return convertView;
	}

	/**
	 * Resets any clear-row state left on a recycled view before filling in the two texts.
	 */
	public void bindCity(CityViewHolder holder, Cities city) {

		if (holder.clearView.getVisibility() != View.GONE) holder.clearView.setVisibility(View.GONE);
		if (holder.itemRoot.getVisibility() != View.VISIBLE) holder.itemRoot.setVisibility(View.VISIBLE);

		holder.cityView.setText(city.getName());
		holder.provinceView.setText(city.getFname());
	}

	class CityViewHolder {
		private TextView cityView, provinceView;
		private View itemRoot, clearView;
	}
}
