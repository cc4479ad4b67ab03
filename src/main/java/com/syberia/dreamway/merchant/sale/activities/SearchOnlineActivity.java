/*
 * Shows the current user's online products in pages and lets the user narrow them by title.
 * initData creates the presenter and adapter and asks for page 1 with no title filter. A search
 * action resets pageNo to 1 and stores the keyword, and a pull-up load-more raises pageNo. Both
 * then call requestProducts, which sends the keyword and pageNo to the presenter. onData replaces
 * the list on page 1 and appends on later pages, and onStateChanged steps pageNo back when a later
 * page is reported. Leaving the screen reports RESULT_OK only if a child screen with request code
 * 101 returned RESULT_OK.
 */
package com.syberia.dreamway.merchant.sale.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.presenter.ProductListPresenter;
import com.syberia.dreamway.merchant.product.ProductListView;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.merchant.sale.adapter.MixAdapter;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：选择线上产品
 */

public class SearchOnlineActivity extends BaseActivity<ProductListPresenter> implements ProductListView {

    /**
     * Visible only while the search field is unfocused and empty; hidden in every other case by
     * the focus listener.
     */
    private View searchLayout;
    private View backView;
    private EditText searchInput;
    private View rootLayout;

    /**
     * Shown while the search field has focus and hidden when focus leaves.
     */
    private View coverView;
    private RecyclerView resultList;
    private PullToRefreshLayout refreshLayout;

    private MixAdapter resultAdapter;

    private KeyboardUtil keyboardWatcher;

    /**
     * Null until the first search action, so early requests carry no title. After a search it is
     * sent on every later page too, even when it is an empty string.
     */
    private String keyword;
    /**
     * Becomes true in onActivityResult and is never reset.
     */
    private boolean resultChanged = false;

    /**
     * 1-based page of the latest request; onData and onStateChanged read it to decide between
     * replacing and appending.
     */
    private int pageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_online;
    }

    @Override
    protected void initView() {

        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("选择产品/商品");

        backView = findViewById(R.id.common_main_header_tv_left);
        backView.setVisibility(View.VISIBLE);

        findViewById(R.id.common_main_header_iv_left).setVisibility(View.GONE);

        resultList = (RecyclerView) findViewById(R.id.activity_search_online_rv_content);

        searchInput = (EditText) findViewById(R.id.activity_search_online_et_search);
        rootLayout = findViewById(R.id.activity_search_ll_root);
        coverView = findViewById(R.id.activity_search_online_v_cover);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.activity_search_online_prl_refresh);
        searchLayout = findViewById(R.id.activity_search_online_ll_search);

    }

    @Override
    protected void initData() {

        // The presenter must exist before requestProducts runs below.
        presenter = new ProductListPresenter(this);

        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new MixAdapter(this);
        resultList.setAdapter(resultAdapter);

        searchInput.clearFocus();

        // keyword is still null here, so this asks for page 1 with only uid, online and p.
        requestProducts();
    }

    @Override
    protected void initListeners() {

        // Only pull-up load-more is used, which is why onRefresh is empty.
        refreshLayout.setPullDownEnable(false);
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Raised before the request; if the presenter then reports through onStateChanged,
                // the page is stepped back again.
                pageNo++;
                requestProducts();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){

                    if(searchLayout.getVisibility() != View.INVISIBLE)
                        searchLayout.setVisibility(View.INVISIBLE);

                    coverView.setVisibility(View.VISIBLE);
                }else{

                    coverView.setVisibility(View.GONE);

                    // On blur, the placeholder stays hidden while text is present and comes back
                    // only when the field is empty.
                    if(!TextUtils.isEmpty(searchInput.getText())) {
                        if (searchLayout.getVisibility() != View.INVISIBLE)
                            searchLayout.setVisibility(View.INVISIBLE);
                    }else{
                        if(searchLayout.getVisibility() != View.VISIBLE)
                            searchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returns true only for the search action, which consumes it; other actions return
                // false and get default handling.
                boolean result = true;

                if(actionId == EditorInfo.IME_ACTION_SEARCH){

                    // Restarting at page 1 makes onData replace the list instead of appending to
                    // it.
                    pageNo = 1;
                    keyword = searchInput.getText().toString();
                    requestProducts();

                    keyboardWatcher.hideKeyboard(searchInput);//收起键盘
                }else
                    result = false;

                return result;
            }
        });

        // When the keyboard closes, focus is cleared, so the focus listener hides the cover and
        // may bring back the placeholder.
        keyboardWatcher = new KeyboardUtil(this, rootLayout, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown) {
                if (!shown)
                    searchInput.clearFocus();
            }
        });
    }

    @Override
    public void onBackEvent(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // Without this call the result stays at the platform default of RESULT_CANCELED.
        if(resultChanged)
            setResult(RESULT_OK);

        super.onBackPressed();
    }

    /**
     * Builds one page request. For example, keyword "tea" with pageNo 2 gives uid, online=1,
     * title=tea and p=2; the leading 0 is passed to the presenter unchanged.
     */
    private void requestProducts(){

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        params.put("online", "1");
        if (keyword != null) {
            params.put("title", keyword);
        }
        params.put("p", "" + pageNo);
        presenter.loadPagedProducts(0, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 101 && resultCode == RESULT_OK)
            resultChanged = true;
    }

    @Override
    public void onData(int state, ArrayList<ProductBean> pros) {

        // Page 1 replaces the adapter data and scrolls to the top; later pages append and end the
        // load-more with code 0. A null list shows a toast and is still passed on.
        if(pageNo == 1){

            if(pros == null)
                showToast("没有搜索到结果");

            resultAdapter.setData(pros);
            resultList.scrollTo(0,0);
        }else{

            if(pros == null)
                showToast("没有更多结果了");

            resultAdapter.addData(pros);
            refreshLayout.refreshFinish(0);
        }
    }

    @Override
    public void onStateChanged(int state) {

        super.onStateChanged(state);

        // On a later page this undoes the increment from onLoadMore and ends the load-more with
        // code 1. For example, if page 3 is reported, pageNo returns to 2 and the next pull asks
        // for 3 again. On page 1 only the base handling runs.
        if(pageNo != 1){
            pageNo--;
            refreshLayout.refreshFinish(1);
        }
    }

    @Override
    public void showProductList(int state, List<Category> cates) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // refreshLayout is null only if initView never ran.
        if(refreshLayout != null)refreshLayout.resetPull();
    }
}
