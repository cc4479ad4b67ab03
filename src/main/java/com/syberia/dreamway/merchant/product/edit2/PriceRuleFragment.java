/*
 * Edits three text fields of the tour in ProductUploadBean.getTour(): the cost included, the cost
 * not included, and an explanation stored through setQuxiaoydxz. Each field opens
 * ProductFeatureActivity with a TYPE code and its current text. onActivityResult writes the
 * returned "product_feature" string into both the tour and the matching RequiredTitleView.
 * refreshViews redraws from the tour on each onStart and on each TourTypeBean event, and hides the
 * two cost fields when the type id is "3". Saving calls SavePresenter.saveTourCostInfo; onResult
 * ends the host activity with RESULT_OK, and onFailed re-enables the button.
 */
package com.syberia.dreamway.merchant.product.edit2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TourTypeBean;
import com.syberia.dreamway.merchant.presenter.SavePresenter;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.activities.second.ProductFeatureActivity;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.editor.ProductCallback;
import com.syberia.dreamway.views.RequiredTitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 费用包含、费用不包含及说明的编辑页
 */
public class PriceRuleFragment extends BaseFragment<SavePresenter> implements ProductCallback {

    private RequiredTitleView includeView;
    private RequiredTitleView concludeView;
    private RequiredTitleView explainView;
    private View feeLayout;
    private View saveButton;

    /**
     * Sent as the "TYPE" extra so ProductFeatureActivity can tell which of the three texts it is
     * editing.
     */
    private int TYPE_INCLUDE = 1;
    private int TYPE_CONCLUDE = 2;
    private int TYPE_EXPLAIN = 3;

