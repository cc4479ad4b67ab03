/*
 * Shows a paged product list with a sort dropdown and a side drawer for filtering by region, all
 * driven by one shared query map. loadProducts writes the page number into mQueryParams and hands
 * the map to the presenter. Results come back through integer action codes: showProductList
 * receives area lists, onData receives product pages and onStateChanged receives failures. The
 * region filter runs in steps: choosing inside or outside loads a top-level list (action 3), and
 * picking one of its entries loads child areas (action 4). Picking a child, or the first match for
 * the located city (action 5), sets mSelectedCountry, and the done button turns it into an area
 * string for searchByArea.
 */
package com.syberia.dreamway.tourist.main.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.CityBean;
import com.syberia.dreamway.merchant.presenter.ProductListPresenter;
import com.syberia.dreamway.merchant.product.ProductListView;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.adapter.CountryListAdapter;
import com.syberia.dreamway.tourist.main.adapter.MainRecyclerAdapter;
import com.syberia.dreamway.tourist.main.fragments.MapFragment;
import com.syberia.dreamway.utils.SelectPopupWindow;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.utils.location.LocationHelper;
import com.syberia.dreamway.views.StateView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSearchActivity extends BaseActivity<ProductListPresenter> implements ProductListView {

    /**
     * Intent extra keys: the mode value is always put into the query map, types only when
     * non-empty, and titleName becomes the header title.
     */
    public static final String MODE_KEY = "mode";
    public static final String TYPES_KEY = "types";
    public static final String TITLE_NAME_KEY = "titleName";
    private StateView mStateView;
    private TextView mTvSale;
    private ImageView mIvRange;
    private TextView mTvRange;
    private View mIvAnchor;
    private TextView mTvFilter;
    private ImageView mIvFilter;
    private DrawerLayout mDrawer;
    private ImageView mIvSearch;

    /**
     * These three radio buttons are kept mutually exclusive by hand; each one's listener unchecks
     * the other two.
     */
    private RadioButton mRbInside;
    private RadioButton mRbOutside;
    private RadioButton mRbCurrentCity;
    private ScrollView mSvFilterPanel;
    private TextView mTvCity;
    private GridView mGvCity;
    private View mLlCity;
    private GridView mGvProvince;
    private View mLlProvince;
    private TextView mTvProvince;


    private final String TAG = "ProductSearchActivity";
    private LocationHelper mLocationHelper;
    private SelectPopupWindow mPopupWindow;
    /**
     * Sent with every list request; it holds pnum, mode, the optional types, the page number p and
     * the sort key paixu.
     */
    private Map<String, String> mQueryParams = new HashMap<>();
    /**
     * 1-based page number. It resets to 1 on refresh and area search, goes up by one on load-more,
     * and goes back down when a load-more fails (action 1).
     */
    private int curIndex = 1;
    private MainRecyclerAdapter mMainRecyclerAdapter;
    private CountryListAdapter mProvinceAdapter;//主要是有省和国家
    private CountryListAdapter mCityAdapter;
    /**
     * The area picked in the lower grid, or the first result for the current city. While it is
     * null, the done button only shows a hint.
     */
    private Category mSelectedCountry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_search;
    }

    @Override
    protected void initView() {
        mIvSearch = (ImageView) findViewById(R.id.common_main_header_iv_right);
        mIvSearch.setImageResource(R.drawable.icon_search);
        mStateView = (StateView) findViewById(R.id.activity_product_search_sv_content);
        mStateView.setPullDownEnabled(false);
        mIvRange = (ImageView) findViewById(R.id.activity_product_search_iv_range);
        mIvAnchor = findViewById(R.id.activity_product_search_iv_anchor);
        mDrawer = (DrawerLayout) findViewById(R.id.activity_product_search_edv_drawer);
        mTvSale = ((TextView) findViewById(R.id.activity_product_search_tv_sale));
        mTvRange = ((TextView) findViewById(R.id.activity_product_search_tv_range));
        mRbCurrentCity = ((RadioButton) findViewById(R.id.part_product_filter_tv_current_city));
        mLlProvince = findViewById(R.id.part_product_filter_ll_province);
        mLlCity = findViewById(R.id.part_product_filter_ll_city);
        mGvProvince = ((GridView) findViewById(R.id.part_product_filter_gv_province));
        mTvProvince = ((TextView) findViewById(R.id.part_product_filter_tv_province));
        mGvCity = ((GridView) findViewById(R.id.part_product_filter_gv_city));
        mTvCity = ((TextView) findViewById(R.id.part_product_filter_tv_city));
        mSvFilterPanel = ((ScrollView) findViewById(R.id.part_product_filter_sv_content));
        mRbInside = ((RadioButton) findViewById(R.id.part_product_filter_rb_inside));
        mRbOutside = ((RadioButton) findViewById(R.id.part_product_filter_rb_outside));
        mIvFilter = ((ImageView) findViewById(R.id.activity_product_search_iv_filter));
        mTvFilter = ((TextView) findViewById(R.id.activity_product_search_tv_filter));

    }

    @Override
    protected void initParams() {
        mStateView.setLayoutManager(new LinearLayoutManager(this));
        mMainRecyclerAdapter = new MainRecyclerAdapter(this);
        mStateView.setAdapter(mMainRecyclerAdapter);
        mProvinceAdapter = new CountryListAdapter(this);//主要是有省和国家
        mGvProvince.setAdapter(mProvinceAdapter);
        mCityAdapter = new CountryListAdapter(this);
        mGvCity.setAdapter(mCityAdapter);
        // The presenter must exist before the loadProducts call below, which uses it.
        presenter = new ProductListPresenter(this);
        mQueryParams.put("pnum", "25");
        Intent intent = getIntent();
        String mode = intent.getStringExtra(MODE_KEY);
        String type = intent.getStringExtra(TYPES_KEY);
        mQueryParams.put("mode", mode);
        if (!TextUtils.isEmpty(type))
            mQueryParams.put("types", type);
        loadProducts(true);
        initSortOptions();
        // The location result fills the current-city label. extractCityName gives null when the
        // name lacks "市", so the label is then left without a usable city and checking it shows a
        // hint instead.
        mLocationHelper = new LocationHelper(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(AMapLocation loc) {
                if (loc != null) {
                    String str = loc.getCity();
                    mRbCurrentCity.setText(extractCityName(str));
                }
            }

            @Override
            public void onError(String message) {
                showToast(TextUtils.isEmpty(message) ? "定位失败" : message);
            }
        });
    }

    /**
     * Keeps the text before the first "市", e.g. "广州市" becomes "广州". Returns null for empty input
     * or input without "市".
     */
    private String extractCityName(String city) {
        if ((!TextUtils.isEmpty(city)) && city.contains("市")) {
            int lastIndex = city.indexOf("市");
            city = city.substring(0, lastIndex);
        } else {
            city = null;
        }
        return city;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String titleName = intent.getStringExtra(TITLE_NAME_KEY);
        TextView tvName = (TextView) findViewById(R.id.common_main_header_tv_title);
        tvName.setText(titleName);
        // Seeds the current-city label from the static MapFragment.city, when it is set, before
        // any new location fix arrives.
        mRbCurrentCity.setText(TextUtils.isEmpty(MapFragment.city) ?
                "" : extractCityName(MapFragment.city));
    }

    /**
     * Builds the four sort entries. Positions 0 and 1 both drop paixu, 2 sends price_desc and 3
     * sends price_asc. Each choice reloads from page 1.
     */
    private void initSortOptions() {
        ArrayList<CityBean> list = new ArrayList<>();
        list.add(new CityBean("综合排序", true));
        list.add(new CityBean("信用"));
        list.add(new CityBean("价格由高到底"));
        list.add(new CityBean("价格由低到高"));
        mPopupWindow = new SelectPopupWindow(this, list, new SelectPopupWindow.SelectListener() {
            @Override
            public void onItemSelected(SelectPopupWindow popupWindow, int position, String item) {
                // Highlights the sort tab and dims the sale tab so that only one of the two looks
                // active.
                mTvRange.setText(item);
                mTvRange.setTextColor(0xFF0FADFF);
                mIvRange.setColorFilter(0xFF0FADFF);
                mTvSale.setTextColor(0xFF323232);
                switch (position) {
                    case 0:
                        mQueryParams.remove("paixu");
                        break;
                    case 1:
                        mQueryParams.remove("paixu");
                        break;
                    case 2:
                        mQueryParams.put("paixu", "price_desc");
                        break;
                    case 3:
                        mQueryParams.put("paixu", "price_asc");
                        break;
                    default:
                        break;
                }
                loadProducts(true);
            }
        });

        // Opening the dropdown turns the arrow by 180 degrees, so closing it turns the arrow back
        // to 0.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateRangeArrow(0);
            }
        });
    }

    @Override
    protected void initListeners() {
        mStateView.setNoNetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProducts(true);
            }
        });
        mStateView.setNoDataPullDownListener(new StateView.NoDataPullDownListener() {
            @Override
            public void onPullDown() {
                loadProducts(true);
            }
        });
        // If no city has been located, the button is unchecked again; that fires this listener
        // with false, which does nothing. Otherwise it resets the other choices and asks for
        // action 5, whose result becomes mSelectedCountry.
        mRbCurrentCity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (TextUtils.isEmpty(mRbCurrentCity.getText())) {
                        showToast("请先定位当前位置");
                        mRbCurrentCity.setChecked(false);
                    } else {
                        mRbInside.setChecked(false);
                        mRbOutside.setChecked(false);
                        ViewUtils.setVisibilityIfChanged(mLlProvince, View.GONE);
                        ViewUtils.setVisibilityIfChanged(mLlCity, View.GONE);
                        mSelectedCountry = null;
                        presenter.loadAreaProducts(5, mRbCurrentCity.getText().toString());
                    }
                }
            }
        });

        // Loads the top-level list for pid "5993" as action 3 and relabels the two rows 省 and 市. A
        // selection left over from before is cleared.
        mRbInside.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ViewUtils.setVisibilityIfChanged(mLlProvince, View.GONE);
                    ViewUtils.setVisibilityIfChanged(mLlCity, View.GONE);
                    mRbCurrentCity.setChecked(false);
                    mRbOutside.setChecked(false);
                    LogUtil.debug(TAG, "onCheckedChanged: part_product_filter_rb_inside");
                    presenter.loadProductsByPid(3, "5993");
                    mTvProvince.setText("省");
                    mTvCity.setText("市");
                    mSelectedCountry = null;
                }
            }
        });
        // Same as the inside choice, but with pid "0" and the labels 国家 and 地区.
        mRbOutside.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ViewUtils.setVisibilityIfChanged(mLlProvince, View.GONE);
                    ViewUtils.setVisibilityIfChanged(mLlCity, View.GONE);
                    mRbCurrentCity.setChecked(false);
                    mRbInside.setChecked(false);
                    LogUtil.debug(TAG, "onCheckedChanged: part_product_filter_rb_outside");
                    presenter.loadProductsByPid(3, "0");
                    mTvProvince.setText("国家");
                    mTvCity.setText("地区");
                    mSelectedCountry = null;
                }
            }
        });
        // With a selection, it builds "-<classsys0>|" for current city or inside and
        // "-<classsys0>-" for outside, e.g. classsys0 "12" with inside gives "-12|". Without one,
        // the hint depends on whether the upper row is already showing.
        findViewById(R.id.part_product_filter_tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedCountry != null) {
                    curIndex = 1;
                    if (mRbCurrentCity.isChecked() || mRbInside.isChecked()) {
                        searchByArea("-" + mSelectedCountry.getClasssys0() + "|");
                    } else {
                        searchByArea("-" + mSelectedCountry.getClasssys0() + "-");
                    }
                    mDrawer.closeDrawer(Gravity.END);
                    mIvFilter.setColorFilter(0xFF0FADFF);
                    mTvFilter.setTextColor(0xFF0FADFF);
                } else {
                    if (mRbInside.isChecked()) {
                        showToast(mLlProvince.getVisibility() == View.VISIBLE ? "请选择市" : "请选择省");
                    } else if (mRbOutside.isChecked()) {
                        showToast(mLlProvince.getVisibility() == View.VISIBLE ? "请选择地区" : "请选择国家");
                    } else {
                        showToast("请选择区域");
                    }
                }
            }
        });

        // Clears only the drawer's choices. The loaded list and the highlighted filter tab stay as
        // they are until the next search.
        findViewById(R.id.part_product_filter_tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbOutside.setChecked(false);
                mRbInside.setChecked(false);
                mRbCurrentCity.setChecked(false);
                ViewUtils.setVisibilityIfChanged(mLlProvince, View.GONE);
                ViewUtils.setVisibilityIfChanged(mLlCity, View.GONE);
                mSelectedCountry = null;
            }
        });
        findViewById(R.id.activity_product_search_ll_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(Gravity.END);
            }
        });
        findViewById(R.id.activity_product_search_ll_range).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateRangeArrow(180);
                showSortDropDown();
            }
        });
        // Switches to the sale ordering: it clears the dropdown's selection, dims the sort tab and
        // sets paixu to null rather than removing the key.
        mTvSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.clearSelection();
                mTvRange.setTextColor(0xFF323232);
                mIvRange.setColorFilter(null);
                mTvSale.setTextColor(0xFF0FADFF);
                mQueryParams.put("paixu", null);
                loadProducts(true);
            }
        });
        findViewById(R.id.part_product_filter_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeDrawer(Gravity.END);
            }
        });
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductSearchActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.part_product_filter_ll_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationHelper.startLocation();
            }
        });
        // Pull-down is turned off in initView, so only pull-up does anything here: it loads the
        // next page.
        mStateView.setOnPullListener(new StateView.PullListener() {
            @Override
            public void onPullDown() {

            }

            @Override
            public void onPullUp() {
                loadProducts(false);
            }
        });
        // Picking an upper entry highlights it and asks for its children as action 4, which
        // showProductList puts into the lower grid.
        mProvinceAdapter.setListener(new CountryListAdapter.CountryChangeListener() {
            @Override
            public void onCountrySelected(int pos) {
                mProvinceAdapter.selectCountry(pos);
                Category country = mProvinceAdapter.getItem(pos);
                presenter.loadProductsByPid(
                        4, country.getClasssys0());
            }
        });
        // Picking a lower entry only stores it; nothing is fetched until done is pressed.
        mCityAdapter.setListener(new CountryListAdapter.CountryChangeListener() {
            @Override
            public void onCountrySelected(int pos) {
                mCityAdapter.selectCountry(pos);
                mSelectedCountry = mCityAdapter.getItem(pos);
                LogUtil.debug(TAG, "onItemClick: " + mSelectedCountry);
            }
        });
    }

    private void rotateRangeArrow(int degree) {
        ViewUtils.setRotatedImage(getResources(), mIvRange, R.drawable.trangle_black_down,
                degree);
    }

    private void showSortDropDown() {
        mPopupWindow.showAsDropDown(mIvAnchor);
    }

    /**
     * Method 0 replaces the list from page 1, method 1 appends the next page. For example, after
     * the first page curIndex is 1, so a pull-up sends p=2. With no network it shows the
     * no-network state and returns before touching curIndex.
     */
    private void loadProducts(boolean isRefresh) {
        if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            setPageState(0);
            return;
        }
        showLoading();
        int method = 0;
        if (isRefresh) {
            method = 0;
            curIndex = 1;
        } else {
            method = 1;
            curIndex++;
        }

        mQueryParams.put("p", "" + curIndex);
        presenter.loadProductsByParams(method, mQueryParams);
    }

    /**
     * Starts again from page 1 and gives the presenter the current map before fetching as action
     * 2. The result comes back through onData with state 2 and replaces the list.
     */
    private void searchByArea(String areaString) {
        showLoading();
        curIndex = 1;
        mQueryParams.put("p", "" + curIndex);
        presenter.setParams(mQueryParams);
        presenter.fetchAreaProducts(2,
                areaString);
    }

    /**
     * Action 3 fills the upper grid unless current city is checked. Action 5 takes the first entry
     * only if current city is still checked. Any other action, such as 4, shows and fills the
     * lower grid.
     */
    @Override
    public void showProductList(int action, final List<Category> countries) {
        LogUtil.debug(TAG, "getAreas: " + countries);
        hideLoading();
        if (action == 3) {
            if (!mRbCurrentCity.isChecked()) {
                ViewUtils.setVisibilityIfChanged(mLlProvince, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(mLlCity, View.GONE);
                mProvinceAdapter.setCountries(countries);
            }
        } else if (action == 5) {
            if (mRbCurrentCity.isChecked()) {
                mSelectedCountry = countries.get(0);
            }
        } else {
            ViewUtils.setVisibilityIfChanged(mLlCity, View.VISIBLE);
            mCityAdapter.setCountries(countries);
        }
    }

    /**
     * State 1 appends a load-more page. States 0 and 2 replace the list and scroll to the top,
     * showing page state 1 (no data) for a null result and 2 (content) otherwise.
     */
    @Override
    public void onData(int state, ArrayList<ProductBean> productBeen) {
        hideLoading();
        if (state == 1) {
            if (productBeen == null)
                showToast("没有更多了");
            mMainRecyclerAdapter.addBeans(productBeen);
            mStateView.setRefreshResult(true);
        } else if (state == 0) {
            if (productBeen == null) {
                mStateView.setLoadMoreResult(true);
                setPageState(1);
                showToast("没有找到相关产品");
            } else {
                mStateView.setLoadMoreResult(true);
                setPageState(2);
            }
            mMainRecyclerAdapter.setBeans(productBeen);
            mStateView.scrollTo(0, 0);
        } else if (state == 2) {
            if (productBeen == null) {
                mStateView.setLoadMoreResult(true);
                setPageState(1);
                showToast("没有找到相关产品");
            } else {
                mStateView.setLoadMoreResult(true);
                setPageState(2);
            }
            mMainRecyclerAdapter.setBeans(productBeen);
            mStateView.scrollTo(0, 0);
        }
    }

    /**
     * Failures of action 0 or 2 show the empty state. Action 1 steps curIndex back so the next
     * pull-up asks for the same page again. Action 5 unchecks current city and returns without
     * calling the base handler.
     */
    @Override
    public void onStateChanged(int action) {
        hideLoading();
        if (action == 0 || action == 2) {
            mStateView.setLoadMoreResult(false);
            setPageState(1);
        } else if (action == 1) {
            curIndex--;
            mStateView.setRefreshResult(false);
        } else if (action == 5) {
            if (mRbCurrentCity.isChecked()) {
                showToast("未获取到城市信息");
                mRbCurrentCity.setChecked(false);
            }
            return;
        }
        LogUtil.debug(TAG, "getDataFailed: " + action);
        super.onStateChanged(action);
    }

    /**
     * An open drawer is closed first, so back only leaves the screen once the drawer is shut.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(Gravity.END)) {
            mDrawer.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops location updates so that the callback no longer fires after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationHelper.stopLocation();
        if (mStateView != null)
            mStateView.resetPull();
    }

    /**
     * State 0 is the no-network state and also shows a toast. Other states go straight to the
     * view.
     */
    private void setPageState(int state) {
        if (state == 0) {
            showToast(R.string.net_no_internet);
        }
        mStateView.setState(state);
    }
}
