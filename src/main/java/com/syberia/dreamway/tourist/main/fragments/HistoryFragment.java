/*
 * Shows a search screen's history list and a grid of hot keywords, and both feed searches back to
 * the hosting SearchActivity. The history is read from user preferences as a JSON string array and
 * handed to SearchHistoryAdapter, and reloadHistory can read it again at any time. Clicking a hot
 * keyword or a history entry calls the activity's searchKeyword. A history row whose item is null
 * instead clears the stored history through the activity and empties the adapter.
 */
package com.syberia.dreamway.tourist.main.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.tourist.main.activities.SearchActivity;
import com.syberia.dreamway.tourist.main.adapter.HotKeywordAdapter;
import com.syberia.dreamway.tourist.main.adapter.SearchHistoryAdapter;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.UserSpUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */

public class HistoryFragment extends BaseFragment {
    private final String tag = "HistoryFragment";

    private ListView historyList;
    private GridView hotGrid;

    private HotKeywordAdapter hotAdapter;
    private SearchHistoryAdapter historyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    protected void initView(View contentView) {
        historyList = (ListView) contentView.findViewById(R.id.fragment_search_history_lv_cities);
        hotGrid = (GridView) contentView.findViewById(R.id.fragment_search_history_fgv_hot);
        //热门分类
        hotAdapter = new HotKeywordAdapter(getActivity());
        // The hot grid gets eight copies of one fixed label, and nothing is loaded from storage or
        // the network for it.
        List<String> hot = new ArrayList<>();
        hot.add("热门地点");
        hot.add("热门地点");
        hot.add("热门地点");
        hot.add("热门地点");
        hot.add("热门地点");
        hot.add("热门地点");
        hot.add("热门地点");
        hot.add("热门地点");
        hotAdapter.setKeywords(hot);
        hotGrid.setAdapter(hotAdapter);
    }

    @Override
    protected void initData() {
        // Runs only while the fragment is attached, because building the adapter and reading
        // preferences both need the host activity.
        if (isAdded()) {
            historyAdapter = new SearchHistoryAdapter(getActivity());
            // History is loaded before the adapter is set on the list, so the list first draws
            // with the stored entries already in place.
            loadHistory();
            historyList.setAdapter(historyAdapter);
        }
    }

    private void loadHistory() {
        //历史搜索
        String json = UserSpUtil.getUserSpValue(getActivity(), "sp_search_history", "");
        ArrayList<String> history;
        // A missing preference comes back as the empty default and gives an empty list, and JSON
        // that parses to null also ends as an empty list, so the adapter never receives null.
        if (TextUtils.isEmpty(json)) {
            history = new ArrayList<>();
        } else {
            // TypeToken keeps the generic ArrayList<String> type, so the parser builds a list of
            // strings rather than raw objects.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            history = (ArrayList<String>) DataParser.INSTANCE.fromJsonType(json, type);
            if (history == null) history = new ArrayList<>();
        }
        LogUtil.debug(tag, "setHistoryData: " + history);
        historyAdapter.setHistory(history);
    }

    public void addHistory(String text) {
        historyAdapter.setSearchText(text);
    }

    public void reloadHistory() {
        // Reads the stored JSON again and replaces the adapter's list, which picks up any entries
        // saved since the last load.
        loadHistory();
    }

    @Override
    protected void initEvent(View contentView) {
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Both click listeners cast the host to SearchActivity, so this fragment has to
                // live inside that activity.
                String word = hotAdapter.getKeyword(position);
                ((SearchActivity) getActivity()).searchKeyword(word);

            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String word = historyAdapter.getSearchItem(position);
                // A null item marks the row that clears history: the activity clears the stored
                // copy and the adapter empties its own list.
                if (word == null) {
                    ((SearchActivity) getActivity()).clearHistory();
                    historyAdapter.clearHistory();
                } else {
                    ((SearchActivity) getActivity()).searchKeyword(word);
                }
            }
        });
    }
}
