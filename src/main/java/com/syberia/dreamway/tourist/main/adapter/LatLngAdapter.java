/*
 * Lists location options for a list widget, with an optional current-position option pinned ahead
 * of the supplied options. In MODE_NORMAL a trailing clear row is added whenever there is at least
 * one item beyond the current option; MODE_ALL shows only the items. Rows whose province is
 * non-empty get a fixed label and the highlight colour; other rows get an empty label and the
 * default colour. getCount, isClearItem and getView each work out the clear-row rule from
 * items.size() and currentOption, so a change to that rule must be made in all three.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.tourist.main.beans.LatLngOption;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class LatLngAdapter extends BaseAdapter{

	private final String TAG = "clearOptionsAdapter";

	public static final int MODE_NORMAL = 1;
	public static final int MODE_ALL = 2;

	/**
	 * Index 0 holds currentOption when it is non-null; the rest come from the latest setOptions
	 * call.
	 */
	private ArrayList<LatLngOption> items = new ArrayList<>();
	private LayoutInflater inflater;
    /**
     * Resolved once in the constructor and applied to the city text on every bind.
     */
    private int highlightColor, defaultColor;
    /**
     * Fixed at construction and placed first on every setOptions call.
     */
    private LatLngOption currentOption;
    private int mode = MODE_NORMAL;

    @SuppressWarnings("deprecation")
	public LatLngAdapter(Activity context, LatLngOption currentPosition){
		currentOption = currentPosition;
		inflater = LayoutInflater.from(context);
        // Context.getColor(int) exists only from API 23, so older versions go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            defaultColor = context.getColor(R.color.color_32);
            highlightColor = context.getColor(R.color.color_blue_0fadff);
        } else {
            highlightColor = context.getResources().getColor(R.color.color_blue_0fadff);
            defaultColor = context.getResources().getColor(R.color.color_32);
        }
	}

    /**
     * Returns whether the mode changed. It does not refresh, so the caller must refresh or call
     * setOptions.
     */
    public boolean setMode(int newMode) {
        if (mode == newMode) {
            return false;
        } else {
            mode = newMode;
            return true;
        }
    }

    /**
     * Replaces all options and puts the current option first again; a null list leaves only the
     * current option.
     */
    public void setOptions(List<LatLngOption> options) {
        items.clear();
        if (currentOption != null) {
            items.add(currentOption);
        }
        if (options != null) {
            items.addAll(options);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the mode and the data before one refresh; the mode changes even when options is null.
     */
    public void setOptions(List<LatLngOption> options, int switchMode) {
        setMode(switchMode);
        items.clear();
        if (currentOption != null) {
            items.add(currentOption);
        }
        if (options != null) {
            items.addAll(options);
        }
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
        // Example with a current option and 3 options: items is 4, so MODE_NORMAL gives 5 rows
        // with the clear row at position 4, and MODE_ALL gives 4. With only the current option,
        // MODE_NORMAL gives 1 row.
        if (mode == MODE_ALL) {
            return items.size();
        } else {
            int judgeInt = currentOption == null ? 0 : 1;
            int byCurInt = items.size() == judgeInt ? 0 : 1;
            return items.size() + byCurInt;
        }
	}

    public int getMode() {
        return mode;
    }

	/**
	 * Positions at or past items.size(), such as the clear row, return null rather than throwing.
	 */
	public LatLngOption getOption(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getOption(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Example with a current option and 2 options in MODE_NORMAL: items is 3, so only position 3
	 * is the clear row.
	 */
	public boolean isClearItem(int position) {
	    int judgeInt = currentOption == null ? 0 : 1;
		return mode == MODE_NORMAL && items.size() != judgeInt && position == items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Logs the whole list on every row bind.
		LogUtil.verbose(TAG, "getView : " + items);

		LatLngViewHolder holder;
		if (null == convertView){
			convertView = inflater.inflate(R.layout.item_option_clear, parent, false);
			holder = new LatLngViewHolder();
			holder.cityView = (TextView) convertView.findViewById(R.id.item_option_clear_tv_city);
			holder.provinceView = (TextView) convertView.findViewById(R.id.item_option_clear_tv_province);
			holder.clearView = (TextView) convertView.findViewById(R.id.item_option_clear_tv_clear);
			holder.contentView = convertView.findViewById(R.id.item_option_clear_rl_content);
			convertView.setTag(holder);
		} else {
			holder = (LatLngViewHolder) convertView.getTag();
 		}
        int judgeInt = currentOption == null ? 0 : 1;
 		if (mode == MODE_NORMAL) {
            // Same clear-row rule as isClearItem.
            if (items.size() != judgeInt && position == items.size()) {
                // Both visibilities are set on every bind because a recycled view may come from
                // the other kind of row.
                holder.contentView.setVisibility(View.GONE);
                holder.clearView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.clearView.setVisibility(View.GONE);
                LatLngOption o = items.get(position);
                holder.cityView.setText(o.getCity());
                // The province text is never shown; only whether it is present chooses the fixed
                // label and the highlight colour.
                if (!TextUtils.isEmpty(o.getProvince())) {
                    holder.provinceView.setText("当前位置");
                    holder.cityView.setTextColor(highlightColor);
                } else {
                    holder.provinceView.setText("");
                    holder.cityView.setTextColor(defaultColor);
                }
            }
        } else {
            // MODE_ALL has no clear row, so every position maps to an item.
            holder.contentView.setVisibility(View.VISIBLE);
            holder.clearView.setVisibility(View.GONE);
            LatLngOption o = items.get(position);
            holder.cityView.setText(o.getCity());
            if (!TextUtils.isEmpty(o.getProvince())) {
                holder.provinceView.setText("当前位置");
                holder.cityView.setTextColor(highlightColor);
            } else {
                holder.provinceView.setText("");
                holder.cityView.setTextColor(defaultColor);
            }
        }

		return convertView;
	}

	class LatLngViewHolder {
		private TextView cityView, provinceView, clearView;
		private View contentView;
	}

}
