/*
 * Hosts a tour-product editor and a goods editor as two fragments in one container, with two tab
 * views switching between them. Each fragment is created on its first selection and afterwards
 * only hidden or shown, so its edits survive tab switches. On back, the current upload bean from
 * ProductUploadBean is compared by equals against the copy last saved in SavePresenter: equal data
 * exits at once, different data opens a save prompt. Static change flags decide whether RESULT_OK
 * goes back to the caller, and onDestroy resets every piece of shared static state. Results from
 * started activities are passed down through the fragment tree.
 */
package com.syberia.dreamway.merchant.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.presenter.SavePresenter;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.edit.GoodsEditFragment;
import com.syberia.dreamway.merchant.product.edit.TourismFragment;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.dialog.ChooseDialog;

import java.util.List;

public class ProductWholeActivity extends BaseActivity {

    private final String TAG = "WholeActivity";

    private TextView titleView;
    private View titleBar;

    private View tourTab;
    private View goodsTab;

    private View tourView;
    private View goodsView;

    private FragmentManager fragmentManager;

    private GoodsEditFragment goodsFragment;
    private TourismFragment tourFragment;

    private String productId;

    /**
     * The same objects as tourFragment and goodsFragment, seen through ChangeCheck; each is set
     * only when its fragment is created in switchTab.
     */
    private ChangeCheck tourCallback;
    private ChangeCheck goodsCallback;


