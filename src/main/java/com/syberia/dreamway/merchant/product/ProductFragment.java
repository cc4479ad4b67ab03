/*
 * Product maintenance screen that keeps one shared map of query parameters and drives a child list
 * fragment from it. Three header controls open popups for type, sort order and online state. Each
 * choice writes its keys into queryParams, then applyQueryParams hands the map to the list, and
 * reloadProducts clears the list's state so it loads again. The initial mode comes from the
 * showWhichFirst argument, and the list fragment is added once and restored from saved state.
 * Results from the add or update screens trigger another reload.
 */
package com.syberia.dreamway.merchant.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.CityBean;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.beans.EmptyHolder;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.editor.TotalTypePopup;
import com.syberia.dreamway.merchant.product.mix.MixProductFragment;
import com.syberia.dreamway.utils.SelectPopupWindow;
import com.syberia.dreamway.utils.ViewUtils;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @file ProductFragment.java
 * @brief 产品维护Fragment
 */
public class ProductFragment extends BaseFragment {
    private TextView addButton;
    private View anchorView;
    private TextView typeText;
    private View typeLayout;
    private ImageView typeArrow;
    private TextView rankText;
    private View rankLayout;
    private ImageView rankArrow;
    private TextView filterText;
    private View filterLayout;
    private ImageView filterArrow;

    // 类型模块
    private TotalTypePopup typePopup;
    private PopupWindow rankPopup;
    private PopupWindow filterPopup;

    /**
     * Fully opaque ARGB colors. The selected color is applied to a header's text and arrow while
     * its popup is open and is reverted on dismiss.
     */
    private final int selectedColor = 0xff12a3f4;
    private final int unselectedColor = 0xff646464;

    private final String logTag = "TypeChange";
    /**
     * Request codes that onActivityResult tells apart; only REQUEST_ADD is started from this
     * class.
     */
    public final int REQUEST_ADD = 201;
    public final int REQUEST_UPDATE = 202;

    private MixProductFragment listFragment;
    /**
     * Shared filter state that every popup handler changes or replaces before pushing it to
     * listFragment. The keys used here are online, mode, types and paixu.
     */
    private Map<String, String> queryParams = new HashMap<>();

    // 0 全部 1 产品 2 商品
    private int showWhichFirst;

