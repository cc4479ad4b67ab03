/*
 * Shows the current user's own companion posts as a paged list with pull-to-refresh.
 * loadCompanions checks the network, adjusts the page counter according to the load mode and asks
 * a StampPresenter to fetch. Results come back through onData and failures through onStateChanged;
 * both update the shared companions list, the page counter and the StateView. A header button
 * opens a web page for publishing, and an EventBus subscription drops deleted posts from the kept
 * list.
 */
package com.syberia.dreamway.tourist.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeIdBean;
import com.syberia.dreamway.callback.StampCallback;
import com.syberia.dreamway.tourist.presenter.StampPresenter;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.stamp.adapter.CompanionAdapter;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.tourist.stamp.beans.PlayType;
import com.syberia.dreamway.utils.WebLinkClickListener;
import com.syberia.dreamway.views.StateView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的约伴的界面
 */

public class CompanionActivity extends BaseActivity<StampPresenter> implements StampCallback {

    private StateView stateView;
    private CompanionAdapter adapter;
    /**
     * Holds the next page to request, starting at 1. A refresh resets it, a load-more raises it,
     * and an empty or failed load-more rolls it back.
     */
    private int page = 1;
    /**
     * Holds every row loaded so far across pages; the adapter receives a copy of it after each
     * load.
     */
    private final ArrayList<CompanionBean> companions = new ArrayList<>();
    private TextView publishButton;

    private final String TAG = "CompanionActivity";
    /**
     * Passed with the publish page so onActivityResult can pick out that page's result.
     */
    private int publishRequestCode = 200;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_companion;
    }

    @Override
    protected void initView() {
        publishButton = (TextView) findViewById(R.id.common_main_header_tv_right);
        publishButton.setText("发帖");
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("我的约伴");
        stateView = (StateView) findViewById(R.id.activity_companion_sv_content);
        stateView.setHasFixedSize(true);
    }


    @Override
    protected void initData() {
        presenter = new StampPresenter(this);
        // Registered here and unregistered in onDestroy, so deletion events arrive only while the
        // screen exists.
        EventBusHelper.getInstance().register(this);
        stateView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompanionAdapter(this, null, 0);
        stateView.setAdapter(adapter);
        // State 0 leaves page at its initial value of 1.
        loadCompanions(0);
    }

    @Override
    protected void initListeners() {
        stateView.setOnPullListener(new StateView.PullListener() {
            @Override
            public void onPullDown() {
                // Pull-down refreshes from page 1 (state 2); pull-up asks for the next page (state
                // 1).
                loadCompanions(2);
            }

            @Override
            public void onPullUp() {
                loadCompanions(1);
            }
        });
        stateView.setNoDataPullDownListener(new StateView.NoDataPullDownListener() {
            @Override
            public void onPullDown() {
                loadCompanions(2);
            }
        });
        stateView.setNoNetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry after no network uses state 0, which leaves page unchanged.
                loadCompanions(0);
            }
        });
        publishButton.setOnClickListener(new WebLinkClickListener(this,
                "https://m.syberia.com/tongxing/add/session_id/"+ UserSession.getCurrentUserInfo().getUid(),
                "发帖",publishRequestCode));
    }

    /**
     * @param state 0 首次加载, 1 加载更多, 2 刷新
     */
    public void loadCompanions(int state) {
        LogUtil.debug(TAG, "getCompanions: ");
        // Without a network the view switches to the no-network state and no request is made, so
        // page is not touched.
        if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            showState(0);
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Example: after the first load and two pull-ups, page is 3; a pull-down sets it back to
        // 1, while state 0 sends whatever page already holds.
        if (state == 2) {
            page = 1;
        }else if (state == 1){
            page++;
        }
        params.put("p", "" + page);
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        // The same user id fills both uid and session_id.
        params.put("session_id", UserSession.getCurrentUserInfo().getUid());
        params.put("showscope", "all");

        presenter.setParams(params);
        presenter.onLoad(state);

    }

    @Override
    protected void showToast(String message) {
        // A null message falls back to a generic list-failure text.
        ToastUtil.showShort(this, message == null ? "获取列表失败" : message);
    }


    /**
     * @param page 0 无网络, 1 无数据, 2 有数据
     */
    public void showState(int page) {
        // The argument is the StateView state, not the page counter; state 0 also shows a
        // no-internet toast.
        if (page == 0) {
            showToast(getString(R.string.net_no_internet));
        }
        stateView.setState(page);
    }


    /**
     * These StampCallback methods do nothing on this screen.
     */
    @Override
    public void onCitiesLoaded(int type, ArrayList<Cities> data, String defaultName) {

    }

    @Override
    public void onSelect(int type) {

    }

    @Override
    public void onStampsLoaded(ArrayList<PlayType> playType) {

    }



    @Override
    public void onReset() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug(TAG, "onActivityResult: ");
        // Only a successful return from the publish page stops the refresh indicator; any other
        // result is ignored.
        if(requestCode==publishRequestCode && resultCode==RESULT_OK){
            stateView.stopRefreshing();
        }
    }

    @Override
    public void onData(int state, ArrayList<CompanionBean> data) {
        // The pull indicator is closed as successful before the data is checked, so it stops even
        // when the page comes back empty.
        if (state == 1) {
            stateView.setLoadMoreResult(true);
        } else if (state == 2) {
            stateView.setRefreshResult(true);
        }
        if (data != null ) {
            showState(2);
            // A load-more appends to the list; a first load or a refresh replaces it.
            if (state != 1) {
                companions.clear();
            }
            companions.addAll(data);
            // A copy is passed, so later changes to companions do not alter the adapter's list
            // directly.
            adapter.replaceAll(new ArrayList<CompanionBean>(companions));
        } else {
            if (state == 1) {
                // Example: page 3 came back empty, so page returns to 2 and the next pull-up asks
                // for 3 again.
                page--;
                showToast("没有更多数据了");
            } else{
                showToast("你还没有发布相约同行哦");
                showState(1);
            }
        }
    }

    /**
     * A trip deleted from the list (type 0) leaves the loaded pages too, so a later page does not
     * bring it back.
     */
    @Subscribe
    public void onEventCompanionDeleted(TypeIdBean change) {
        if (change.type == 0) {
            for (Iterator<CompanionBean> it = companions.iterator(); it.hasNext(); ) {
                if (change.id.equals(it.next().getId())) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        // A failed load-more undoes its page increment; any other failure marks the refresh as
        // failed and shows the no-data state.
        if (state == 1) {
            page--;
            stateView.setLoadMoreResult(false);
        } else {
            stateView.setRefreshResult(false);
            showState(1);
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks cover destruction before initView or initData assigned these fields.
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        if(stateView!=null){
            stateView.resetPull();
        }
        if(adapter!=null){
            adapter.cancelPending();
        }
    }
}
