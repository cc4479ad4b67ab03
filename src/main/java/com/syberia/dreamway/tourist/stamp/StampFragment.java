/*
 * Shows a paged list of companion posts that can be filtered by departure city, destination city
 * and play type, each picked from a full-screen popup list. Each pick writes into one shared query
 * map, and loadData hands that map to the presenter before asking it to load a page. The presenter
 * answers through the StampCallback methods, which fill the list, the city popups or the play-type
 * popup. City popups drill down one level per tap, tracked by per-filter depth counters that are
 * zeroed after a popup closes and its top-level list reloads. Event-bus subscriptions keep
 * collected and deleted posts in step with other screens, and a posting page can be opened from
 * two buttons.
 */
package com.syberia.dreamway.tourist.stamp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TypeHolder;
import com.syberia.dreamway.beans.TypeIdBean;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StampCallback;
import com.syberia.dreamway.commonfunction.WebTitleActivity;
import com.syberia.dreamway.tourist.main.fragments.MapFragment;
import com.syberia.dreamway.tourist.presenter.StampPresenter;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.stamp.adapter.CityAdapter;
import com.syberia.dreamway.tourist.stamp.adapter.CompanionAdapter;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.tourist.stamp.beans.PlayType;
import com.syberia.dreamway.utils.LoginUtil;
import com.syberia.dreamway.utils.ViewUtils;
import com.syberia.dreamway.views.StateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.util.LogUtil;