    /**
     * Stores which in the arguments bundle rather than in a field, because arguments survive
     * recreation; onCreate reads it back.
     */
    public static ProductFragment newInstance(int which) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putInt("showWhichFirst", which);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the field keeps its default 0, the all-items mode.
            showWhichFirst = args.getInt("showWhichFirst", 0);
        }
    }

    /**
     * 显示全部商品信息
     */
    public void showAllProducts() {
        String mGoodsTitle = "全部商品";
        // typeText is assigned in initView, so this method must not run before the view exists.
        typeText.setText(mGoodsTitle);
        // Sets mode 3 and clears types. For example, after a type-popup choice this drops the
        // chosen type while paixu and online keep their current values.
        queryParams.put("mode", "3");
        queryParams.put("types", null);
        applyQueryParams();
        reloadProducts();

        if (typePopup != null) {
            // Tab 2 matches the goods-only mode, which mirrors the showWhichFirst codes.
            typePopup.highlightTab(2);
        }
    }

    /**
     * 显示全部产品信息
     */
    public void showTourProducts() {
        String mTourTitle = "全部旅游产品";
        typeText.setText(mTourTitle);
        // Works like showAllProducts but uses modes 1 and 2 and highlights tab 1.
        queryParams.put("mode", "1,2");
        queryParams.put("types", null);
        applyQueryParams();
        reloadProducts();

        selectType(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product;
    }

    @Override
    protected void initView(View root) {
        TextView mTitle = (TextView) root.findViewById(R.id.common_main_header_tv_title);
        mTitle.setText("产品/商品");

        addButton = (TextView) root.findViewById(R.id.common_main_header_tv_right);
        addButton.setText("添加");

        anchorView = root.findViewById(R.id.fragment_product_v_anchor);

        typeText = (TextView) root.findViewById(R.id.fragment_product_tv_type);
        typeLayout = root.findViewById(R.id.fragment_product_ll_type);
        typeArrow = (ImageView) root.findViewById(R.id.fragment_product_iv_type);
        rankText = (TextView) root.findViewById(R.id.fragment_product_tv_rank);
        rankLayout = root.findViewById(R.id.fragment_product_ll_rank);
        rankArrow = (ImageView) root.findViewById(R.id.fragment_product_iv_rank);
        filterText = (TextView) root.findViewById(R.id.fragment_product_tv_filtrate);
        filterLayout = root.findViewById(R.id.fragment_product_ll_filtrate);
        filterArrow = (ImageView) root.findViewById(R.id.fragment_product_iv_filtrate);
    }

    @Override
    protected void init(View rootView, Bundle savedInstanceState) {
        // Restoring the child fragment before super.init lets initParams find it non-null and skip
        // adding a second list fragment.
        if (savedInstanceState != null) {
            listFragment =
                    (MixProductFragment) getChildFragmentManager().getFragment(savedInstanceState, MixProductFragment.class.getName());
        }
        super.init(rootView, savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listFragment != null) {
            // Saved under the class name, which is the same key init reads. The save is skipped
            // when no list fragment was created yet.
            getChildFragmentManager().putFragment(outState, listFragment.getClass().getName(), listFragment);
        }
    }

    @Override
    protected void initParams() {
        // The defaults cover both online states, and mode comes from showWhichFirst; for example,
        // 1 gives "1,2". Values outside 0 to 2 leave mode unset.
        queryParams.put("online", "0,1");

        if (showWhichFirst == 0) {
            queryParams.put("mode", "1,2,3");
        } else if (showWhichFirst == 1) {
            queryParams.put("mode", "1,2");
        } else if (showWhichFirst == 2) {
            queryParams.put("mode", "3");
        }

        // Created only on first start; a restored instance is reused as it is.
        if (listFragment == null) {
            listFragment = MixProductFragment.newInstance(showWhichFirst, UserSession.getCurrentUserInfo()
                    .getUid());
            getChildFragmentManager().beginTransaction().add(R.id.fragment_product_fl_container, listFragment).commit();
        }

        // bindFilterPopup calls setOnDismissListener on the rank and filter popups, so they must
        // be built before initEvent runs.
        setupTypePopup();
        setupRankPopup();
        setupOnlineFilterPopup();
    }

    @Override
    protected void initEvent(View rootView) {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductWholeActivity.class);
                startActivityForResult(intent, REQUEST_ADD);
            }
        });

        // 所有类型按钮
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the text and arrow and flips the arrow 180 degrees while the popup
                // shows. The dismiss listener set in setupTypePopup undoes all three.
                typeText.setTextColor(selectedColor);
                typeArrow.setColorFilter(selectedColor);
                ViewUtils.setRotatedImage(getResources(), typeArrow, R.drawable.arrow_down_gray, 180);
                typePopup.show(anchorView);
            }
        });

        // Rank and filter headers share one binder because their open and close styling is
        // identical.
        bindFilterPopup(rankLayout, rankText, rankArrow, rankPopup);
        bindFilterPopup(filterLayout, filterText, filterArrow, filterPopup);
    }

    /**
     * Wires one header. A click highlights the header, rotates its arrow and drops the popup below
     * anchorView. Dismissing restores the gray text, clears the tint and resets the unrotated
     * arrow image.
     */
    private void bindFilterPopup(View clicker, final TextView text, final ImageView arrow, final PopupWindow pop) {
        clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setTextColor(selectedColor);
                arrow.setColorFilter(selectedColor);
                ViewUtils.setRotatedImage(getResources(), arrow, R.drawable.arrow_down_gray, 180);
                pop.showAsDropDown(anchorView);
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                text.setTextColor(unselectedColor);
                arrow.setColorFilter(null);
                arrow.setImageResource(R.drawable.arrow_down_gray);
            }
        });
    }


    private void setupTypePopup() {
        // Each setup method skips creation when the fragment is not attached, because getActivity
        // then has no host to build the popup from.
        if (isAdded()) {
            typePopup = new TotalTypePopup(getActivity(), UserSession.getCurrentUserInfo().getUid(),
                    showWhichFirst, false, new TotalTypePopup.TypeSelectListener() {
                @Override
                public void onTypeSelected(Map<String, String> params, String selectText) {
                    LogUtil.debug(logTag, "onTypeSelected: " + params);
                    // 当前选择的产品参数
                    Map<String, String> merged = new HashMap<>(params);
                    // Starts from the popup's params and carries over only the sort and online
                    // values. For example, old {mode=3, paixu=price_asc, online=1} plus params
                    // {mode=1,2, types=7} yields {mode=1,2, types=7, paixu=price_asc, online=1}.
                    // Any other old key the popup did not send is dropped.
                    merged.put("paixu", queryParams.get("paixu"));
                    merged.put("online", queryParams.get("online"));
                    // Replaces the map object, and applyQueryParams then passes the new one to the
                    // list.
                    queryParams = merged;
                    applyQueryParams();
                    reloadProducts();
                    // 修改标题文本
                    typeText.setText(selectText);
                }
            });

            typePopup.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    typeText.setTextColor(unselectedColor);
                    typeArrow.setColorFilter(null);
                    typeArrow.setImageResource(R.drawable.arrow_down_gray);
                }
            });
        }
    }

    private void setupRankPopup() {
        if (isAdded()) {
            ArrayList<CityBean> listRank = new ArrayList<>();
            listRank.add(new CityBean("最新更新", true));
            listRank.add(new CityBean("价格由低到高"));
            listRank.add(new CityBean("价格由高到低"));

            rankPopup = new SelectPopupWindow(getActivity(), listRank,
                    new SelectPopupWindow.SelectListener() {
                        @Override
                        public void onItemSelected(SelectPopupWindow pop, int position, String text) {
                            // Positions follow the order of the three labels above. Position 0
                            // sets paixu to null for the default order, while 1 and 2 set
                            // ascending or descending price.
                            switch (position) {
                                case 0:
                                    queryParams.put("paixu", null);
                                    applyQueryParams();
                                    reloadProducts();
                                    break;
                                case 1:
                                    queryParams.put("paixu", "price_asc");
                                    applyQueryParams();
                                    reloadProducts();
                                    break;
                                case 2:
                                    queryParams.put("paixu", "price_desc");
                                    applyQueryParams();
                                    reloadProducts();
                                    break;
                            }
                        }
                    });
        }
    }

    private void setupOnlineFilterPopup() {
        if (isAdded()) {
            ArrayList<CityBean> checks = new ArrayList<>();
            checks.add(new CityBean("全部", true));
            checks.add(new CityBean("销售中的"));
            checks.add(new CityBean("未上线的"));

            filterPopup =
                    new SelectPopupWindow(getActivity(), checks, new SelectPopupWindow.SelectListener() {
                        @Override
                        public void onItemSelected(SelectPopupWindow pop, int position, String text) {
                            // Maps the three labels to online values: position 0 restores "0,1",
                            // position 1 keeps only "1", and position 2 keeps only "0".
                            switch (position) {
                                case 0:
                                    queryParams.put("online", "0,1");
                                    applyQueryParams();
                                    reloadProducts();
                                    break;
                                case 1:
                                    queryParams.put("online", "1");
                                    applyQueryParams();
                                    reloadProducts();
                                    break;
                                case 2:
                                    queryParams.put("online", "0");
                                    applyQueryParams();
                                    reloadProducts();
                                    break;
                            }
                        }
                    });

        }
    }

    /**
     * Calls refresh on the type popup; it does nothing before setupTypePopup has built the popup.
     */
    public void dismissTypePopup() {
        if (typePopup != null) {
            typePopup.refresh();
        }
    }

    private void selectType(int which) {
        if (typePopup != null) {
            typePopup.highlightTab(which);
        }
    }

    /**
     * Requires listFragment to be non-null; it is set in init or initParams.
     */
    private void applyQueryParams() {
        listFragment.setExtraParams(queryParams);
    }

    /**
     * A reload is triggered by clearing the list fragment's state; the log line is the only other
     * effect.
     */
    private void reloadProducts() {
        LogUtil.verbose(logTag, "refreshProduct : 获取列表信息");
        listFragment.clearState();
    }


    /**
     * Falls back to a generic failure message when s is null, and shows nothing while the fragment
     * is detached.
     */
    protected void showError(String s) {
        if (isAdded()) {
            ToastUtil.showShort(getActivity(), s != null ? s : "获取数据失败");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After an add, the type popup is refreshed as well as the list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD) {
            dismissTypePopup();
            reloadProducts();
            LogUtil.verbose(logTag, "获取新的列表数据");
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_UPDATE) {
            reloadProducts();
            EventBusHelper.getInstance().post(new EmptyHolder());
        }
    }
}
