/*
 * Lets the user pick a city by search, and shows previously picked cities from shared preferences
 * while the search box is empty. initData reads the stored JSON history into historyCities and
 * gives it to the adapter. The keyboard's search action calls searchCity, and the presenter
 * answers through onData or onStateChanged. searchState records which list the adapter holds, and
 * a tapped city is returned to the calling activity through setResult before the activity
 * finishes.
 */
package com.syberia.dreamway.tourist.main.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserMapResponse;
import com.syberia.dreamway.callback.CompositeCallback;
import com.syberia.dreamway.presenter.ProductListPresenter;
import com.syberia.dreamway.tourist.main.adapter.CityAdapter;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.utils.DataParser;
import com.syberia.dreamway.utils.UserSpUtil;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the four-type composite callback, but only onData and onStateChanged act; the other
 * callbacks are empty.
 */
public class SearchCityActivity extends BaseActivity<ProductListPresenter> implements CompositeCallback<Cities, Object, String, UserMapResponse.NamedEntry> {
    private final String tag = "RestModel";
    private CityAdapter historyAdapter;
    private ListView historyListView;
    private List<Cities> historyCities;
    private View clearButton;
    private EditText searchEditText;

    /**
     * 0 while the history list is shown, 1 after search results were put in the adapter; the item
     * click handler relies on it to tell whether the last row is the clear-history footer.
     */
    private int searchState = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_city;
    }

    @Override
    protected void initView() {
        TextView tv_title = (TextView) findViewById(R.id.common_main_header_tv_title);
        tv_title.setText("搜索城市");
        historyListView = (ListView) findViewById(R.id.activity_search_city_lv_option);
        searchEditText = (EditText) findViewById(R.id.activity_search_et_city);
        clearButton = findViewById(R.id.activity_search_city_iv_clear);
    }

    @Override
    protected void initData() {
        presenter = new ProductListPresenter(this);
        historyAdapter = new CityAdapter(this);
        // History is kept as a JSON array of Cities under the "sp_search_city" key; an empty value
        // means no history yet.
        String his = UserSpUtil.getUserSpValue(this, "sp_search_city", "");
        if (!TextUtils.isEmpty(his)) {
            // The anonymous TypeToken subclass keeps the generic List<Cities> type, so the parser
            // builds Cities elements rather than plain maps.
            Type t = new TypeToken<List<Cities>>() {
            }.getType();
            historyCities = (List<Cities>) DataParser.INSTANCE.fromJsonType(his, t);//历史记录
            if (historyCities == null) {
                //防止出现null等错误
                historyCities = new ArrayList<>();
            }
        } else {
            historyCities = new ArrayList<>();
        }
        historyListView.setAdapter(historyAdapter);
        historyAdapter.setCities(historyCities);
    }

    @Override
    protected void initListeners() {
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In history mode the row at index getCityCount() is one past the last city, so it
                // is taken as the footer. For example, with 3 saved cities a tap on position 3
                // removes the stored key and empties the in-memory list.
                if (searchState == 0 && position == historyAdapter.getCityCount()) {
                    //search state is 0 means showing history
                    // and if footerHint is at clicking position
                    UserSpUtil.removeUserSpValue(SearchCityActivity.this, "sp_search_city");
                    historyCities.clear();
                    historyAdapter.setCities(historyCities, 0);
                } else {
                    // Any other row is a city, either from history or from search results.
                    Cities city = (Cities) historyAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("set_city", city.getName());
                    // The full name joins getFname() and getName() with no separator.
                    intent.putExtra("whole_city_name", city.getFname() + city.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.debug(tag, "afterTextChanged: ");
                // Emptying the field, by typing or with the clear button, returns to history mode
                // so the footer check in the click handler holds again.
                if (s.length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    searchState = 0;
                    historyAdapter.setCities(historyCities, 0);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other actions return false so their default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (NetworkUtil.isNetworkAvailable(SearchCityActivity.this)) {
                        if (!TextUtils.isEmpty(searchEditText.getText())) {
                            searchCity();
                        } else {
                            // With an empty field, the field's hint text is shown as the error
                            // message.
                            showError(searchEditText.getHint().toString());
                        }
                    } else {
                        showError(getString(R.string.net_no_internet));
                    }
                    handled = true;
                }
                return handled;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and restores
                // the history list.
                searchEditText.setText("");
            }
        });
    }

    private void searchCity() {
        // Results arrive later through onData or onStateChanged.
        presenter.loadCities(searchEditText.getText().toString());
    }

    /**
     * Moves s to the front of the history and saves it. The first entry equal to s by
     * Cities.equals is removed, s is inserted at index 0, and the whole list is written back as
     * JSON. For example, history [A, B, C] with s = B becomes [B, A, C].
     */
    private void saveSearchHistory(Cities s) {
        for (Iterator<Cities> iterator = historyCities.iterator(); iterator.hasNext(); ) {
            Cities next = iterator.next();
            if (next.equals(s)) {
                iterator.remove();
                break;
            }
        }
        historyCities.add(0, s);
        Type t = new TypeToken<List<Cities>>() {
        }.getType();
        String his = new Gson().toJson(historyCities, t);
        UserSpUtil.putUserSpValue(this, "sp_search_city", his);
    }

    /**
     * A null argument selects a fixed no-data message; any other string is shown as given.
     */
    protected void showError(String s) {
        if (s == null) {
            ToastUtil.showShort(this, "没有搜索到数据");
        } else {
            ToastUtil.showShort(this, s);
        }
    }

    @Override
    public void onFailed(int state, Object tag, String reason) {
    }

    @Override
    public void onResult(final int state, Object tag, Object data) {
    }

    @Override
    public void onData(int state, ArrayList<Cities> data) {
        LogUtil.verbose(this.tag, "showData : " + data);
        // Only the first result is added to history; the adapter then switches to result mode with
        // the full list.
        if (data != null) {
            LogUtil.verbose(this.tag, "showData : " + data.get(0).getClass().getName());
            saveSearchHistory(data.get(0));
            searchState = 1;
            historyAdapter.setCities(data, 1);
        } else {
            showError((String) null);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Every state change reported by the presenter shows the same query-failure toast,
        // whatever the state value.
        showError("查询失败,请重试");
    }

    @Override
    public void onResult(Map<String, UserMapResponse.NamedEntry> data) {
    }

    @Override
    public void onEmpty() {
    }
}
