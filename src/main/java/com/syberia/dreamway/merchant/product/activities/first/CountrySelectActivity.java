/*
 * Shows a one-list picker screen whose title, adapter mode and data load all depend on an integer
 * tag type passed in the launching intent. initData creates the presenter and a TypeSelectAdapter
 * bound to that tag type. It then asks the presenter for countries (types 0, 5, 6), units (type 1)
 * or a currency map (type 2); the other handled types only set a title. Replies come back through
 * the CompositeCallback methods: onData feeds unit or country lists into the adapter, and
 * onResult(Map) turns the currency map into PriceBean rows. For type 4, leaving by header back or
 * system back hands the adapter's selected names back to the caller as a "day_in_week" string list
 * with RESULT_OK.
 */
package com.syberia.dreamway.merchant.product.activities.first;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserMapResponse;
import com.syberia.dreamway.callback.CompositeCallback;
import com.syberia.dreamway.merchant.product.adapter.TypeSelectAdapter;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.PriceBean;
import com.syberia.dreamway.merchant.product.beans.ProductItem;
import com.syberia.dreamway.presenter.ProductListPresenter;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountrySelectActivity extends BaseActivity<ProductListPresenter> implements CompositeCallback{

    private ListView countryListView;
    private TextView titleView;
    /**
     * Intent extra key read in initData; a caller that omits it gets type 0, the plain country
     * list.
     */
    public static final String TAG_TYPE = "tag_type";
    private TypeSelectAdapter countryAdapter;
    /**
     * Mode chosen by the caller; it decides the title, which presenter call runs, how onData
     * treats its list and whether leaving returns a result.
     */
    private int tagType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_select;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.common_main_header_tv_title);
        countryListView = (ListView) findViewById(R.id.activity_country_select_rv_country);
    }

    @Override
    protected void initData() {
        // The presenter must exist before the load calls below, and this activity is its callback
        // for every reply.
        presenter = new ProductListPresenter(this);
        tagType = getIntent().getIntExtra(TAG_TYPE,0);
        LogUtil.verbose(TAG_TYPE,tagType+"type");
        // The adapter gets the same tag type, so rows render for the mode the caller asked for.
        countryAdapter = new TypeSelectAdapter(this,tagType);
        countryListView.setAdapter(countryAdapter);

        // Types 0 and 5 both send pid "0" but go through different presenter methods; both replies
        // arrive in onData as Category lists.
        if (tagType == 0) {
            titleView.setText("选择国家");
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("pid", "0");
            presenter.loadProductItemsByParams(tagType, paramsMap);

        } else if ( tagType == 5) {//获取国家的接口
            titleView.setText("选择国家");
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("pid", "0");
            presenter.loadProductsByParams(tagType, paramsMap);

        } else if (tagType == 6) {
            titleView.setText("选择国家");
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("pid", "36");
            // Type 6 puts one fixed entry into the adapter at once, before the filtered load with
            // pid "36" replies.
            countryAdapter.addCountry(new Category("1","中国",1));
            presenter.loadProductsByFilter(tagType, paramsMap);

        } else if ( tagType == 1) {
            titleView.setText("产品单位");
            presenter.loadProductItems(tagType);
        } else if ( tagType == 2) {

            titleView.setText("货币选择");
            // The currency reply arrives through onResult(Map), not onData.
            presenter.loadCategoryMap();

        }  else if (tagType == 3) {
            titleView.setText("发团方式");

        } else if (tagType == 4) {

            titleView.setText("发团日期");
            LogUtil.verbose("weekSelect","发团日期type4");
        } else if (tagType == 8) {
            titleView.setText("定金比例");

        } else if (tagType == 9) {

            titleView.setText("住宿状况");
        }

    }

    public void onViewClick(View view) {

    }

    @Override
    public void onBackEvent(View view) {
        // The result must be set before the activity finishes, or the caller gets no selected
        // days.
        if (tagType == 4) {
            setResultWithDays();
        }
        // This calls BaseActivity's onBackPressed directly, not the override below, so the type 4
        // result is set only once on this path.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        //如果是发团日期
        if (tagType == 4) {
            setResultWithDays();
        }
        super.onBackPressed();

    }

    /**
     * Packs the adapter's selected names under "day_in_week" with RESULT_OK; a second call just
     * replaces the pending result.
     */
    private void setResultWithDays() {
        ArrayList<String> selectedDay = countryAdapter.getSelectedNames();
        //返回
        LogUtil.verbose("week_select",selectedDay.toString());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("day_in_week",selectedDay);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onFailed(int callBackType, Object key, String info) {

    }

    @Override
    public void onResult(int type, Object key, Object result) {

    }

    @Override
    public void onData(int type, ArrayList list) {
        // A null list means the request failed and shows a toast; an empty but non-null list still
        // reaches the adapter.
        if (list != null) {
            if (tagType == 1) {
                ArrayList<ProductItem> items = list;
                countryAdapter.setUnits(items);
            } else if (tagType == 6 || tagType == 0 || tagType == 5) {
                ArrayList<Category> countries = list;
                countryAdapter.setCountries((List<Category>) countries);

            }
        } else {
            showToast(getString(R.string.net_fail));
        }

    }

    @Override
    public void onResult(Map datas) {
        // The map is keyed by currency symbol; for example, key "USD" becomes a PriceBean with
        // symbol "USD" and the entry's name and getBl() as name and exchange rate.
        Map<String, UserMapResponse.NamedEntry> data = datas;
        ArrayList<PriceBean> prices = new ArrayList<>();
        if ( data != null ) {
            for (String d : data.keySet()) {
                PriceBean priceBean = new PriceBean();

                priceBean.setSymbol(d);
                UserMapResponse.NamedEntry entity = data.get(d);

                priceBean.setName(entity.getName());
                priceBean.setExchangeRate(entity.getBl());
                prices.add(priceBean);

            }
        }
        // Runs even when the map is null, so the adapter then receives an empty list.
        countryAdapter.setPrices(prices);
    }

    @Override
    public void onEmpty() {
        // An empty reply is reported with the same network-failure message as a null list in
        // onData.
        showToastRes(R.string.net_fail);
    }
}
