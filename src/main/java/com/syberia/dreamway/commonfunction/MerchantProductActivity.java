/*
 * Shows a paged, pull-to-refresh list of one merchant's online products, filtered by a category
 * popup opened from the title. loadList builds each request from the current filter map plus the
 * merchant uid and page number, then hands it to ProductListPresenter. Results come back through
 * onData or onStateChanged with the same type code: 0 is the first load or a retry, 1 a pull-down
 * refresh, 2 a pull-up load of the next page. pageNumber is shared state: it advances before a
 * load-more and is rolled back when that load fails or cannot be sent.
 */
package com.syberia.dreamway.commonfunction;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.presenter.ProductListPresenter;
import com.syberia.dreamway.merchant.product.ProductListView;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.merchant.product.editor.TotalTypePopup;
import com.syberia.dreamway.tourist.main.adapter.ProductListAdapter;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.views.StateView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 商品列表页 */

public class MerchantProductActivity extends BaseActivity<ProductListPresenter> implements ProductListView {

    private static final String TAG = "MerchantProductActivity";

    /**
     * Required extra; an empty or missing uid finishes the screen. EXTRA_WHICH_FIRST picks the
     * initial mode filter and defaults to 1.
     */
    public static final String EXTRA_MERCHANT_UID = "merchant_uid";

    public static final String EXTRA_WHICH_FIRST = "merchant_which_first";
    private String merchantUid;

    //头部分类列表
    private TotalTypePopup typePopup;
    private TextView titleView;
    private ImageView arrowView;
    private View actionBarView;

    //商品总览列表
    private StateView stateView;
    private ProductListAdapter productAdapter;
    /**
     * One-based page index sent as "p". The pull listeners change it, and the failure and offline
     * paths decrement it.
     */
    private int pageNumber = 1;

    //用户筛选参数选择
    private Map<String, String> filterParams = new HashMap<>();



    @Override
    protected void initData() {
        merchantUid = getIntent().getStringExtra(EXTRA_MERCHANT_UID);
        // TextUtils.isEmpty catches both null and "".
        if (TextUtils.isEmpty(merchantUid)) {
            finish();
        } else {
            setupViews();
            setListeners();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_product;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.activity_merchant_product_tv_title);
        arrowView = (ImageView) findViewById(R.id.activity_merchant_product_iv_arrow);
        actionBarView = findViewById(R.id.activity_merchant_product_fl_actionbar);
        stateView =  (StateView) findViewById(R.id.activity_merchant_product_sv_content);
    }

    protected void setupViews() {
        // The presenter is created here, and must exist before the loadList call at the end of
        // this method.
        presenter = new ProductListPresenter(this);
        int whichFirst = getIntent().getIntExtra(EXTRA_WHICH_FIRST, 1);
        //特殊处理初始化过滤信息
        if (whichFirst == 1) {
            filterParams.put("mode", "1,2");
            titleView.setText("");
        } else if (whichFirst == 2) {
            filterParams.put("mode", "3");
            titleView.setText("");
        }
        typePopup = new TotalTypePopup(this, merchantUid, whichFirst, true,
                new TotalTypePopup.TypeSelectListener() {
            @Override
            public void onTypeSelected(Map<String, String> params, String selectText) {
                LogUtil.verbose(TAG, "onTypeSelected : " + params);
                titleView.setText(selectText);
                // The new filter replaces the old one and is picked up by the next loadList.
                filterParams = params;
                stateView.stopRefreshing();
            }
        });

        typePopup.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the arrow that the title click rotated by 180 degrees when the popup
                // opened.
                arrowView.setImageResource(R.drawable.arrow_down);
            }
        });

        stateView.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductListAdapter(this);
        stateView.setAdapter(productAdapter);

        // First page as type 0, with the loading indicator shown.
        loadList(0, true);
    }

    protected void setListeners() {
        findViewById(R.id.activity_merchant_product_ll_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置旋置
                ViewUtils.setRotatedImage(getResources(), arrowView, R.drawable.arrow_down, 180);
                typePopup.show(actionBarView);
            }
        });

        //异常界面点击事件监听器
        stateView.setNoNetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList(0, true);
            }
        });

        //设置加载监听器
        stateView.setOnPullListener(new StateView.PullListener() {
            @Override
            public void onPullDown() {
                pageNumber = 1;
                loadList(1, false);
            }

            @Override
            public void onPullUp() {
                // Incremented before the request so the params carry the next page. For example,
                // from page 3 the request asks for p=4, and a failed or offline load sets the
                // counter back to 3.
                pageNumber++;
                loadList(2, false);
            }
        });

        //设置NoData数据时下拉刷新监听
        stateView.setNoDataPullDownListener(new StateView.NoDataPullDownListener() {

            @Override
            public void onPullDown() {
                pageNumber = 1;
                loadList(1, false);
            }
        });
    }

    public void loadList(int type, boolean isShowProgress) {
        // When offline, a load-more undoes the increment from onPullUp so the next pull asks for
        // the same page again. State 0 shows the no-network view and a toast.
        if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            LogUtil.debug(TAG, "getOnlineList: list:noNet");
            if (type == 2) pageNumber--;
            showState(0);
        } else {
            Map<String, String> params = new HashMap<>();
            // Entries with a null key or value are dropped.
            if (filterParams != null) {
                for (Map.Entry<String, String> entry : filterParams.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // These fixed parameters are put after the filter copy, so they override any filter
            // entry with the same name.
            params.put("online", "1");
            params.put("uid", merchantUid);
            params.put("p", "" + pageNumber);
            LogUtil.verbose(TAG, "params:" + params.toString());

            if (isShowProgress) {
                showLoading();
            }
            presenter.loadPagedProducts(type, params);
        }
    }

    /**
     * State codes as used here: 0 when there is no network (also toasted), 1 after a failed or
     * empty first load or refresh, 2 when items are shown.
     */
    public void showState(int page) {
        if (page == 0) {
            showToast(R.string.net_no_internet);
        }
        stateView.setState(page);
    }

    @Override
    public void onStateChanged(int type) {
        hideLoading();
        if (type == 1) {
            stateView.setRefreshResult(false);
            showState(1);
        } else if (type == 2) {
            pageNumber--;
            stateView.setLoadMoreResult(false);
        } else {
            showState(1);
        }
    }

    @Override
    public void onData(int type, ArrayList<ProductBean> productList) {
        hideLoading();
        if (type == 1) {
            stateView.setRefreshResult(true);
        } else if (type == 2) {
            stateView.setLoadMoreResult(true);
        }
        if (productList != null) {
            showState(2);
            if (type == 2) {
                productAdapter.appendItems(productList);
            } else {
                productAdapter.setItems(productList);
                stateView.scrollTo(0, 0);
            }
        } else if (type != 2){
            showState(1);
            productAdapter.setItems(null);
        }
    }

    @Override
    public void showProductList(int state, List<Category> area) {

    }
}
