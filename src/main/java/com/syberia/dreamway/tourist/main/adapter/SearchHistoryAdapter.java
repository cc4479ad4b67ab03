/*
 * Lists search history strings in a ListView and narrows them to entries containing the current
 * search text. setHistory and setSearchText update the state, then call filterList to rebuild
 * showList from historyList and notify the view. In history mode, getCount, getSearchItem and
 * getView all treat the position just past showList as an extra row that shows the clear control
 * instead of an entry.
 */
package com.syberia.dreamway.tourist.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private final String TAG = "SearchHistoryAdapter";
    private static final int MODE_SEARCH = 1;
    private static final int MODE_HISTORY = 3;
    private String searchText;
    /**
     * 3 is history mode and 1 is search mode, matching the two constants above; only history mode
     * adds the trailing clear row.
     */
    private int mode = 3;

    /**
     * Rebuilt by filterList on each update; holds either all of historyList or only its matches.
     */
    private List<String> showList = new ArrayList<>();
    private ArrayList<String> historyList = new ArrayList<>();
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
        // Empty or null text switches to history mode; anything else switches to search mode
        // without a clear row.
        if (TextUtils.isEmpty(searchText)) {
            mode = 3;
        } else {
            mode = 1;
        }
        filterList();
        LogUtil.debug(TAG, "setSearchText:showList: " + showList);
        notifyDataSetChanged();
    }


    public void setHistory(ArrayList<String> list) {
        // Forces history mode even if a search text is still set, so the filtered matches then get
        // the trailing clear row.
        mode = 3;
        historyList.clear();
        if (list != null) {
            historyList.addAll(list);
        }
        filterList();
        notifyDataSetChanged();
        LogUtil.debug(TAG, "setHisListCount: " + getCount());
    }

    private void filterList() {
        if (TextUtils.isEmpty(searchText)) {
            showList.clear();
            showList.addAll(historyList);
        } else {
            showList.clear();
            for (String i : historyList) {
                // A plain substring match: with history ["a", "ab"] and text "b", showList becomes
                // ["ab"] and getCount is 1 in search mode.
                if (i != null && i.contains(searchText)) {
                    showList.add(i);
                }
            }
        }
    }

    /**
     * The search text is kept, so a later setHistory filters against it again.
     */
    public void clearHistory() {
        mode = 3;
        historyList.clear();
        showList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mode == 3) {
            // History mode adds a trailing "clear" row.
            return showList.size() == 0 ? 0 : showList.size() + 1;
        }
        return showList.size();
    }

    @Override
    public Object getItem(int i) {
        return getSearchItem(i);
    }

    public String getSearchItem(int position) {
        // For the clear row this returns null, so callers must check for null before treating the
        // result as a search term.
        if (mode == 3 && position == showList.size()) {
            return null;
        }
        return showList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchHistoryViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_search_history, viewGroup, false);
            holder = new SearchHistoryViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.item_search_history_tv_name);
            holder.contentLayout = view.findViewById(R.id.item_search_history_ll_content);
            holder.clearView = view.findViewById(R.id.item_search_history_v_clear);
            view.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) view.getTag();
        }
        // The same view is reused for entries and for the clear row, so both visibilities are set
        // each time to undo whatever the recycled view showed before.
        if (mode == 3 && i == showList.size()) {
            ViewUtils.setVisibilityIfChanged(holder.clearView, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(holder.contentLayout, View.GONE);
        } else {
            ViewUtils.setVisibilityIfChanged(holder.contentLayout, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(holder.clearView, View.GONE);
            holder.textView.setText(showList.get(i));
        }
        return view;
    }

    /**
     * Cached in the row view's tag so the three child views are looked up only once per inflated
     * row.
     */
    class SearchHistoryViewHolder {
        private View contentLayout;
        private View clearView;
        private TextView textView;
    }
}
