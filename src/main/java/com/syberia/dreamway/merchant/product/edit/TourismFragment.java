/*
 * Hosts a four-page tour product editor in a ViewPager, with four tab labels kept in step with the
 * current page. On creation it reads a product id and an online flag from its arguments. initData
 * resets the shared tour draft in ProductUploadBean and, when an id is present, asks
 * ProductDetailPresenter to load that product. The loaded product arrives in onResult and is
 * handed to a ProductUploader. Child pages move forward by calling goToNextPage, and the host
 * activity's check call makes the basic-info and price-list pages write their input back into the
 * draft.
 */
package com.syberia.dreamway.merchant.product.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.adapter.FragmentListPagerAdapter;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.editor.ProductUploader;
import com.syberia.dreamway.merchant.product.edit2.BasicInfoFragment;
import com.syberia.dreamway.merchant.product.edit2.DescriptionFragment;
import com.syberia.dreamway.merchant.product.edit2.PriceListFragment;
import com.syberia.dreamway.merchant.product.edit2.PriceRuleFragment;
import com.syberia.dreamway.presenter.ProductDetailPresenter;
import com.syberia.dreamway.views.MyViewPager;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 旅游产品编辑页
 */
public class TourismFragment extends BaseFragment<ProductDetailPresenter> implements StateCallback<ProductBean>,
        ProductWholeActivity.ChangeCheck {

    /**
     * Bundle key for the product id; the online flag is stored under the literal key "online".
     */
    private static final String pidKey = "pid_key";

    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    private TextView tabFourth;
    private MyViewPager pager;
    private String pid;
    /**
     * Passed unchanged into the load request, so it stays null when the fragment was made with
     * newInstance.
     */
    private String online;
    /**
     * The basic-info and price-list pages, held through their PageBackListener side so check can
     * make them flush their input.
     */
    private PageBackListener addPage;
    private PageBackListener pricePage;
    private final String tag = "TourismFragment";
    /**
     * Created only once a product has loaded; onDestroy releases it when set.
     */
    private ProductUploader uploader;

    /**
     * With no online flag, a later load request carries a null "online" value.
     */
    public static TourismFragment newInstance(String id) {
        TourismFragment fragmentB = new TourismFragment();
        Bundle args = new Bundle();
        args.putString(pidKey, id);
        fragmentB.setArguments(args);
        return fragmentB;
    }

    public static TourismFragment newInstanceWithOnline(String id, String online) {
        TourismFragment fragmentB = new TourismFragment();
        Bundle args = new Bundle();
        args.putString(pidKey, id);
        args.putString("online", online);
        fragmentB.setArguments(args);
        return fragmentB;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent; pid then stays null and initData skips loading, so the pages
        // start from an empty draft.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pid = bundle.getString(pidKey);
            online = bundle.getString("online");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tourism_product;
    }

    @Override
    protected void init(View root, Bundle savedInstanceState) {
        // initData uses pager, so initView must already have run; the listeners are attached after
        // the adapter is in place.
        initData();
        initListeners(root);
    }

    @Override
    protected void initView(View root) {
        pager = (MyViewPager) root.findViewById(R.id.fragment_tourism_product_vp_pager);
        pager.setCanScroll(true);
        tabFirst = (TextView) root.findViewById(R.id.activity_product_whole_tv_first);
        tabSecond = (TextView) root.findViewById(R.id.activity_product_whole_tv_second);
        tabThird = (TextView) root.findViewById(R.id.activity_product_whole_tv_third);
        tabFourth = (TextView) root.findViewById(R.id.activity_product_whole_tv_fourth);
    }

    @Override
    protected void initData() {
        BasicInfoFragment productAddF = new BasicInfoFragment();
        DescriptionFragment productContentF = new DescriptionFragment();
        PriceListFragment productPriceF = new PriceListFragment();
        PriceRuleFragment productRuleF = new PriceRuleFragment();
        addPage = productAddF;
        pricePage = productPriceF;
        // Clears the shared draft before the child pages read it, so values from a previously
        // edited product do not carry over into this one.
        ProductUploadBean.resetTour();
        ArrayList<Fragment> fragments;
        //查询商品
        if (pid != null) {
            LogUtil.verbose(tag, pid + "");
            Map<String, String> info = new HashMap<>();
            info.put("uid", UserSession.getCurrentUserInfo().getUid());
            info.put("id", pid);
            info.put("online", online);
            presenter = new ProductDetailPresenter(this);
            presenter.setParams(info);
            // The outcome comes back to this fragment's onResult or onFailed, since it was passed
            // to the presenter as its callback.
            presenter.loadData();
        }
        // The order here fixes the page indexes used by selectTab and goToNextPage: 0 basic info,
        // 1 description, 2 price list, 3 price rule.
        fragments = new ArrayList<>();
        fragments.add(productAddF);
        fragments.add(productContentF);
        fragments.add(productPriceF);
        fragments.add(productRuleF);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // A limit of 4 covers all three neighbours of any page, so every child page stays alive
        // while the user switches tabs, and check can always reach the pages it flushes.
        pager.setOffscreenPageLimit(4);
    }

    /**
     * Advances one page for indexes 0 to 2; for example goToNextPage(1) selects page 2, while a
     * call from the last page (3) does nothing.
     */
    public void goToNextPage(int from) {//跳到下一页
        if (from < 3) {
            selectTab(from + 1);
        }
    }

    protected void initListeners(View root) {
        tabFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        tabSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        tabThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        tabFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
            }
        });
        // Swiping routes the new position through selectTab, the same path a tab click takes, so
        // the tab colours follow the pager.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the label at the index the selected colour and resets the other three to the plain
     * colour, then moves the pager; an index outside 0 to 3 changes no colours but is still passed
     * to setCurrentItem.
     */
    public void selectTab(int from) {
        switch (from) {
            case 0:
                tabFirst.setTextColor(0xFF0FADFF);
                tabSecond.setTextColor(0xFF323232);
                tabThird.setTextColor(0xFF323232);
                tabFourth.setTextColor(0xFF323232);
                break;
            case 1:
                tabFirst.setTextColor(0xFF323232);
                tabSecond.setTextColor(0xFF0FADFF);
                tabThird.setTextColor(0xFF323232);
                tabFourth.setTextColor(0xFF323232);
                break;
            case 2:
                tabFirst.setTextColor(0xFF323232);
                tabSecond.setTextColor(0xFF323232);
                tabThird.setTextColor(0xFF0FADFF);
                tabFourth.setTextColor(0xFF323232);
                break;
            case 3:
                tabFirst.setTextColor(0xFF323232);
                tabSecond.setTextColor(0xFF323232);
                tabThird.setTextColor(0xFF323232);
                tabFourth.setTextColor(0xFF0FADFF);
                break;
        }
        pager.setCurrentItem(from);
    }

    @Override
    public boolean check(boolean showMsg) {
        // Each page writes its current input into the shared draft; the result is always true, so
        // this check never blocks the activity.
        if (addPage != null) addPage.handleBack(false);
        if (pricePage != null) pricePage.handleBack(false);
        return true;
    }

    //接口回调
    @Override
    public void onFailed(int message, Object extra, String result) {
        // A null error text shows an empty toast.
        String msg = result == null ? "" : result;
        showToast(msg);
    }

    @Override
    public void onResult(int message, Object extra, ProductBean result) {
        // Each loaded result gets a fresh uploader that replaces any earlier one in the field.
        uploader = new ProductUploader();
        uploader.submit(result, getActivity());
    }

    @Override
    public void onDestroy() {
        if (uploader != null) uploader.release();
        super.onDestroy();
    }

    /**
     * Implemented by child pages that copy their unsaved input into the shared draft when asked.
     */
    public interface PageBackListener {
        boolean handleBack(boolean showMsg);
    }
}
