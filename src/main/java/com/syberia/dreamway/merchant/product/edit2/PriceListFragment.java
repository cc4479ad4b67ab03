/*
 * Edits the pricing of the tour held in ProductUploadBean.getTour(), the same object the save
 * presenter uploads. The value of the tour type's getOthers() picks the layout: "1" shows a list
 * of prices backed by PriceListAdapter, "2" shows a single PriceDetailForm bound to the first
 * price, and no type hides both. The view reloads on each onStart, and again with the refresh flag
 * whenever a TourTypeBean event arrives on the event bus. handleBack gathers the prices into the
 * tour and, when upload is requested, calls SavePresenter.uploadTourPrices. The presenter answers
 * through onResult or onFailed: both re-enable the next button, and success calls goToNextPage(2)
 * on the parent TourismFragment.
 */
package com.syberia.dreamway.merchant.product.edit2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TourTypeBean;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.merchant.presenter.SavePresenter;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.activities.third.PriceDetailActivity;
import com.syberia.dreamway.merchant.product.adapter.PriceListAdapter;
import com.syberia.dreamway.merchant.product.beans.PriceDetail;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.edit.TourismFragment;
import com.syberia.dreamway.merchant.product.editor.PriceDetailForm;
import com.syberia.dreamway.merchant.product.editor.ProductCallback;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 产品定价信息
 */
public class PriceListFragment extends BaseFragment<SavePresenter> implements TourismFragment.PageBackListener, ProductCallback{

    private View addPriceView;
    private ListView addedPriceList;
    private View gentuanyouView;
    private View priceDetailRoot;
    private PriceListAdapter priceAdapter;
    private View nextButton;
    private PriceDetailForm priceDetailController;

    /**
     * Request code for PriceDetailActivity started from addPriceView; onActivityResult matches it
     * to append the returned price to the list.
     */
    private final int addPriceRequestCode = 111;

