/*
 * Edits the first page of a tour product: title, type, pictures, departure and destinations, all
 * held in the shared draft returned by ProductUploadBean.getTour(). Each selector opens a picker
 * activity with its own request code, and onActivityResult copies the choice into the draft and
 * the view. initData redraws every field from the draft and runs again whenever a TourTypeBean
 * event arrives on the event bus. The next button validates the title and type and compares the
 * draft with the backup in SavePresenter.savedTour. It then either moves straight to the next page
 * or uploads through SavePresenter, whose onResult or onFailed re-enables the button.
 */
package com.syberia.dreamway.merchant.product.edit2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.beans.EventBusHelper;
import com.syberia.dreamway.beans.TourTypeBean;
import com.syberia.dreamway.merchant.main.activities.SelectPictureActivity;
import com.syberia.dreamway.merchant.presenter.SavePresenter;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.activities.first.DepartureDetailActivity;
import com.syberia.dreamway.merchant.product.activities.first.DestinationDetailActivity;
import com.syberia.dreamway.merchant.product.activities.first.ProductTypeActivity;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.editor.ProductCallback;
import com.syberia.dreamway.merchant.product.edit.TourismFragment;
import com.syberia.dreamway.views.RequiredTitleView;
import com.torsanor.afccutil.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * 商品基本信息填写页
 */
