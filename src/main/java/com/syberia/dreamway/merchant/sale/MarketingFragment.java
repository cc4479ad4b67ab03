/*
 * Loads the current user's sale products one page at a time through SalePresenter and shows them
 * in a StateView backed by a MarketingAdapter. loadData builds the request parameters and calls
 * presenter.onLoad with a type code: 0 for the first load, 1 for a pull-down refresh, 2 for a
 * pull-up to the next page. The presenter answers through onData with rows or through
 * onStateChanged to roll back. Both callbacks branch on the same codes, and loadData and
 * onStateChanged share the page counter. An EventBus subscription and the search screen's result
 * both end a running refresh.
 */
package com.syberia.dreamway.merchant.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.EmptyHolder;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.sale.adapter.MarketingAdapter;
import com.syberia.dreamway.merchant.sale.activities.SearchOnlineActivity;
import com.syberia.dreamway.merchant.sale.beans.SaleProduct;
import com.syberia.dreamway.tourist.presenter.SalePresenter;
import com.syberia.dreamway.tourist.view.SaleListView;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.syberia.dreamway.views.StateView;
import com.torsanor.afccutil.net.NetworkUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MarketingFragment extends BaseFragment<SalePresenter> implements SaleListView {

    private TextView rightTitleView;
    private MarketingAdapter adapter;
    private StateView stateView;
    /**
     * Page number sent as AppConstants.PAGE, starting at 1. A refresh sets it to 1, a pull-up
     * raises it, and onStateChanged lowers it if that pull-up fails. For example, a failed request
     * for page 4 leaves 3, so the next pull-up asks for page 4 again.
     */
    private int page = 1;
    // The pages loaded so far: a pull-up adds the next one.
    private ArrayList<SaleProduct> loaded = new ArrayList<>();

    /**
     * Only a result with this request code and RESULT_OK is acted on in onActivityResult.
     */
    private int searchRequestCode = 401;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SalePresenter(this);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; onEventRefresh checks stateView for null because of that.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_marketing;
    }

    @Override
    protected void initView(View root) {
        TextView title = (TextView) root.findViewById(R.id.common_main_header_tv_title);
        title.setText("");
        title.setTextSize(18);
        rightTitleView = (TextView) root.findViewById(R.id.common_main_header_tv_right);
        rightTitleView.setText("");
        rightTitleView.setTextSize(13);
        stateView = (StateView) root.findViewById(R.id.fragment_marketing_sv_content);
    }

    @Override
    protected void initData() {
        // The adapter must be attached before the first loadData, because onData writes straight
        // into it.
        stateView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MarketingAdapter(getActivity());
        stateView.setAdapter(adapter);
        loadData(0, true);
    }
    private void loadData(int type, boolean isShowProgress) {
        // With no network the method returns before page is changed, so there is no increment for
        // onStateChanged to undo.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showState(0);
            return;
        }
        switch (type) {
            case 1:
                page = 1;
                break;
            case 2:
                page++;
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("gysuid", UserSession.getCurrentUserInfo().getUid()); //供应商id
        map.put(AppConstants.PAGE, "" + page);
        presenter.setParams(map);
        if (isShowProgress) showLoading();
        presenter.onLoad(type);
    }

    @Override
    public void onData(int type, ArrayList<SaleProduct> list) {
        hideProgress();
        if (type == 1) {
            stateView.setRefreshResult(true);
        } else if (type == 2) {
            stateView.setLoadMoreResult(true);
        }
        if (list != null) {
            // A refresh or the first load replaces the collected rows, while a pull-up appends:
            // two pages of 10 give 20 rows, and a refresh then leaves the 10 it returns.
            if (type != 2) loaded.clear();
            loaded.addAll(list);
            // A copy is handed over because MarketingAdapter.setData keeps the list it is given,
            // and later changes to loaded must not reach the shown rows before notify.
            adapter.setData(new ArrayList<>(loaded));
            showState(2);
        } else {
            // A null page from a pull-up keeps the rows already shown; otherwise state 1 is shown.
            if (type != 2) {
                showState(1);
            }
        }
    }

    @Override
    public void onStateChanged(int type) {
        hideProgress();
        showToast("");
        if (type == 2) {
            page--;
            stateView.setLoadMoreResult(false);
        } else {
            if (type == 1) {
                stateView.setRefreshResult(false);
            }
            showState(1);
        }
    }

    @Override
    protected void initEvent(View view) {
        stateView.setNoNetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(1, false);
            }
        });
        stateView.setNoDataPullDownListener(new StateView.NoDataPullDownListener() {
            @Override
            public void onPullDown() {
                loadData(1, false);
            }
        });
        stateView.setOnPullListener(new StateView.PullListener() {
            @Override
            public void onPullDown() {
                loadData(1, false);
            }

            @Override
            public void onPullUp() {
                loadData(2, false);
            }
        });
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), SearchOnlineActivity.class), searchRequestCode);
            }
        });
    }

    public void showState(int page) {
        // isAdded guards callbacks that arrive after the fragment is detached. State 0 is the
        // no-network case and also raises the no-internet toast; 1 and 2 pass straight to
        // StateView.
        if (isAdded()) {
            if (page == 0) showToastRes(R.string.net_no_internet);
            stateView.setState(page);
        }
    }

    @Subscribe
    public void onEventRefresh(EmptyHolder event) {
        if (stateView != null) {
            stateView.stopRefreshing();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (searchRequestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                stateView.stopRefreshing();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stateView != null) {
            stateView.resetPull();
        }
        if(adapter != null){
            adapter.release();
        }
    }

    @Override
    public void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