    /**
     * Static, so code without a reference to this activity can set them; they are read only on
     * exit to choose whether RESULT_OK is returned, and cleared in onDestroy.
     */
    public static boolean isChanged = false;
    public static boolean isGoodsChanged = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_whole;
    }

    @Override
    protected void initView() {
        tourTab = findViewById(R.id.activity_product_whole_fl_tour);
        goodsTab = findViewById(R.id.activity_product_whole_fl_goods);
        titleBar = findViewById(R.id.activity_product_whole_rl_title);
        titleView = (TextView) findViewById(R.id.activity_product_whole_tv_title);
        tourView = findViewById(R.id.activity_product_whole_v_tour);
        goodsView = findViewById(R.id.activity_product_whole_v_goods);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        // The tour tab is the default when the caller passes no isTourPro flag; online is handed
        // unchanged to the factory of the first fragment shown.
        boolean defaultIsTour = intent.getBooleanExtra("isTourPro", true);
        productId = intent.getStringExtra("productId");
        String online = intent.getStringExtra("online");

        // A productId marks an existing product: the tab bar is hidden so only one kind can be
        // edited, and a fixed title naming that kind is shown instead.
        if (productId != null) {
            titleBar.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            if (defaultIsTour) {
                titleView.setText("旅游产品");
            } else {
                titleView.setText("商品");
            }
        }

        switchTab(defaultIsTour, online);
    }

    @Override
    protected void initListeners() {
        tourTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tab is disabled and the other enabled, so a second tap on the active
                // tab fires no click; fragments created from a tab tap always get online "0".
                tourTab.setEnabled(false);
                goodsTab.setEnabled(true);
                switchTab(true, "0");
            }
        });

        goodsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsTab.setEnabled(false);
                tourTab.setEnabled(true);
                switchTab(false, "0");
            }
        });
    }

    @Override
    public void onBackEvent(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The goods branch is taken only when that fragment exists and is visible; every other
        // case, including no goods fragment yet, takes the tour branch.
        if (goodsFragment != null && !goodsFragment.isHidden()) {
            // check(false) runs before the equals comparison; its boolean result is not used here.
            goodsCallback.check(false);
            LogUtil.verbose(TAG, "isGoodsChanged:" + isGoodsChanged);
            if (ProductUploadBean.getGoods().equals(SavePresenter.savedGoods)) {
                exitGoods();
            } else {
                showSaveDialog(false);
            }
        } else {
            tourCallback.check(false);
            LogUtil.verbose(TAG, "isChanged:" + isChanged);
            if (ProductUploadBean.getTour().equals(SavePresenter.savedTour)) {
                exitTour();
            } else {
                showSaveDialog(true);
            }
        }
    }

    private void showSaveDialog(final boolean isTour) {
        // Only the left choice (clickRight false) exits and drops the edits, routed by isTour to
        // the matching exit method; the right choice exits nothing.
        DialogHelper.getInstance().createChooseDialog("内容已修改，是否保存？", "不保存", "返回保存",
                this, R.layout.dialog_choose, new ChooseDialog.OnChooseListener() {
            @Override
            public void onChoose(ChooseDialog dialog, boolean clickRight) {
                if (!clickRight) {
                    if (isTour)
                        exitTour();
                    else
                        exitGoods();
                }
            }
        }).show();
    }

    /**
     * Calls super.onBackPressed rather than this class's override, so the change check above is
     * not run a second time.
     */
    private void exitTour() {
        if (isChanged)
            setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void exitGoods() {
        if (isGoodsChanged)
            setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Both tabs follow the same steps: show this tab's indicator, make the other indicator
     * INVISIBLE (keeping its layout space, unlike GONE), add this fragment if it is new, hide the
     * other if it exists, then show and commit in one transaction.
     */
    private void switchTab(boolean isTour, String online) {
        FragmentTransaction mFt = fragmentManager.beginTransaction();
        if (isTour) {
            if (tourView.getVisibility() != View.VISIBLE) {
                tourView.setVisibility(View.VISIBLE);
            }
            if (goodsView.getVisibility() != View.INVISIBLE) {
                goodsView.setVisibility(View.INVISIBLE);
            }
            if (tourFragment == null) {
                tourFragment = TourismFragment.newInstanceWithOnline(productId, online);
                tourCallback = tourFragment;
                mFt.add(R.id.activity_product_whole_fl_content, tourFragment);
            }
            if (goodsFragment != null) {
                mFt.hide(goodsFragment);
            }
            mFt.show(tourFragment).commit();
        } else {
            if (tourView.getVisibility() != View.INVISIBLE) {
                tourView.setVisibility(View.INVISIBLE);
            }
            if (goodsView.getVisibility() != View.VISIBLE) {
                goodsView.setVisibility(View.VISIBLE);
            }
            if (goodsFragment == null) {
                goodsFragment = GoodsEditFragment.newInstance(productId, online);
                goodsCallback = goodsFragment;
                mFt.add(R.id.activity_product_whole_fl_content, goodsFragment);
            }
            if (tourFragment != null) {
                mFt.hide(tourFragment);
            }
            mFt.show(goodsFragment).commit();
        }
    }


    // Requests started from fragments carry the fragment index in the upper 16 bits;
    // the result is handed on to all (nested) fragments with the lower 16 bits.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: 0x00020005 gives index 2, then 1, and every fragment receives 5. A plain code
        // such as 5 gives index 0 and is dropped. A negative code shifts to a negative index and
        // is logged and dropped. Past that check the index is not used, so the result reaches
        // every fragment, not only the one it names.
        FragmentManager fm = getSupportFragmentManager();
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            if (fm.getFragments() == null || index < 0) {
                LogUtil.debug(TAG, "Activity result fragment index out of range: 0x"
                        + Integer.toHexString(requestCode));
                return;
            }
            List<Fragment> fms = fm.getFragments();
            dispatchToFragments(fms, requestCode, resultCode, data);
        }
    }

    private void dispatchToFragments(List<Fragment> fms, int requestCode, int resultCode, Intent data) {
        for (Fragment f : fms) {
            if (f != null) {
                dispatchToFragment(f, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Depth first: a fragment gets the masked code before its children, and the unmasked code is
     * passed down so each level masks it again.
     */
    private void dispatchToFragment(Fragment frag, int requestCode,
                                    int resultCode, Intent data) {
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            dispatchToFragments(frags, requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        // The flags, beans and saved copies are static and outlive this activity; resetting them
        // here makes the next opening compare fresh, empty beans in onBackPressed.
        super.onDestroy();
        isChanged = false;
        isGoodsChanged = false;
        ProductUploadBean.resetGoods();
        ProductUploadBean.resetTour();
        SavePresenter.savedTour = new ProductUploadBean();
        SavePresenter.savedGoods = new ProductUploadBean();
    }

    /**
     * Implemented by both edit fragments, since each is assigned to a ChangeCheck field when
     * created.
     */
    public interface ChangeCheck {
        boolean check(boolean show);
    }

}