public class BasicInfoFragment extends BaseFragment<SavePresenter> implements TourismFragment.PageBackListener,
        ProductCallback {

    private EditText titleInput;
    private RequiredTitleView typeView;
    private RequiredTitleView picturesView;
    private RequiredTitleView departureView;
    private RequiredTitleView destinationView;
    private View nextButton;
    private final String tag = "addFragment";
    private final String departureKey = "departure";
    /**
     * The four request codes only need to differ from each other so onActivityResult can tell
     * which picker returned.
     */
    private int requestTypeCode = 100;
    private int requestPicturesCode = 200;
    private int requestDepartureCode = 300;
    private int requestDestinationCode = 400;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime so type changes reach this page even while it
        // is off screen; unregistered in onDestroy.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_add;
    }

    @Override
    protected void init(View root, Bundle savedInstanceState) {
        bindListeners();
        initData();
    }

    @Override
    protected void initData() {
        // The presenter reports back to this fragment, which implements ProductCallback.
        presenter = new SavePresenter(this);
        ProductUploadBean instance = ProductUploadBean.getTour();//当前编辑的商品
        titleInput.setText(instance.getTitle());
        // Only values that are set are written, so blank draft fields leave the view's current
        // text as it is.
        if (instance.getType() != null)
            typeView.setContentText(instance.getType().getTitle());//第一个分页分类

        if (instance.getPics() != null) {
            int picSize = instance.getPics().size();
            // An empty picture list shows nothing; otherwise the bare count is shown, e.g. 3
            // pictures show "3".
            if (picSize == 0) {//instance.getPics().size()为0判断
            } else {
                picturesView.setContentText(picSize + "");//图片数量
            }
        }
        ArrayList<Category> destination = instance.getDestination();//目的地
        if (destination == null || destination.size() == 0) { //为空判断
        } else {
            // One destination shows its classsys1 name; two or more show only the count, e.g.
            // three destinations show "3".
            if (destination.size() == 1) {
                destinationView.setContentText(destination.get(0).getClasssys1());//只有一个目的地显示名字
            } else {
                destinationView.setContentText(destination.size() + "");//多个目的地显示数量
            }
        }
        Category departure = instance.getDeparture();
        LogUtil.verbose(tag, "departure:" + (departure != null));
        if (departure != null && departure.getClasssys1() != null) {
            departureView.setContentText(departure.getClasssys1());//出发地名字
        }
    }

    /**
     * Fired when the tour type changes elsewhere; redrawing from the draft keeps this page
     * consistent with it.
     */
    @Subscribe
    public void onEventTourTypeChange(TourTypeBean tour) {//同步显示分页内容
        initData();
    }

    @Override
    protected void initView(View root) {
        titleInput = (EditText) root.findViewById(R.id.fragment_product_add_et_title);
        typeView = (RequiredTitleView) root.findViewById(R.id.fragment_product_add_type);//第一个分页分类
        picturesView = (RequiredTitleView) root.findViewById(R.id.fragment_product_add_tv_pictures);//图片数量
        departureView = (RequiredTitleView) root.findViewById(R.id.fragment_product_add_tv_departure); //出发地名字
        destinationView = (RequiredTitleView) root.findViewById(R.id.fragment_product_add_tv_destination);//目的地
        nextButton = root.findViewById(R.id.fragment_product_add_btn_next);
    }

    protected void bindListeners() {
        typeView.setOnClickListener(new View.OnClickListener() {//设置分类
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductTypeActivity.class);
                // The chosen type comes back as a parcelable extra named "selectType".
                startActivityForResult(intent, requestTypeCode);
            }
        });
        picturesView.setOnClickListener(new View.OnClickListener() {//选择图片
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
                // Asks the picker for 1 to 5 pictures and, when the draft already has pictures,
                // passes them so the picker starts from the current selection.
                intent.putExtra("picture_least", 1);
                intent.putExtra("picture_most", 5);
                if (ProductUploadBean.getTour().getPics() != null) {
                    intent.putExtra("pic_select", ProductUploadBean.getTour().getPics());
                }
                startActivityForResult(intent, requestPicturesCode);
            }
        });
        departureView.setOnClickListener(new View.OnClickListener() {//出发地选择页
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DepartureDetailActivity.class);
                // The current departure is handed to the picker so it can start from it.
                intent.putExtra(departureKey, ProductUploadBean.getTour().getDeparture());
                startActivityForResult(intent, requestDepartureCode);
            }
        });
        destinationView.setOnClickListener(new View.OnClickListener() {//目的地选择
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DestinationDetailActivity.class);
                startActivityForResult(intent, requestDestinationCode);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed title is written into the draft before any check: the text as typed,
                // otherwise an empty string when the backup has a title, otherwise null, so the
                // draft keeps the same null-or-empty form as the backup.
                final ProductUploadBean upInstance = ProductUploadBean.getTour();//当前编辑的商品
                ProductUploadBean backProduct = SavePresenter.savedTour;//备份的商品
                if (!TextUtils.isEmpty(titleInput.getText())) {
                    upInstance.setTitle(titleInput.getText().toString());
                } else if (SavePresenter.savedTour.getTitle() != null) {
                    upInstance.setTitle("");
                } else {
                    upInstance.setTitle(null);
                }
                // Checks run in order: missing type, then missing title, each showing that field's
                // hint as the message.
                if (upInstance.getType() == null) {//上传的商品分类
                    showToast(typeView.getHintText());
                } else if (TextUtils.isEmpty(titleInput.getText())) {
                    showToast(titleInput.getHint().toString());
                } else if (backProduct != null && upInstance.getType().equals(backProduct.getType())//分类没有改动
                        && (upInstance.getPics() != null ? upInstance.getPics().equals(backProduct.getPics())
                        : backProduct.getPics() == null)//图片没有改动
                        && (upInstance.getDeparture() != null ? upInstance.getDeparture().equals(backProduct.getDeparture())
                        : backProduct.getDeparture() == null)//出发地没有改动
                        && (upInstance.getDestination() != null ? upInstance.getDestination()
                        .equals(backProduct.getDestination()) : backProduct.getDestination() == null)//目的地没有改动
                        && upInstance.getTitle().equals(backProduct.getTitle())) {//标题没有改动
                    // Reached only when a backup exists and the type, pictures, departure,
                    // destinations and title all match it. A field matches when it is equal on
                    // both sides or null on both. The title cannot be null here because an empty
                    // one was rejected above. Nothing is uploaded and the page just advances.
                    returnToTourism();
                } else {
                    // Something differs, so the activity is marked changed and the button stays
                    // disabled until onFailed or onResult, which stops a second tap from starting
                    // another upload.
                    ProductWholeActivity.isChanged = true;
                    nextButton.setEnabled(false);
                    showLoading("");
                    presenter.uploadTourPics();
                }
            }
        });
    }

    private void returnToTourism() {
        Fragment fragment = getParentFragment();
        // Advancing from index 0 selects the description page; the cast requires this page to sit
        // inside a TourismFragment.
        if (null != fragment) ((TourismFragment) fragment).goToNextPage(0);//跳转下一页
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and unknown request codes, leave the draft and the views
        // unchanged.
        if (requestCode == requestTypeCode && resultCode == Activity.RESULT_OK) {//确定分类修改
            if (data != null) {
                ProductTypeBean selectType = data.getParcelableExtra("selectType");
                LogUtil.debug(tag, "TYPE: " + selectType);
                if (selectType != null) {//获得选中类型
                    ProductUploadBean.getTour().setType(selectType);//更新数据
                    typeView.setContentText(selectType.getTitle());
                }
            }
        } else if (requestCode == requestPicturesCode && resultCode == Activity.RESULT_OK) {//选择图片
            if (data != null) {
                ArrayList<String> picSelect = data.getStringArrayListExtra("pic_select");
                if (picSelect != null) {//获得选中图片
                    ProductUploadBean.getTour().setPics(picSelect);//保存选中图片
                    // After picking, the count is formatted through the picture_selected string
                    // resource, unlike initData, which shows the bare number.
                    picturesView.setContentText(getString(R.string.picture_selected, picSelect.size()));
                }
            }
        } else if (requestCode == requestDepartureCode && resultCode == Activity.RESULT_OK) {
            // The departure is read back from the draft, not from the result intent.
            Category departure = ProductUploadBean.getTour().getDeparture();
            if (departure != null) {
                departureView.setContentText(departure.getClasssys1());
            }
        } else if (requestCode == requestDestinationCode && resultCode == Activity.RESULT_OK) {
            // Destinations are also read from the draft and shown with the same name-or-count rule
            // as initData.
            ArrayList<Category> destinations = ProductUploadBean.getTour().getDestination();
            if (destinations == null || destinations.size() == 0) { //为空判断
            } else {
                if (destinations.size() == 1) {
                    destinationView.setContentText(destinations.get(0).getClasssys1());//只有一个目的地显示名字
                } else {
                    destinationView.setContentText(destinations.size() + "");//多个目的地显示数量
                }
            }
        }
    }


    @Override
    public boolean handleBack(boolean showMsg) {
        // Applies the same title rule as the next button but without any validation: a blank title
        // becomes null when the backup title is null and an empty string otherwise. Always returns
        // true.
        if (TextUtils.isEmpty(titleInput.getText())) {
            if (SavePresenter.savedTour.getTitle() == null) {
                ProductUploadBean.getTour().setTitle(null);
            } else {
                ProductUploadBean.getTour().setTitle("");
            }
        } else {
            ProductUploadBean.getTour().setTitle(titleInput.getText().toString());
        }
        return true;
    }

    @Override
    public void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    //保存请求回调
    @Override
    public void onFailed(int message, Object extra, String result) {
        hideLoading();
        nextButton.setEnabled(true);
        // A null error text falls back to the generic network failure message.
        showToast(result == null ? getString(R.string.net_fail) : result);
    }

    @Override
    public void onResult(int message, Object extra, Object result) {
        hideLoading();
        nextButton.setEnabled(true);
        showToastRes(R.string.save_succeed);
        // A successful upload moves on to the description page.
        returnToTourism();//跳转下一页
    }
}