public class StampFragment extends BaseFragment<StampPresenter> implements
        StampCallback {
    /**
     * Request code for the posting page; onActivityResult matches it to stop the list's refresh
     * spinner after a successful post.
     */
    private final int postRequestCode = 201;
    private StateView contentView;
    private PopupWindow departurePopup;
    private PopupWindow destinationPopup;
    private PopupWindow playTypePopup;
    private ListView departureList;
    private ListView destinationList;
    private CityAdapter departureAdapter;
    private CityAdapter destinationAdapter;
    private CityAdapter playTypeAdapter;
    private CompanionAdapter adapter;
    private ImageView departIcon;
    private ImageView destinateIcon;
    private ImageView playTypeIcon;
    private View anchorView;
    private ImageView departureArrow;
    private ImageView destinationArrow;
    private ImageView playArrow;
    private TextView departureText;
    private TextView destinationText;
    private TextView playTypeText;
    /**
     * One-based page number sent as "p": refresh sets it to 1, load-more adds one, and a failed
     * load-more takes it back down in onStateChanged.
     */
    private int currentPage = 1;
    private final String logTag = "DWStampFragment";
    private final int selectedColor = 0xFF0FADDF;
    private final int normalColor = 0xFF323232;
    /**
     * Counts the drill-down requests made in the departure popup since the last reset; once it
     * reaches 2, the next tap commits the tapped city as the filter instead of loading its
     * children.
     */
    private int departureDepth = 0;
    private int destinationDepth = 0;
    /**
     * The one query map shared by all filters and paging; choosing "不限" stores null under a filter
     * key rather than removing the key.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private final String departureKey = "chufadi";
    private final String destinationKey = "mudidi";
    private final String playTypeKey = "wanfa";
    /**
     * A single flag shared by both city popups: set on dismiss, then cleared by the next city
     * callback of either type, which zeroes that type's depth counter.
     */
    private boolean isResetPending;
    private final String unlimitedLabel = "不限";
    /**
     * Index 0 is always the "不限" entry added in setupPlayTypePopup; loaded play types are appended
     * after it.
     */
    private List<PlayType> playTypes = new ArrayList<>();
    /**
     * Created on the thread that builds the fragment and used only for delayed scrolls; onDestroy
     * clears its queue.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the @Subscribe methods below get events for
        // the fragment's whole lifetime, even while it has no view.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dwproduct;
    }

    @Override
    protected void initView(View root) {
        contentView = (StateView) root.findViewById(R.id.fragment_dwproduct_sv_content);
        contentView.setHasFixedSize(true);
        departureText = (TextView) root.findViewById(R.id.fragment_dwproduct_tv_departure);
        destinationText = (TextView) root.findViewById(R.id.fragment_dwproduct_tv_destination);
        playTypeText = (TextView) root.findViewById(R.id.fragment_dwproduct_tv_type);
        anchorView = root.findViewById(R.id.fragment_dwproduct_v_anchor);
        departureArrow = (ImageView) root.findViewById(R.id.fragment_dwproduct_iv_departure);
        destinationArrow = (ImageView) root.findViewById(R.id.fragment_dwproduct_iv_destination);
        playArrow = (ImageView) root.findViewById(R.id.fragment_dwproduct_iv_play);
        departIcon = (ImageView) root.findViewById(R.id.fragment_dwproduct_iv_depart);
        destinateIcon = (ImageView) root.findViewById(R.id.fragment_dwproduct_iv_destinate);
        playTypeIcon = (ImageView) root.findViewById(R.id.fragment_dwproduct_iv_play_type);

    }

    @Override
    protected void initData() {
        // The presenter must exist before loadData and setupPopups run, because both call into it
        // right away.
        presenter = new StampPresenter(this);
        if (MapFragment.city != null) {
            //将当前城市作为盖章列表的默认查询条件
            String currentCity = MapFragment.city;
            // If the first character is the trimmed marker, the result is empty and the departure
            // filter stays unset.
            currentCity = trimCityName(currentCity);
            if (!TextUtils.isEmpty(currentCity)) {
                departureText.setText(currentCity);
                requestParams.put(departureKey, currentCity);
            } else {
                departureText.setText("出发地");
            }

        } else {
            //没有当前城市则不限定出发地
            departureText.setText("出发地");
        }
        contentView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CompanionAdapter(getActivity(), this, 1);
        contentView.setAdapter(adapter);
        // Load type 0 leaves currentPage at its initial 1 and shows the loading indicator.
        loadData(0, true);
        // Building the popups also starts the top-level city requests for both city filters and
        // the play-type request.
        setupPopups();

    }

    private void setupPopups() {
        // One semi-transparent black drawable is shared as the dimmed backdrop of all three
        // popups.
        ColorDrawable dr = new ColorDrawable(0x77000000);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        setupDeparturePopup(dr, inflater);
        setupDestinationPopup(dr, inflater);
        setupPlayTypePopup(dr, inflater);
    }

    /**
     * “石家庄市”->“石家庄”
     */
    private String trimCityName(String cityName) {
        //如果location是"石家庄市“则只显示"石家庄"
        if (cityName != null) {
            // Markers are tried in the order 市, 区, 省, and the cut is at the first one found; e.g.
            // "浦东新区" has no 市, so it is cut at 区 and becomes "浦东新". A name with no marker comes
            // back unchanged, and null comes back as null.
            if (cityName.contains("市")) {
                cityName = cityName.substring(0, cityName.indexOf("市"));
            } else if (cityName.contains("区")) {
                cityName = cityName.substring(0, cityName.indexOf("区"));
            } else if (cityName.contains("省")) {
                cityName = cityName.substring(0, cityName.indexOf("省"));
            }
        }
        return cityName;
    }

    private void setupPlayTypePopup(Drawable dr, LayoutInflater inflater) {
        View mPlayTypeView = inflater.inflate(R.layout.pop_list, null);
        // The popup is full screen (MATCH_PARENT), so tapping the dimmed area around the
        // list reaches this root view and closes it.
        mPlayTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTypePopup.dismiss();
            }
        });
        ListView mList = (ListView) mPlayTypeView.findViewById(R.id.pop_list_lv_content);
        // The play-type list reuses CityAdapter but is fed PlayType items through setPlayTypes.
        playTypeAdapter = new CityAdapter(getActivity(), 1);
        mList.setAdapter(playTypeAdapter);
        //添加最前面的不限选项
        playTypes.add(new PlayType(unlimitedLabel));
        playTypeAdapter.setPlayTypes(playTypes);
        // The result comes back in onStampsLoaded, which appends to playTypes and refreshes this
        // adapter.
        loadPlayTypes();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "不限" entry, because playTypes always starts with it.
                if (position == 0) {
                    //点击了不限
                    requestParams.put(playTypeKey, null);
                    //显示玩法
                    playTypeText.setText("玩法");
                } else {
                    PlayType item = (PlayType) playTypeAdapter.getItem(position);
                    String name = item.getName();
                    playTypeText.setText(name);//更新玩法文本
                    requestParams.put(playTypeKey, name);//设置玩法参数
                }
                playTypePopup.dismiss();
                // Any play-type change reloads from page 1.
                loadData(2, false);
            }
        });
        // The fourth argument makes the popup focusable, so it takes touches and the back key
        // while open.
        playTypePopup = new PopupWindow(mPlayTypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        playTypePopup.setBackgroundDrawable(dr);
        playTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes (pick, backdrop tap or back key) and returns the
                // play-type header to its normal look.
                updateFilterColor(normalColor, 3, false);
            }
        });
    }

    /**
     * 获取所有的玩法
     */
    private void loadPlayTypes() {
        // getActivity and getString need an attached fragment, so nothing is requested while
        // detached.
        if (isAdded()) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                showToast(getString(R.string.net_no_internet));
            } else {
                presenter.loadTopics();
            }
        }
    }

    private void setupDestinationPopup(Drawable dr, LayoutInflater inflater) {
        View mDestinationView = inflater.inflate(R.layout.pop_list, null);
        mDestinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destinationPopup.dismiss();
            }
        });
        destinationList = (ListView) mDestinationView.findViewById(R.id.pop_list_lv_content);
        destinationAdapter = new CityAdapter(getActivity());
        destinationList.setAdapter(destinationAdapter);

        destinationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the position and the label are checked, so a list whose first row is a real
                // city is handled as a normal pick.
                if (position == 0 && destinationAdapter.getItem(position) != null &&
                        unlimitedLabel.equals(((Cities) destinationAdapter.getItem(position)).getName())) {
                    //点击了不限
                    //显示目的地
                    destinationText.setText("目的地");
                    //重置该key的值
                    requestParams.put(destinationKey, null);
                    //刷新盖章列表
                    loadData(2, false);
                    //隐藏popup
                    destinationPopup.dismiss();
                } else {
                    Cities item = (Cities) destinationAdapter.getItem(position);
                    String cityName = item.getName();
                    cityName = trimCityName(cityName);
                    // Depth 2 means two drill-down requests have already been made. At lower
                    // depths the tap asks for the tapped item's children instead.
                    if (destinationDepth >= 2) {
                        //列表是两级以后的城市
                        destinationText.setText(cityName);//更新目的地搜索条件
                        destinationPopup.dismiss();//收起选择列表
                        requestParams.put(destinationKey, cityName);
                        loadData(2, false);
                    } else {
                        //请求二级城市
                        requestCities(item.getId(), 2, cityName, true);
                    }
                }
            }
        });
        // The first top-level list is loaded without counting depth, so the counter starts at 0.
        requestCities("36", 2, null, false);
        destinationPopup = new PopupWindow(mDestinationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        destinationPopup.setBackgroundDrawable(dr);
        destinationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing without a final pick leaves the drill-down partway; the flag and the
                // top-level reload make onCitiesLoaded or onSelect zero the depth, so the next
                // opening starts from the top.
                updateFilterColor(normalColor, 2, false);
                //标记重置状态
                isResetPending = true;
                //提前请求省份的城市列表
                requestCities("36", 2, null, false);
            }
        });
    }

    /**
     * 更改一级筛选的颜色
     *
     * @param color    颜色
     * @param which    哪个筛选（1 出发地，2 目的地，3 玩法）
     * @param isSelect 是否处于被点击状态
     */
    private void updateFilterColor(int color, int which, boolean isSelect) {
        // which is 1 for departure, 2 for destination and 3 for play type; any other value changes
        // nothing. The selected state tints the icon and arrow and turns the arrow 180 degrees to
        // point up.
        switch (which) {
            case 1:
                departureText.setTextColor(color);
                if (isSelect) {
                    departIcon.setColorFilter(selectedColor);
                    departureArrow.setColorFilter(selectedColor);
                    ViewUtils.setRotatedImage(getResources(), departureArrow, R.drawable.arrow_down_gray, 180);
                } else {
                    // A null color filter removes the tint, and resetting the image undoes the
                    // rotation.
                    departIcon.setColorFilter(null);
                    departureArrow.setColorFilter(null);
                    departureArrow.setImageResource(R.drawable.arrow_down_gray);
                }
                break;
            case 2:
                destinationText.setTextColor(color);
                if (isSelect) {
                    destinateIcon.setColorFilter(selectedColor);
                    destinationArrow.setColorFilter(selectedColor);
                    ViewUtils.setRotatedImage(getResources(), destinationArrow, R.drawable.arrow_down_gray, 180);
                } else {
                    destinateIcon.setColorFilter(null);
                    destinationArrow.setColorFilter(null);
                    destinationArrow.setImageResource(R.drawable.arrow_down_gray);
                }
                break;
            case 3:
                playTypeText.setTextColor(color);
                if (isSelect) {
                    playTypeIcon.setColorFilter(selectedColor);
                    playArrow.setColorFilter(selectedColor);
                    ViewUtils.setRotatedImage(getResources(), playArrow, R.drawable.arrow_down_gray, 180);
                } else {
                    playTypeIcon.setColorFilter(null);
                    playArrow.setColorFilter(null);
                    playArrow.setImageResource(R.drawable.arrow_down_gray);
                }
                break;
        }
    }

    private void setupDeparturePopup(Drawable dr, LayoutInflater inflater) {
        View mDepartureView = inflater.inflate(R.layout.pop_list, null);
        mDepartureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                departurePopup.dismiss();
            }
        });
        departureList = (ListView) mDepartureView.findViewById(R.id.pop_list_lv_content);
        departureAdapter = new CityAdapter(getActivity());
        departureList.setAdapter(departureAdapter);

        departureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 && departureAdapter.getItem(position) != null &&
                        unlimitedLabel.equals(((Cities) departureAdapter.getItem(position)).getName())) {
                    //点击了不限
                    //显示出发地
                    departureText.setText("出发地");
                    //重置该key的值
                    requestParams.put(departureKey, null);
                    //刷新盖章列表
                    loadData(2, false);
                    //隐藏popup
                    departurePopup.dismiss();
                } else {
                    Cities item = (Cities) departureAdapter.getItem(position);
                    String cityName = item.getName();
                    cityName = trimCityName(cityName);
                    // Same depth rule as the destination popup. From depth 0, the first tap raises
                    // it to 1 and the second to 2, both loading children; the third tap commits
                    // the city.
                    if (departureDepth >= 2) {
                        //列表是两级以后的城市
                        departureText.setText(cityName);//更新出发地搜索条件
                        departurePopup.dismiss();//收起选择列表
                        requestParams.put(departureKey, cityName);
                        loadData(2, false);
                    } else {
                        //请求二级城市
                        requestCities(item.getId(), 1, cityName, true);
                    }
                }
            }
        });
        // Top-level departure list, loaded without counting depth.
        requestCities("36", 1, null, false);
        departurePopup = new PopupWindow(mDepartureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        departurePopup.setBackgroundDrawable(dr);
        departurePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateFilterColor(normalColor, 1, false);
                //标记重置状态
                isResetPending = true;
                //提前请求省份的城市列表
                requestCities("36", 1, null, false);
            }
        });
    }

    /**
     * 根据指定的id值加载所有的子城市
     *
     * @param pid          指定的省的id或城市的id
     * @param departOrDest 区分筛选的类型（出发/目的）
     * @param defaultName  有些列表是隐藏的，故缺省会直接设置搜索条件，而不需要手动点击搜索
     * @param isCount      是否更新列表的深度
     */
    private void requestCities(String pid, int departOrDest, String defaultName, boolean isCount) {
        // Depth grows only on drill-down taps; resets to 0 happen in the callbacks when
        // isResetPending is set.
        if (isCount) {
            if (departOrDest == 1) {
                departureDepth++;
                LogUtil.verbose(logTag, "getData :departDeep " + departureDepth);
            } else {
                destinationDepth++;
                LogUtil.verbose(logTag, "getData : destinationDeep" + destinationDepth);
            }
        }
        // The presenter answers with onCitiesLoaded or onSelect carrying the same type, so each
        // answer goes to the right popup.
        presenter.loadCities(departOrDest, pid, defaultName);
    }

    /**
     * @param lv 将lv的内容滚到最上端
     */
    private void scrollToTop(final ListView lv) {
        //向Handler中分发一个runnable，用于将lv滚到最上面
        handler.removeCallbacksAndMessages(null);
        // removeCallbacksAndMessages(null) empties the whole shared queue, so a list scroll and a
        // content scroll posted within 100 ms cancel each other and only the last one runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.scrollTo(0, 0);
            }
        }, 100);
    }

    private void showError(String s) {
        // A null message falls back to a generic "no data, try refreshing" text.
        showToast(s == null ? "没有获取到数据，刷新试试" : s);
    }

    @Override
    protected void initEvent(View root) {
        root.findViewById(R.id.fragment_dwproduct_ll_departure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                departurePopup.showAsDropDown(anchorView);
                updateFilterColor(selectedColor, 1, true);
            }
        });
        root.findViewById(R.id.fragment_dwproduct_ll_destination).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //走选中状态动画
                updateFilterColor(selectedColor, 2, true);
                destinationPopup.showAsDropDown(anchorView);
            }
        });

        root.findViewById(R.id.fragment_dwproduct_ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //走选中状态动画
                updateFilterColor(selectedColor, 3, true);
                playTypePopup.showAsDropDown(anchorView);
                // A size below 2 means only the "不限" entry is present, so an earlier load failed
                // or is still pending and is requested again.
                if (playTypes.size() < 2) {
                    loadPlayTypes();
                }
            }
        });
        root.findViewById(R.id.fragment_dwproduct_iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostPage();
            }
        });
        root.findViewById(R.id.fragment_dwproduct_tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostPage();
            }
        });
        // Pull-down refreshes from page 1 (type 2), and pull-up loads the next page (type 1).
        contentView.setOnPullListener(new StateView.PullListener() {
            @Override
            public void onPullDown() {
                loadData(2, false);
            }

            @Override
            public void onPullUp() {
                loadData(1, false);
            }
        });
        contentView.setNoDataPullDownListener(new StateView.NoDataPullDownListener() {
            @Override
            public void onPullDown() {
                loadData(2, false);
            }
        });
        //点击无网重试
        contentView.setNoNetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a no-network state uses type 0, which keeps the current page and
                // shows no progress.
                loadData(0, false);
            }
        });

    }

    /**
     * 跳到发帖页
     */
    private void openPostPage() {
        // The page opens only when the login check passes; otherwise the check itself handles the
        // redirect.
        if (LoginUtil.checkLoginOrRedirect(getActivity())) {
            Intent intent = new Intent(getActivity(), WebTitleActivity.class);
            // The current user's uid is appended to the page address, which relies on a logged-in
            // session.
            intent.putExtra("connect_url", "https://m.travel.example/tongxing/add/session_id/" + UserSession.getCurrentUserInfo().getUid());
            intent.putExtra("connect_fixed_title", "发帖");
            // Started for a result so onActivityResult can recognise the posting page by
            // postRequestCode.
            startActivityForResult(intent, postRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug(logTag, "onActivityResult: " + requestCode + ";result:" + resultCode);
        // Results under request code 220 carry a "collected" flag and a "position" string, which
        // are applied to the matching list row.
        if (requestCode == 220
                && resultCode == Activity.RESULT_OK && data != null) {
            boolean collected = data.getBooleanExtra("collected", false);
            String position = data.getStringExtra("position");
            adapter.setCollected(position, collected);
        } else if (requestCode == postRequestCode && resultCode == Activity.RESULT_OK) {
            contentView.stopRefreshing();
        }
    }

    public void loadData(int loadType, boolean isShowProgress) {
        // Without network, the page number and parameters are left unchanged and the view shows
        // state 0.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            setPageState(0);
        } else {
            if (loadType == 1) {// load_more
                currentPage++;
            } else if (loadType == 2) {// refresh
                currentPage = 1;
            }
            // The page is sent as a string, e.g. currentPage 3 with load type 1 becomes "4".
            requestParams.put("p", "" + currentPage);
            // When there is no uid, the session_id key is kept with a null value rather than left
            // at a previous user's id.
            if (UserSession.getCurrentUserInfo().getUid() != null) {
                requestParams.put("session_id", UserSession.getCurrentUserInfo().getUid());
            } else {
                requestParams.put("session_id", null);
            }
            // The logged copy drops session_id, so the user id is never written to the log.
            Map<String, String> loggedParams = new HashMap<>(requestParams);
            loggedParams.remove("session_id");
            LogUtil.verbose(logTag, "params:" + loggedParams.toString());
            // The same map object is passed, so later filter changes go into the map the presenter
            // was given.
            presenter.setParams(requestParams);
            if (isShowProgress) {
                showLoading();
            }
            // The result comes back through onData on success, or onStateChanged with the same
            // load type on failure.
            presenter.onLoad(loadType);
        }
    }

    @Override
    public void onCitiesLoaded(int type, ArrayList<Cities> data, String defaultName) {
        // Non-null data is the child list to show. Null means there are no children, so a pending
        // drill-down commits its defaultName instead.
        if (data != null) {
            if (type == 1) {
                departureAdapter.setCities(data);
                scrollToTop(departureList);
            } else {
                destinationAdapter.setCities(data);
                scrollToTop(destinationList);
            }
        } else {
            //设置默认的筛选条件
            if (!TextUtils.isEmpty(defaultName)) {
                if (type == 1) {
                    requestParams.put(departureKey, defaultName);
                    departureText.setText(defaultName);
                } else {
                    requestParams.put(destinationKey, defaultName);
                    destinationText.setText(defaultName);
                }
                loadData(2, false);
            } else {
                showToast(R.string.no_data);
            }
            // With null data the popup closes in both cases, which also fires its dismiss listener
            // and reload.
            if (type == 1) {
                departurePopup.dismiss();
            } else {
                destinationPopup.dismiss();
            }
        }
        //判断是否是重置状态回调
        if (isResetPending) {
            isResetPending = false;
            if (type == 1) {
                departureDepth = 0;
            } else {
                destinationDepth = 0;
            }
        }
    }

    /**
     * Shows a failed-city-lookup message and, like onCitiesLoaded, zeroes the matching depth when
     * a reset is pending.
     */
    @Override
    public void onSelect(int type) {
        showToast("未获取到城市信息");
        //判断是否是重置状态回调
        if (isResetPending) {
            isResetPending = false;
            if (type == 1) {
                departureDepth = 0;
            } else {
                destinationDepth = 0;
            }
        }
    }

    /**
     * New types are appended after the existing entries, keeping "不限" at index 0.
     */
    @Override
    public void onStampsLoaded(ArrayList<PlayType> playType) {
        if (playType != null) {
            playTypes.addAll(playType);
            playTypeAdapter.setPlayTypes(playTypes);
        } else {
            showError("玩法获取失败");
        }
    }

    /**
     * Reports a play-type load failure, with the same message as a null play-type result.
     */
    @Override
    public void onReset() {
        showError("玩法获取失败");
    }

    @Override
    public void onData(int loadType, ArrayList<CompanionBean> data) {
        // Tells the view whether a load-more or refresh succeeded before the rows are replaced.
        hideProgress();
        if (loadType == 1) {
            contentView.setLoadMoreResult(true);
        } else if (loadType == 2) {
            contentView.setRefreshResult(true);
        }
        if (data != null) {
            setPageState(2);
            adapter.replaceAll(data);
            // After a load-more the new rows replace the old ones, and the list is scrolled back
            // to the top after 100 ms.
            if (loadType == 1) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.scrollTo(0, 0);
                    }
                }, 100);
            }
        } else {
            // A load-more that returns nothing keeps the rows already shown, while a refresh or
            // first load clears the list and shows state 1.
            if (loadType == 1) {
                setPageState(2);
                showToast("没有数据");
            } else {
                adapter.replaceAll((List<CompanionBean>) null);
                setPageState(1);
                showToast("没有数据");
            }
        }
    }

    @Override
    public void onStateChanged(int loadType) {
        hideProgress();
        if (loadType == 1) {
            currentPage--;
            contentView.setLoadMoreResult(false);
        } else if (loadType == 2) {
            contentView.setRefreshResult(false);
        } else {
            setPageState(1);
        }
    }

    private void setPageState(int state) {
        // A detached fragment cannot show toasts or touch its views, so state changes are dropped.
        if (!isAdded()) {
            return;
        }
        // 0: 无网络
        if (state == 0) {
            showToast(R.string.net_no_internet);
        }
        // States seen here: 0 no network, 1 empty or failed list, 2 list shown.
        contentView.setState(state);
    }

    /**
     * 响应收藏的变动
     *
     * @param change 包含同行员的Id和改变的类型
     */
    @Subscribe
    public void onEventCompanionChanged(TypeIdBean change) {
        // Type 0 removes the post with that id from the list; type 1 clears its collected mark.
        if (change.type == 0) {
            LogUtil.verbose(logTag, "删除同行：" + change.id);
            adapter.removeCompanion(change.id);
        } else if (change.type == 1) {
            //处理标记收藏
            adapter.clearCollected(change.id);
        }
    }

    /**
     * 同行页面有得到登出的指令
     * 则需要清除adapter内收藏的字段
     */
    @Subscribe
    public void onEventLogout(TypeHolder msg) {
        // Type code 1 is the logout signal, which clears every collected mark in the list.
        if (msg.typeCode == 1) {
            adapter.clearAllCollected();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // contentView is null if the view was never created, so the pull reset is guarded.
        if (contentView != null) {
            contentView.resetPull();
        }
        LogUtil.debug(logTag + ":onDestroy");
        if (handler != null) {
            // Drops pending delayed scrolls so they cannot run against views of a destroyed
            // fragment.
            handler.removeCallbacksAndMessages(null);
        }
        // Ends event delivery started in onCreate; after this the subscribers no longer touch the
        // adapter.
        EventBusHelper.getInstance().unregister(this);
    }
}
