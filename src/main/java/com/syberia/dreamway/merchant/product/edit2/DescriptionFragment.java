/*
 * Edits the second page of a tour product: a short feature text and the rich content, both stored
 * in the shared draft from ProductUploadBean.getTour(). The type's getOthers value decides whether
 * the feature area is shown. initData applies that rule again on every onStart and whenever a
 * TourTypeBean event arrives. Each text is edited in its own activity and returned through
 * onActivityResult. The next button requires saved basic info whose type matches the backup in
 * SavePresenter.savedTour and checks the content rules. It then uploads through SavePresenter and,
 * on success, moves the parent TourismFragment to the price list page.
 */
package com.syberia.dreamway.merchant.product.edit2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TourTypeBean;
import com.syberia.dreamway.merchant.presenter.SavePresenter;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.activities.second.ContentActivity;
import com.syberia.dreamway.merchant.product.activities.second.ProductFeatureActivity;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.editor.ProductCallback;
import com.syberia.dreamway.merchant.product.edit.TourismFragment;
import com.syberia.dreamway.views.RequiredTitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 商品描述与特色
 */

public class DescriptionFragment extends BaseFragment<SavePresenter> implements ProductCallback {

    private RequiredTitleView featureView;
    private RequiredTitleView contentsView;
    private View featureContainer;
    private View nextButton;

    /**
     * Request codes that tell the feature and content editors apart in onActivityResult.
     */
    private final int featureRequestCode = 110;
    private final int contentRequestCode = 220;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and unregistered in onDestroy.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_description;
    }

    @Override
    protected void init(View root, Bundle savedInstanceState) {
        presenter = new SavePresenter(this);
        bindListeners();
    }

    @Override
    protected void initView(View root) {
        featureContainer = root.findViewById(R.id.fragment_product_description_fl_feature);//特色区域
        featureView = (RequiredTitleView) root.findViewById(R.id.fragment_product_description_tsv_feature);//产品简述
        contentsView = (RequiredTitleView) root.findViewById(R.id.fragment_product_description_tv_contents);//图文详情
        nextButton = root.findViewById(R.id.fragment_product_description_btn_next);
    }

    protected void bindListeners() {
        featureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductFeatureActivity.class);//产品简述页
                // The current text is passed only when it is non-empty, so the editor otherwise
                // opens without it.
                if (!TextUtils.isEmpty(ProductUploadBean.getTour().getFeature())) {
                    intent.putExtra("product_feature", ProductUploadBean.getTour().getFeature());
                }
                startActivityForResult(intent, featureRequestCode);
            }
        });
        contentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContentActivity.class);//图文详情页
                if (!TextUtils.isEmpty(ProductUploadBean.getTour().getContents())) {
                    intent.putExtra("content", ProductUploadBean.getTour().getContents());
                }
                startActivityForResult(intent, contentRequestCode);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductUploadBean instance = ProductUploadBean.getTour();
                // Checks run in order. An empty draft id is reported as basic info not yet saved,
                // and the draft type must equal the saved backup's type. Type "3" needs content,
                // and any other type needs at least one of feature or content. For example, others
                // "1" with only a feature passes, while "3" with only a feature is rejected.
                if (TextUtils.isEmpty(instance.getId())) {//商品ID为空，基本信息尚未保存
                    showToast("请先保存基本信息");
                } else if (!ProductUploadBean.getTour().getType().equals(SavePresenter.savedTour.getType())) {
                    showToast("产品分类已改变，请先保存基本信息");//分类与已保存的不一致
                } else if ("3".equals(instance.getType().getOthers())
                        && TextUtils.isEmpty(instance.getContents())) {//图文详情没有输入内容
                    showToast(contentsView.getHintText());
                } else if (TextUtils.isEmpty(instance.getContents())
                        && TextUtils.isEmpty(instance.getFeature())) {//产品特点和图文详情都没有输内容
                    showToast("没有编辑产品特色或者产品详情");
                } else {
                    showLoading("");//加载等待对话框
                    ProductWholeActivity.isChanged = true;//修改过商品
                    // The button stays disabled until onFailed or onResult so a second tap cannot
                    // start another upload.
                    nextButton.setEnabled(false);//避免重复点击
                    presenter.uploadTourContents();//上传产品描述与特色信息
                }
            }
        });
    }

    @Subscribe
    public void onEventTourTypeChange(TourTypeBean tour) {
        initData();
    }

    /**
     * Refreshing on each start, before super.onStart, keeps the feature area in line with the
     * draft's current type, for example after the type was changed on the first page.
     */
    @Override
    public void onStart() {//刷新视图
        initData();
        super.onStart();
    }

    @Override
    protected void initData() {
        // Nothing is refreshed until the draft has a type with an others value.
        if (ProductUploadBean.getTour().getType() != null && ProductUploadBean.getTour().getType().getOthers() != null) {
            String others = ProductUploadBean.getTour().getType().getOthers();
            // Values "1" and "2" show the feature area and its text and "3" hides it; any other
            // value leaves the visibility as it was.
            if ("1".equals(others) || "2".equals(others)) {
                if (featureContainer.getVisibility() != View.VISIBLE) {
                    featureContainer.setVisibility(View.VISIBLE);//显示特点区域
                }
                String feat = ProductUploadBean.getTour().getFeature();//特色
                if (feat == null || feat.length() == 0) {
                } else {
                    featureView.setContentText(feat);
                }
            } else if ("3".equals(others)) {//隐藏特点区域
                if (featureContainer.getVisibility() != View.GONE) {
                    featureContainer.setVisibility(View.GONE);
                }
            }
            String contents = ProductUploadBean.getTour().getContents();//图文详情描述
            if (contents == null || contents.length() == 0) {
            } else {
                contentsView.setContentText("");
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    //修改商品请求回调
    @Override
    public void onFailed(int message, Object extra, String result) {
        hideLoading();//关闭等待对话框
        nextButton.setEnabled(true);
        // A null error text shows an empty toast.
        showToast(result == null ? "" : result);
    }

    @Override
    public void onResult(int message, Object extra, Object result) {
        hideLoading();
        nextButton.setEnabled(true);
        Fragment fragment = getParentFragment();
        showToastRes(R.string.save_succeed);
        // From index 1 this selects page 2, the price list.
        if (null != fragment) ((TourismFragment) fragment).goToNextPage(1);//跳转下一页
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//简述与详情编辑回调
        // An OK result without a feature extra clears the feature to an empty string in both the
        // view and the draft.
        if (requestCode == featureRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String event = data.getStringExtra("product_feature");//简述
                if (event != null) {
                    featureView.setContentText(event);
                    ProductUploadBean.getTour().setFeature(event);
                } else {
                    featureView.setContentText("");
                    ProductUploadBean.getTour().setFeature("");
                }
            }
        } else if (requestCode == contentRequestCode && resultCode == Activity.RESULT_OK) {//详情
            String intro = data.getStringExtra("content");
            // A missing content extra leaves the draft's content as it was.
            if (intro != null) {
                ProductUploadBean.getTour().setContents(intro);
                if (intro.length() != 0) {
                    contentsView.setContentText("");
                } else {
                    contentsView.setContentText("");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