    /**
     * Each editor launch uses its own code so onActivityResult can route the returned text to the
     * right field. The three values must stay distinct.
     */
    private int REQUEST_INCLUDE = 112;
    private int REQUEST_CONCLUDE = 223;
    private int REQUEST_EXPLAIN = 334;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so type changes redraw the fields.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_price_rule;
    }

    @Override
    protected void initEvent(View rootView) {
        presenter = new SavePresenter(this);
        setListeners(rootView);
    }

    @Override
    protected void initView(View rootView) {
        includeView = (RequiredTitleView)rootView.findViewById(R.id.fragment_price_rule_tv_include);
        concludeView = (RequiredTitleView)rootView.findViewById(R.id.fragment_price_rule_tv_conclude);
        explainView = (RequiredTitleView)rootView.findViewById(R.id.fragment_price_rule_tv_explain);
        feeLayout = rootView.findViewById(R.id.fragment_price_rule_ll_fee);
        saveButton = rootView.findViewById(R.id.fragment_product_price_rule_btn_save);
    }

    protected void refreshViews() {
        // A missing type counts as "not 3", so the cost fields stay visible. Null cost values
        // leave whatever text the views already show.
        if (ProductUploadBean.getTour().getType() == null
                || !"3".equals(ProductUploadBean.getTour().getType().getId())) {
            if (feeLayout.getVisibility() != View.VISIBLE)  feeLayout.setVisibility(View.VISIBLE);
            if (ProductUploadBean.getTour().getCostInclude() != null)
                includeView.setContentText(ProductUploadBean.getTour().getCostInclude());
            if (ProductUploadBean.getTour().getCostNoInclude() != null)
                concludeView.setContentText(ProductUploadBean.getTour().getCostNoInclude());
        } else {
            // Hiding the fee layout leaves the tour's cost values unchanged; they are only hidden.
            if (feeLayout.getVisibility() != View.GONE)  feeLayout.setVisibility(View.GONE);
        }
        // The explanation row is refreshed in every case, whichever branch ran above.
        explainView.setContentText(ProductUploadBean.getTour().getQuxiaoydxz());
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INCLUDE
                && resultCode == Activity.RESULT_OK
                && data != null) {
            String include = data.getStringExtra("product_feature");
            // An empty or missing result clears both the tour value and the view to "", so the two
            // stay in agreement.
            if (!TextUtils.isEmpty(include)) {
                ProductUploadBean.getTour().setCostInclude(include);
                includeView.setContentText(include);
            } else {
                ProductUploadBean.getTour().setCostInclude("");
                includeView.setContentText("");
            }
        } else if (requestCode == REQUEST_CONCLUDE
                && resultCode == Activity.RESULT_OK
                && data != null) {
            String conclude = data.getStringExtra("product_feature");
            if (!TextUtils.isEmpty(conclude)) {
                ProductUploadBean.getTour().setCostNoInclude(conclude);
                concludeView.setContentText(conclude);
            } else {
                ProductUploadBean.getTour().setCostNoInclude(conclude);
                concludeView.setContentText("");
            }
        } else if (requestCode == REQUEST_EXPLAIN
                && resultCode == Activity.RESULT_OK
                && data != null) {
            String explain = data.getStringExtra("product_feature");
            // Only null is mapped to ""; an empty string is stored as returned, which gives the
            // same result.
            if (explain != null) {
                ProductUploadBean.getTour().setQuxiaoydxz(explain);
                explainView.setContentText(explain);
            } else {
                ProductUploadBean.getTour().setQuxiaoydxz("");
                explainView.setContentText("");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onEventTourTypeChange(TourTypeBean tour) {
        refreshViews();
    }

    protected void setListeners(View rootView) {
        includeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two cost editors need a product type first; the explanation editor below has
                // no such check.
                if (ProductUploadBean.getTour().getType() == null) {
                    showToast("请先选择产品分类");
                    return;
                }
                Intent intent = new Intent(getActivity(), ProductFeatureActivity.class);
                // Prefills the editor from the tour's stored value, but only when the view
                // currently shows text.
                if (!TextUtils.isEmpty(includeView.getText()))
                    intent.putExtra("product_feature", ProductUploadBean.getTour().getCostInclude());
                intent.putExtra("TYPE", TYPE_INCLUDE);
                startActivityForResult(intent, REQUEST_INCLUDE);
            }
        });

        concludeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProductUploadBean.getTour().getType() == null) {
                    showToast("请先选择产品分类");
                    return;
                }
                Intent intent = new Intent(getActivity(), ProductFeatureActivity.class);
                if (!TextUtils.isEmpty(concludeView.getText()))
                    intent.putExtra("product_feature", ProductUploadBean.getTour().getCostNoInclude());
                intent.putExtra("TYPE", TYPE_CONCLUDE);
                startActivityForResult(intent, REQUEST_CONCLUDE);
            }
        });

        explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductFeatureActivity.class);
                // Unlike the cost editors, the explanation prefill is taken from the view's text.
                if (!TextUtils.isEmpty(explainView.getText()))
                    intent.putExtra("product_feature", explainView.getText());
                intent.putExtra("TYPE", TYPE_EXPLAIN);
                startActivityForResult(intent, REQUEST_EXPLAIN);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cost info can only be saved once the tour has an id from saving its basic
                // information.
                if (TextUtils.isEmpty(ProductUploadBean.getTour().getId())) {
                    showToast("请先保存基本信息");
                    return;
                }
                // The type must match the last saved tour's type, so cost info is not saved
                // against a category change that has not been saved yet.
                if (!ProductUploadBean.getTour().getType().equals(SavePresenter.savedTour.getType())) {
                    showToast("产品分类已改变，请先保存基本信息");
                    return;
                }
                ProductWholeActivity.isChanged = true;
                showLoading("正在保存");
                // Disabled until the presenter answers, so only one save runs at a time.
                saveButton.setEnabled(false);
                presenter.saveTourCostInfo();
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFailed(int code, Object tag, String msg) {
        hideLoading();
        // Re-enabling lets the user retry; a null message falls back to a generic save-failed
        // text.
        saveButton.setEnabled(true);
        showToast(msg == null ? "保存失败" : msg);
    }

    @Override
    public void onResult(int code, Object tag, Object data) {
        hideLoading();
        saveButton.setEnabled(true);
        showToast(R.string.save_succeed);
        // The callback may arrive after the fragment is detached, when getActivity() cannot be
        // used to finish the screen.
        if (isAdded()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
