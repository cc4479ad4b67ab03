/*
 * Shows companion posts in a RecyclerView fed by StampPresenter. initData wires the adapter and
 * presenter and starts the first load. loadCompanions updates the shared page counter and params
 * map before handing them to the presenter, which answers through the StampCallback methods onData
 * and onStateChanged. Two copies of the type radio group are kept in step: one scrolls with the
 * content, and one is fixed at the top and is shown once scrolling passes the first. The add
 * button opens a web posting page after a login check.
 */
package com.syberia.dreamway.tourist.stamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StampCallback;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.manager.FullLinearLayoutManager;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.presenter.StampPresenter;
import com.syberia.dreamway.tourist.stamp.adapter.CompanionAdapter2;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.tourist.stamp.beans.PlayType;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.views.ObservableScrollView;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanionFragment extends BaseFragment<StampPresenter> implements StampCallback{


    /**
     * Inline header that scrolls with the content; its getTop() is the threshold at which the
     * fixed header is shown.
     */
    private View scrollTitleView;
    /**
     * Both groups come from the same layout, so their buttons share ids; a checkedId from one
     * group can be looked up in the other.
     */
    private RadioGroup fixTypeGroup;
    private View fixTitleView;
    private RadioGroup scrollTypeGroup;

    private RecyclerView contentRecycler;
    /**
     * Passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int requestCode = 201;
    private final String logTag = "GWXCompanion";
    /**
     * Read from the "city" argument in onCreate; stays null if the fragment has no arguments.
     */
    private String city;
    /**
     * One map is reused and handed to the presenter on every load; each call overwrites its "p"
     * and "session_id" entries.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * 当前的加载切页
     */
    private int page;
    private CompanionAdapter2 adapter;

    /**
     * Putting the city in the arguments bundle lets onCreate read it back, including when Android
     * recreates the fragment.
     */
    public static CompanionFragment newInstance(String city) {
        CompanionFragment instance = new CompanionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("city", city);
        instance.setArguments(bundle);
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with its constructor instead of newInstance.
        Bundle mArgs = getArguments();
        if(mArgs != null){
            city = mArgs.getString("city");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_companion;
    }

    @Override
    protected void initView(View root) {
        scrollTitleView = root.findViewById(R.id.fragment_companion_v_scroll_title);
        // Each id is looked up inside its own title view, because a search from root would only
        // find the first of the two same-id groups.
        scrollTypeGroup = (RadioGroup) scrollTitleView.findViewById(R.id.part_companion_type_rg_type);
        fixTitleView = root.findViewById(R.id.fragment_companion_v_fix_title);
        fixTypeGroup = (RadioGroup) fixTitleView.findViewById(R.id.part_companion_type_rg_type);
        contentRecycler = (RecyclerView) root.findViewById(R.id.fragment_companion_rv_content);
    }

    @Override
    protected void initData() {
        contentRecycler.setLayoutManager(new FullLinearLayoutManager(getActivity()));
        adapter = new CompanionAdapter2(getActivity(),this);
        contentRecycler.setAdapter(adapter);
        // The presenter must exist before loadCompanions runs, since that method calls setParams
        // and onLoad on it.
        presenter = new StampPresenter(this);
        // loadType 0 leaves page unchanged, so the first request sends p=0 (the int default), with
        // the loading indicator shown.
        loadCompanions(0,true);
    }

    @Override
    protected void initEvent(View root) {
        root.findViewById(R.id.frag_companion_iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check returns false, no activity is started from here.
                if(LoginUtil.checkLoginOrRedirect(getActivity())){
                    Intent intent = new Intent(getActivity(), WebTitleActivity.class);
                    // The page address carries the current user's uid.
                    intent.putExtra("connect_url", "https://m.companion.example/tongxing/add/session_id/" + UserSession.getCurrentUserInfo().getUid());
                    intent.putExtra("connect_fixed_title", "发帖");
                    // The result comes back to onActivityResult under requestCode 201.
                    startActivityForResult(intent, requestCode);
                }
            }
        });

        //设置点击事件
        fixTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.debug(logTag, "mFixedTypes:onCheckedChanged: " + scrollTypeGroup.getCheckedRadioButtonId() + ";checkedId" + checkedId);
                RadioButton mChild = (RadioButton) scrollTypeGroup.findViewById(checkedId);
                if (!mChild.isChecked()) {
                    mChild.setChecked(true);
                }
            }
        });
        scrollTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtil.debug(logTag, "mScrollTypes:onCheckedChanged: " + fixTypeGroup.getCheckedRadioButtonId() + ";checkedId" + checkedId);
                RadioButton mChild = (RadioButton) fixTypeGroup.findViewById(checkedId);
                if (!mChild.isChecked()) {
                    mChild.setChecked(true);
                }
            }
        });

        ObservableScrollView scrollView = (ObservableScrollView) root.findViewById(R.id.fragment_companion_osv_scroll);
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
                LogUtil.debug(logTag, "onScroll: t" + t + ";top" + ":" + scrollTitleView.getTop());
                // t is the vertical scroll offset; for a header at top 300, t=320 shows the fixed
                // header and t=100 hides it again.
                if (t >= scrollTitleView.getTop()) {
                    //如果当前已滚动过了其高度,就显示固定title
                    ViewUtils.setVisibilityIfChanged(fixTitleView, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(fixTitleView, View.GONE);
                }
            }
        });
    }

    /**
     * 加载结伴列表
     */
    public void loadCompanions(int loadType,boolean progress) {
        // With no network, nothing is sent, no loading is shown and page is left unchanged.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {//判断网络是否正常是才能请求
            //声明请求的参数
            if (loadType == 1) {
                page++;
            } else if (loadType == 2) {
                page = 1;
            }
            params.put("p", page + "");
            // A null uid is still written as a null value, so a session_id left from an earlier
            // load is not sent again.
            if(UserSession.getCurrentUserInfo().getUid()!=null){
                params.put("session_id",UserSession.getCurrentUserInfo().getUid());
            }else {
                params.put("session_id",null);
            }
            LogUtil.verbose(logTag, "params:" + params.toString());

            presenter.setParams(params);//给P层传递参数
            // The indicator is hidden again in onData or onStateChanged.
            if (progress){
                showLoading();
            }
            presenter.onLoad(loadType);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful post is only logged; the list is not reloaded.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            LogUtil.debug(logTag, "onActivityResult: 添加");
        }
    }

    /**
     * The StampCallback methods this screen does not use are left empty.
     */
    @Override
    public void onCitiesLoaded(int loadType, ArrayList<Cities> data, String initialize) {

    }

    @Override
    public void onSelect(int position) {

    }

    @Override
    public void onStampsLoaded(ArrayList<PlayType> data) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onData(int loadType, ArrayList<CompanionBean> data) {
        // Hidden before the data check, so the indicator disappears whether or not data came back.
        hideProgress();//隐藏进度圈

        // Non-null data replaces the whole adapter list for every loadType.
        if (data != null) {//正确加载并且实体不为null,传递数据给适配器
            adapter.replaceAll(data);
        } else {
            // An empty refresh or first load clears the list; an empty load-more (type 1) keeps
            // the rows already shown and only shows the toast.
            if(loadType!=1){
                adapter.replaceAll((List<CompanionBean>) null);
                showToast("没有数据");
            }else {
                showToast("没有数据");
            }
        }
    }

    @Override
    public void onStateChanged(int mLoadType) {
        // Hides the indicator before the base class handles the state change.
        hideProgress();
        super.onStateChanged(mLoadType);
    }

}
