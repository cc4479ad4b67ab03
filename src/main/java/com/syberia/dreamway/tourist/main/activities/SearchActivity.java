/*
 * Search screen: a text box above one container that switches between a history fragment and a
 * result fragment. Past queries are stored as a JSON list of strings in user prefs under
 * "sp_search_history", newest first. A repeated query moves to the front instead of being added
 * twice. Typing switches to the history page and passes the text to it. Submitting with the
 * keyboard's search key, or through searchKeyword, switches to the results page and sends the
 * query there.
 */
package com.syberia.dreamway.tourist.main.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.tourist.main.fragments.HistoryFragment;
import com.syberia.dreamway.tourist.main.fragments.SearchResultFragment;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.UserSpUtil;
import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    private final String TAG = "SearchActivity";
    private Fragment mCurrentFragment;
    private HistoryFragment mHisFragment;
    private SearchResultFragment mSearchFragment;

    /**
     * Newest first; after initData it holds a list even when the stored data is missing or cannot
     * be parsed.
     */
    public ArrayList<String> searchHistory;
    private View mIvClear;
    private EditText mEtInput;
    private FragmentManager mFragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        mIvClear = findViewById(R.id.activity_search_iv_clear);
        mEtInput = ((EditText) findViewById(R.id.activity_search_et_input));
    }

    @Override
    protected void initData() {
        String history = UserSpUtil.getUserSpValue(this, "sp_search_history", "");
        if (TextUtils.isEmpty(history)) {
            searchHistory = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // If parsing gives null, the empty list below takes its place.
            searchHistory = DataParser.INSTANCE.fromJsonType(history, type);
            if ((searchHistory) == null) {
                searchHistory = new ArrayList<>();
            }
        }
    }

    @Override
    protected void initParams() {
        mFragmentManager = getSupportFragmentManager();
        showSearchPage(true);
    }

    /**
     * true shows history, false shows results. Each fragment is created and added the first time
     * it is needed and after that is only hidden or shown, so its state survives switching.
     */
    private void showSearchPage(boolean result) {
        if (result) {
            if (mHisFragment == null) {
                mHisFragment = new HistoryFragment();
                addFragment(mHisFragment);
                showFragment(mHisFragment);
            } else {
                showFragment(mHisFragment);
            }
        } else {
            if (mSearchFragment == null) {
                mSearchFragment = new SearchResultFragment();
                addFragment(mSearchFragment);
                showFragment(mSearchFragment);
            } else {
                showFragment(mSearchFragment);
            }
        }
    }

    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.activity_search_fl_content, fragment);
        transaction.commit();
    }

    /**
     * Returns early when the fragment is already on screen. Otherwise it hides the current one and
     * records the new one.
     */
    private void showFragment(Fragment fragment) {
        if (mCurrentFragment != null && mCurrentFragment == fragment) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        transaction.show(fragment);
        mCurrentFragment = fragment;
        transaction.commit();
    }

    /**
     * setText comes first so that doSearch reads the new keyword. It also fires afterTextChanged,
     * which briefly shows the history page before doSearch switches to the results.
     */
    public void searchKeyword(String item) {
        mEtInput.setText(item);
        doSearch();
        saveSearchHistory(item);
    }

    /**
     * Clears both the list in memory and the stored copy.
     */
    public void clearHistory() {
        searchHistory.clear();
        UserSpUtil.removeUserSpValue(this, "sp_search_history");
    }

    private void doSearch() {
        String keyword = mEtInput.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            showSearchPage(false);
            mSearchFragment.onQueryChanged(keyword);
        }
    }

    /**
     * A null message is replaced by the default no-data text.
     */
    @Override
    protected void showToast(String msg) {
        ToastUtil.showShort(this, msg == null ? "没有查到相关数据" : msg);
    }

    /**
     * A query already at index 0 is not written again. One further down is removed and then put at
     * the front, and a new one is put at the front. E.g. ["a","b"] plus "b" gives ["b","a"]. The
     * history fragment is reloaded in every case.
     */
    private void saveSearchHistory(String searchString) {
        int index = searchHistory.indexOf(searchString);
        if (index != 0) {
            if (index > 0) {
                searchHistory.remove(searchString);
            }
            searchHistory.add(0, searchString);
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            String history = new Gson().toJson(searchHistory, type);
            LogUtil.verbose(TAG, "重写数据" + history);
            UserSpUtil.putUserSpValue(this, "sp_search_history", history);
        }
        if (mHisFragment != null) {
            mHisFragment.reloadHistory();
        }
    }

    @Override
    protected void initListeners() {
        // Only the search action is handled. It returns true even for empty input, so the key
        // press is used up without a search.
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mEtInput.getText())) {
                        LogUtil.verbose(TAG, "search");
                        doSearch();
                        String searchText = mEtInput.getText().toString();
                        saveSearchHistory(searchText);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtInput.setText("");
            }
        });
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shows the clear button only while there is text. mHisFragment is never null here,
            // because showSearchPage(true) creates it when needed.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ViewUtils.setVisibilityIfChanged(mIvClear, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(mIvClear, View.GONE);
                }
                LogUtil.debug(TAG, "afterTextChanged: " + s);
                showSearchPage(true);
                mHisFragment.addHistory(s.toString());
            }
        });

    }

}