    private final String TAG = "PriceListAdapter";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so type-change events reach this fragment for its
        // whole lifetime. That is why loadPriceData checks isAdded first.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_price;
    }

    @Override
    protected void initEvent(View rootView) {
        // The presenter reports upload outcomes back to this fragment through ProductCallback's
        // onResult and onFailed.
        presenter = new SavePresenter(this);
        setListeners();
    }

    @Override
    protected void initView(View rootView) {
        addPriceView = rootView.findViewById(R.id.fragment_product_price_ll_add);
        addedPriceList = (ListView) rootView.findViewById(R.id.fragment_product_add_price_rv_added_prices);
        addedPriceList.setFocusable(false);
        gentuanyouView = rootView.findViewById(R.id.fragment_product_price_ll_gentuanyou);

        priceDetailRoot = rootView.findViewById(R.id.part_price_detail_ll_root);
        nextButton = rootView.findViewById(R.id.fragment_product_price_btn_next);
    }

    protected void setListeners() {
        addPriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PriceDetailActivity.class);
                startActivityForResult(intent, addPriceRequestCode);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductUploadBean tour = ProductUploadBean.getTour();
                // A tour without an id has never been saved, so its prices have no record to
                // attach to.
                if (TextUtils.isEmpty(tour.getId())) {
                    showToast("请先保存基本信息");
                    return;
                }
                // A null type is let through on purpose: handleBack(true) then shows the "choose a
                // category" toast and returns false, so nothing is uploaded.
                if (tour.getType() == null || tour.getType().equals(SavePresenter.savedTour.getType())) {
                    handleBack(true);
                    return;
                }
                showToast("产品分类已改变，请先保存基本信息");
            }
        });
    }

    @Subscribe
    public void onEventTourTypeChange(TourTypeBean tour) {
        // Passes true so PriceDetailForm.setPriceDetail knows the data is reloaded after a type
        // change, not a first show.
        loadPriceData(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadPriceData(false);
    }

    private void loadPriceData(boolean isRefresh) {
        LogUtil.verbose(TAG, "initData : ");
        // Event-bus callbacks can arrive while the fragment is detached, when getActivity() and
        // the views cannot be used.
        if (!isAdded()) return;
        if (ProductUploadBean.getTour().getType() == null) {
            // Mode 4 falls into the default branch, hiding both the list and the form.
            switchPriceMode(4);
            return;
        }
        ArrayList<PriceDetail> prices = ProductUploadBean.getTour().getPriceDetails();
        if (prices == null) {
            // The new list is stored on the tour so later getPriceDetails calls, such as the size
            // check in handleBack, get a non-null list.
            prices = new ArrayList<>();
            ProductUploadBean.getTour().setPriceDetails(prices);
        }
        String type = ProductUploadBean.getTour().getType().getOthers();
        LogUtil.verbose(TAG, "initData : type:" + type);
        if ("1".equals(type)) {
            switchPriceMode(1);
            // The adapter is built once and reused; later loads only hand it the current price
            // list.
            if (priceAdapter == null) {
                priceAdapter = new PriceListAdapter(getActivity(), this);
                addedPriceList.setAdapter(priceAdapter);
            }
            priceAdapter.setPrices(prices);
        } else if ("2".equals(type)) {
            switchPriceMode(2);
            if (priceDetailController == null) {
                priceDetailController = new PriceDetailForm(priceDetailRoot, (BaseActivity) getActivity(), this, false);
            }
            // Only the first price feeds the form; with an empty list the form keeps whatever it
            // already shows.
            if (prices.size() != 0)
                priceDetailController.setPriceDetail(prices.get(0), isRefresh);
        }
    }

    private void switchPriceMode(int which) {
        switch (which) {
            case 1:
                // Visibility is set only when it differs, so repeated reloads skip redundant view
                // updates.
                if (gentuanyouView.getVisibility() != View.VISIBLE) gentuanyouView.setVisibility(View.VISIBLE);
                if (priceDetailRoot.getVisibility() != View.GONE) priceDetailRoot.setVisibility(View.GONE);
                break;
            case 2:
                if (gentuanyouView.getVisibility() != View.GONE) gentuanyouView.setVisibility(View.GONE);
                if (priceDetailRoot.getVisibility() != View.VISIBLE) priceDetailRoot.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
            default:
                if (gentuanyouView.getVisibility() != View.GONE) gentuanyouView.setVisibility(View.GONE);
                if (priceDetailRoot.getVisibility() != View.GONE) priceDetailRoot.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.verbose(TAG, "ProductPriceFragment:requestCode" + requestCode + ";resultCode" + resultCode);
        // In form mode every OK result that carries data is forwarded to the form, whatever its
        // request code, so the form can handle its own requests. The list-specific checks below
        // still run afterwards.
        if (resultCode == Activity.RESULT_OK && data != null
                && ProductUploadBean.getTour().getType() != null
                && "2".equals(ProductUploadBean.getTour().getType().getOthers())
                && priceDetailController != null) {
            priceDetailController.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == addPriceRequestCode
                && resultCode == Activity.RESULT_OK
                && data != null) {
            PriceDetail price = data.getParcelableExtra("priceDetail");
            LogUtil.debug(TAG, "onActivityResult: price:" + price);
            if (price != null) {
                LogUtil.verbose(TAG, "添加");
                priceAdapter.addPrice(price);
            }
        } else if (requestCode == 222
                && resultCode == Activity.RESULT_OK
                && data != null) {
            PriceDetail price = data.getParcelableExtra("priceDetail");
            int position = data.getIntExtra("pricePosition", -1);
            if (position != -1 && price != null) {
                priceAdapter.replacePrice(position, price);
            }
        }
    }

    @Override
    protected void showToast(String message) {
        // Toasts need an attached activity; when detached the message is dropped.
        if (isAdded()) {
            ToastUtil.showShort(getActivity(), message);
        }
    }

    private void savePrices() {
        // Marks the whole product as modified before the upload starts.
        ProductWholeActivity.isChanged = true;
        showLoading("正在保存");
        // Disabled until onResult or onFailed re-enables it, so only one upload runs at a time.
        nextButton.setEnabled(false);
        // In list mode the adapter's prices replace the tour's list before upload. In form mode
        // the callback in handleBack has already put the form's price at index 0.
        if ("1".equals(ProductUploadBean.getTour().getType().getOthers())) {
            ProductUploadBean.getTour().setPriceDetails(priceAdapter.getPrices());
        }
        presenter.uploadTourPrices();
    }

    @Override
    public boolean handleBack(final boolean upload) {
        // Returns false only when no type or getOthers() value is set. Otherwise it returns true
        // at once, even though in form mode the save may happen later inside the callback.
        ProductTypeBean type = ProductUploadBean.getTour().getType();
        if (type == null || type.getOthers() == null) {
            if (upload)
                showToast("请选择产品分类");
            return false;
        }
        if ("2".equals(type.getOthers())) {
            // getFinalPrice delivers the price asynchronously; a null price stops here with no
            // save. A non-null price replaces slot 0 or is appended: [A, B] becomes [P, B], while
            // [] becomes [P].
            priceDetailController.getFinalPrice(upload, new PriceDetailForm.PriceDetailCallback() {
                @Override
                public void onResult(PriceDetail price) {
                    if (price == null) return;
                    LogUtil.debug(TAG, "onGetPrice: " + price);
                    ArrayList<PriceDetail> pricefs = ProductUploadBean.getTour().getPriceDetails();
                    if (pricefs.size() != 0) {
                        pricefs.remove(0);
                        pricefs.add(0, price);
                    } else {
                        pricefs.add(price);
                    }
                    if (upload) savePrices();
                }
            });
        } else {
            // For any other type there is nothing to collect here, so the tour is uploaded as it
            // stands.
            if (upload) {
                savePrices();
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        // The adapter exists only if list mode was ever shown.
        if (priceAdapter != null)
            priceAdapter.release();
        super.onDestroy();
    }

    @Override
    public void onFailed(int code, Object tag, String msg) {
        hideLoading();
        nextButton.setEnabled(true);
        // Shows the presenter's message when it has one, else a generic save-failed text.
        showToast(msg == null ? "保存失败" : msg);
    }

    @Override
    public void onResult(int code, Object tag, Object data) {
        hideLoading();
        nextButton.setEnabled(true);
        // Moves on only when this fragment is nested; the parent is assumed to be a
        // TourismFragment.
        Fragment parent = getParentFragment();
        if (parent != null) {
            ((TourismFragment)parent).goToNextPage(2);
        }
    }
}
