/*
 * Lists a user's favourites of one category, chosen by the type argument given to newInstance.
 * Each load builds request flags for that type and hands them to MinePresenter. Its results arrive
 * in showMineData and go to CollectionAllAdapter, while onStateChanged and the offline check
 * switch StateView pages instead. Items are removed without reloading when EventBus posts an
 * uncollect event, or when request 220 returns an uncollected companion. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.syberia.dreamway.tourist.mine.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeIdBean;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.presenter.MinePresenter;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.mine.MineView;
import com.syberia.dreamway.tourist.mine.adapter.CollectionAllAdapter;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.views.StateView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

//收藏部分
public class CollectionFragment extends BaseFragment<MinePresenter> implements MineView {
    private CollectionAllAdapter adapter;
    private StateView stateView;
    /**
     * 0 shows all three categories, 1 only usersj, 2 only apro, and any other value only tongxin;
     * it stays 0 when no arguments are set.
     */
    private int type;
    private final String tag = "CollectionFrag";


    /**
     * The first load passes 0 and pull-down passes 1. showMineData and onStateChanged treat 1 as the
     * refresh whose pull indicator must be ended.
     */
    @Override
    protected void loadData() {
        LogUtil.verbose(tag,"lazyLoad : ");
        loadData(0);
    }

    public static CollectionFragment newInstance(int type) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle so onCreate can read it back, including after the platform
        // recreates the fragment.
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if(arg!=null){
            type = arg.getInt("type",0);
        }
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_state_page;
    }

    @Override
    protected void initView(View root) {
        stateView = (StateView)root.findViewById(R.id.common_state_page_sv_content);
    }

    @Override
    protected void initParams() {
        // The presenter is created here, so loadData must not run before initParams.
        presenter = new MinePresenter(this);
        stateView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CollectionAllAdapter(getActivity(),this,type);
        stateView.setAdapter(adapter);
        // Requests carry no page parameter, so only pull-down refresh is offered.
        stateView.setPullUpEnabled(false);
    }

    @Override
    protected void initEvent(View root) {
        stateView.setOnPullListener(new StateView.PullListener() {
            @Override
            public void onPullDown() {
                // Pull-down passes 1 so the reply ends the pull indicator.
                loadData(1);
            }

            @Override
            public void onPullUp() {

            }
        });
        stateView.setNoDataPullDownListener(new StateView.NoDataPullDownListener() {
            @Override
            public void onPullDown() {
                loadData(1);
            }
        });
        stateView.setNoNetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-network page has no pull in progress, so it reloads as a first load.
                loadData(0);
            }
        });
    }

    public void loadData(int initType){
        // When offline, no request is sent; showState(0) shows the toast and page 0.
        if(!NetworkUtil.isNetworkAvailable(getActivity())){
            showState(0);
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        // 按收藏类型决定请求哪些数据
        if(type==0){
            params.put("apro","y");
            params.put("tongxin","y");
        }else if(type == 1){
            params.put("usersj","y");
        }else if(type == 2){
            params.put("apro","y");
        }else {
            params.put("tongxin","y");
        }
        // For example, type 0 sends uid, apro=y and tongxin=y, while type 7 falls to the last
        // branch and sends uid and tongxin=y. The map is rebuilt on each call and handed over
        // before onLoad.
        presenter.setParams(params);
        presenter.onLoad(initType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug(tag,"onActivityResult: " + requestCode + ";resultCode:" + resultCode);
        // Only types 0 and 3 list companions, so only they react. A result with collected false
        // and a position removes that companion, passing true as the second argument where the
        // event handlers pass false. Missing data or a null position leaves the list as is.
        if((type == 0 || type == 3)
                && requestCode == 220
                && resultCode == Activity.RESULT_OK){
            if(data!=null){
                boolean collected = data.getBooleanExtra("collected",false);
                String position = data.getStringExtra("position");
                if (position != null && !collected) {
                    adapter.removeCompanion(position,true);
                }
            }

        }
    }

    /**
     * EventBus picks among these overloads by the posted object's class: TypeIdBean removes a
     * companion, UserProfile an organizer and ProductBean a product, each by id.
     */
    @Subscribe
    public void onEventUnCollected(TypeIdBean change){
        LogUtil.verbose(tag,"取消收藏："+change.id);
        adapter.removeCompanion(change.id,false);
    }
    @Subscribe
    public void onEventUnCollected(UserProfile change){
        LogUtil.verbose(tag,"取消收藏："+change.getId());
        adapter.removeOrganizer(change.getId(),false);
    }
    @Subscribe
    public void onEventUnCollected(ProductBean change){
        LogUtil.verbose(tag,"取消收藏："+change.getId());
        adapter.removeProduct(change.getId(),false);
    }

    @Override
    public void showMineData(int type, List<UserProfile> orgs, List<ProductBean> pros, List<CompanionBean> companions) {
        LogUtil.verbose(tag,"gotData: " + type);
        // This type parameter shadows the field; 1 marks a pull-down refresh, whose indicator is
        // ended as a success.
        if(type == 1){
            stateView.setLoadMoreResult(true);
        }
        // Categories the fragment does not show are passed as null.
        if(this.type == 0){
            adapter.setAllItems(orgs,pros,companions);
        }else if(this.type == 1){
            adapter.setAllItems(orgs,null,null);
        }else if(this.type == 2){
            adapter.setAllItems(null,pros,null);
        }else{
            adapter.setAllItems(null,null,companions);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // A failed refresh ends the pull as unsuccessful; for any state, page 0 and its toast then
        // follow.
        if(state == 1 && isAdded())
            stateView.setLoadMoreResult(false);
        showState(0);
    }

    public void showState(int page){
        if(isAdded()){
            if(page == 0)
                showToast(R.string.net_no_internet);
            stateView.setState(page);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stateView is null if the view was never created.
        if(stateView!=null)
            stateView.resetPull();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

}
