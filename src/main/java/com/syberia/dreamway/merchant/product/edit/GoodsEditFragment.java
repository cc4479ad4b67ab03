/*
 * Edits one goods draft, held in the static ProductUploadBean.getGoods(), and uploads it. initData
 * resets that draft and, when an id was passed, asks ProductDetailPresenter for the product. The
 * result goes to GoodsFiller, and fillViews then copies the draft into the form and stores a
 * baseline in SavePresenter.savedGoods. Picker activities return through onActivityResult, which
 * writes each choice into the draft and its first PriceDetail. Saving runs check(true) to copy the
 * typed fields and validate them, then submitGoods compares the draft with the baseline before
 * SavePresenter uploads it through uploadCallback.
 */
package com.syberia.dreamway.merchant.product.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseFragment;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.presenter.SavePresenter;
import com.syberia.dreamway.merchant.main.activities.SelectPictureActivity;
import com.syberia.dreamway.merchant.product.activities.ProductWholeActivity;
import com.syberia.dreamway.merchant.product.activities.carriage.CarriageActivity;
import com.syberia.dreamway.merchant.product.activities.first.CountrySelectActivity;
import com.syberia.dreamway.merchant.product.activities.first.ProductTypeActivity;
import com.syberia.dreamway.merchant.product.activities.second.ContentActivity;
import com.syberia.dreamway.merchant.product.beans.PriceBean;
import com.syberia.dreamway.merchant.product.beans.PriceDetail;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.beans.TransFee;
import com.syberia.dreamway.merchant.product.editor.GoodsFiller;
import com.syberia.dreamway.merchant.product.editor.ProductCallback;
import com.syberia.dreamway.presenter.ProductDetailPresenter;
import com.syberia.dreamway.views.RequiredEditView;
import com.syberia.dreamway.views.RequiredTitleView;
import com.torsanor.afccutil.dialog.ChooseDialog;
import com.torsanor.afccutil.net.NetworkUtil;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加商品界面的Fragment
 */
public class GoodsEditFragment
        extends BaseFragment<ProductDetailPresenter>
        implements StateCallback<ProductBean>, ProductWholeActivity.ChangeCheck {
    /**
     * Tag used for every LogUtil call in this fragment.
     */
    private final String logTag = "GoodsEdit";
    /**
     * Request codes tell onActivityResult which picker returned, so each value must differ from
     * the others.
     */
    private final int  typeRequestCode     = 10;
    private final int  picRequestCode      = 20;
    private final int  contentRequestCode  = 30;
    private final int  unitRequestCode     = 40;
    private final int  currencyRequestCode = 50;
    private final int  carriageRequestCode = 60;
    /**
     * Fixed labels shown instead of the picked data when carriage or content has been set.
     */
    private final String carriageSetText   = "已选择配送条件";
    private final String contentFilledText = "已填入内容";
    // 视图
    private RequiredTitleView typeView;
    /**
     * Title views show a picked value through setContentText and open a picker when clicked. Their
     * getHintText doubles as the toast text when a required choice is missing.
     */
    private RequiredTitleView picView;
    private RequiredTitleView introView;
    private RequiredTitleView unitView;
    private RequiredTitleView currencyView;
    private RequiredTitleView carriageView;
    /**
     * Typed fields; check reads their text into the draft, so the draft is only up to date after a
     * check call.
     */
    private RequiredEditView      titleView;
    private RequiredEditView      normsView;
    private RequiredEditView      brandView;
    /**
     * The price field's emptiness decides in check whether unit, currency and stock are kept at
     * all.
     */
    private EditText      priceView;
    private RequiredEditView      stockView;
    private View          saveButton;
    // 数据
    private String                 goodsId;
    /**
     * Both come from the arguments; a null goodsId means new goods, so nothing is loaded.
     */
    private String                 online;
    /**
     * Built in the constructor and handed to SavePresenter in initData.
     */
    private ProductCallback        uploadCallback;
    /**
     * Created only when a product result arrives, so it stays null for new goods; onDestroy
     * releases it if set.
     */
    private GoodsFiller            goodsLoader;
    /**
     * Also released in onDestroy; created in initData.
     */
    private SavePresenter goodsSubmitter;

    /**
     * Arguments are set only for a non-null goodsId, so with null the online value is dropped too
     * and onCreate leaves both fields null.
     */
    public static GoodsEditFragment newInstance(String goodsId, String online) {
        GoodsEditFragment fragment = new GoodsEditFragment();
        if (goodsId != null) {
            Bundle args = new Bundle();
            args.putString("goods_bean", goodsId);
            args.putString("online", online);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The callback uses saveButton, which initView assigns, so upload results assume the view has
     * already been created.
     */
    public GoodsEditFragment() {
        // 商品上传结果回调
        uploadCallback = new ProductCallback() {
            @Override
            public void onFailed(int code, Object tag, String msg) {
                dismissLoading();
                saveButton.setEnabled(true);
                if (msg != null) {
                    showToast(msg);
                } else if (isAdded()) {
                    showToast(getString(R.string.upload_fail));
                }
            }

            @Override
            public void onResult(int tag, Object object, Object bean) {
                dismissLoading();
                showToast(R.string.succeed);
                saveButton.setEnabled(true);
                LogUtil.verbose(logTag, "上传成功");
                if (isAdded()) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }

            // Upload progress is ignored.
            @Override
            public void onStateChanged(int progress) {}
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            goodsId = args.getString("goods_bean");
            online = args.getString("online");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_normal;
    }

    @Override
    protected void initView(View view) {
        titleView = (RequiredEditView) view.findViewById(R.id.activity_product_normal_rtv_title);
        typeView = (RequiredTitleView) view.findViewById(R.id.activity_product_normal_rtv_type);
        picView = (RequiredTitleView) view.findViewById(R.id.activity_product_normal_rtv_pic);
        normsView = (RequiredEditView) view.findViewById(R.id.activity_product_normal_rtv_standard);
        brandView = (RequiredEditView) view.findViewById(R.id.activity_product_normal_rtv_brand);
        introView = (RequiredTitleView) view.findViewById(R.id.activity_product_normal_rtv_intro);
        unitView = (RequiredTitleView) view.findViewById(R.id.activity_product_normal_rtv_unit);
        currencyView = (RequiredTitleView) view.findViewById(R.id.activity_product_normal_rtv_currency);
        priceView = (EditText) view.findViewById(R.id.activity_product_normal_et_price);
        carriageView = (RequiredTitleView) view.findViewById(R.id.activity_product_normal_tsv_carriage);
        stockView = (RequiredEditView) view.findViewById(R.id.fragment_product_normal_ev_kc);
        saveButton = view.findViewById(R.id.fragment_product_normal_btn_save);
    }

    @Override
    protected void initData() {
        goodsSubmitter = new SavePresenter(uploadCallback);
        presenter = new ProductDetailPresenter(this);
        ProductUploadBean.resetGoods();
        if (goodsId != null && isAdded()) {
            loadGoodsInfo();
        }
    }

    /**
     * 获取商品详情
     */
    private void loadGoodsInfo() {
        // Without a network only a toast is shown and no loading dialog starts. Otherwise the
        // params keys online and id are sent, and the answer comes back to this fragment's
        // onResult or onFailed.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showToast(getString(R.string.net_no_internet));
        } else {
            showLoading("正在获取商品信息");
            Map<String, String> params = new HashMap<>();
            params.put("online", online);
            params.put("id", goodsId);
            presenter.setParams(params);
            presenter.loadData();
        }
    }

    /**
     * Copies the draft into the form. Only the first PriceDetail is shown. The carriage label
     * appears only when price details exist and the fee has a non-empty id.
     */
    public void fillViews() {
        ProductUploadBean uploadBean = ProductUploadBean.getGoods();
        LogUtil.verbose(logTag, "商品：" + uploadBean.toString());
        if (uploadBean.getType() != null) {
            typeView.setContentText(uploadBean.getType().getTitle());

        }
        titleView.setText(uploadBean.getTitle());
        if (uploadBean.getPics().size() != 0) {
            picView.setContentText(getString(R.string.pic_select_num, String.valueOf(uploadBean.getPics().size())));
        }
        normsView.setText(uploadBean.getNorms());
        brandView.setText(uploadBean.getBrand());
        if (!TextUtils.isEmpty(uploadBean.getContents())) {
            introView.setContentText(contentFilledText);
        }
        if (uploadBean.getPriceDetails() != null && uploadBean.getPriceDetails().size() != 0) {
            PriceDetail detail = uploadBean.getPriceDetails().get(0);
            unitView.setContentText(detail.getProductUnit());
            if (detail.getMonetaryUnit() != null && detail.getMonetaryUnit().getName() != null) {
                currencyView.setContentText(detail.getMonetaryUnit().getName());
            }
            priceView.setText(detail.getAdultPrice());
            if (detail.getRepertoryNum() != null) {
                stockView.setText(detail.getRepertoryNum());
            }
            if (uploadBean.getFee() != null && !TextUtils.isEmpty(uploadBean.getFee().id)) {
                carriageView.setContentText(carriageSetText);
            }
        }
        // Stores the baseline that submitGoods compares against with equals, so an unchanged form
        // is not uploaded.
        SavePresenter.savedGoods = ProductUploadBean.getGoods().getBack();
    }

    @Override
    protected void initEvent(View view) {
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择类型
                Intent in = new Intent(getActivity(), ProductTypeActivity.class);
                in.putExtra("isGoodType", true);
                startActivityForResult(in, typeRequestCode);
            }
        });
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 选择图片
                Intent i3 = new Intent(getActivity(), SelectPictureActivity.class);
                // The picker is limited to between 1 and 5 pictures and is pre-selected with the
                // current list.
                i3.putExtra("picture_least", 1);
                i3.putExtra("picture_most", 5);
                if (ProductUploadBean.getGoods().getPics() != null) {
                    i3.putStringArrayListExtra("pic_select", ProductUploadBean.getGoods().getPics());
                }
                startActivityForResult(i3, picRequestCode);
            }
        });
        introView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 输入内容
                Intent i = new Intent(getActivity(), ContentActivity.class);
                // Existing content is passed in so the editor opens with it; empty content is not
                // sent.
                if (!TextUtils.isEmpty(ProductUploadBean.getGoods().getContents())) {
                    i.putExtra("content", ProductUploadBean.getGoods().getContents());
                }
                startActivityForResult(i, contentRequestCode);
            }
        });
        unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 单位
                Intent i4 = new Intent(getActivity(), CountrySelectActivity.class);
                // Unit and currency use the same activity, told apart by tag_type 1 or 2 and by
                // their different request codes.
                i4.putExtra("tag_type", 1);
                startActivityForResult(i4, unitRequestCode);
            }
        });
        currencyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i5 = new Intent(getActivity(), CountrySelectActivity.class);
                i5.putExtra("tag_type", 2);
                startActivityForResult(i5, currencyRequestCode);
            }
        });
        carriageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carriage needs a unit first and then a currency. For example, a unit set with no
                // currency shows the currency hint, while no price details show the unit hint. The
                // chosen unit, currency and any earlier fee are passed to the picker.
                if (hasPriceDetails() && !TextUtils.isEmpty(ProductUploadBean.getGoods().getPriceDetails().get(0)
                        .getProductUnit())) {
                    if (ProductUploadBean.getGoods().getPriceDetails().get(0).getMonetaryUnit() == null) {
                        showToast(currencyView.getHintText());
                    } else {
                        PriceBean priceUnit = ProductUploadBean.getGoods().getPriceDetails().get(0).getMonetaryUnit();
                        Intent i = new Intent(getActivity(), CarriageActivity.class);
                        if (ProductUploadBean.getGoods().getFee() != null) {
                            i.putExtra("trans_fee", ProductUploadBean.getGoods().getFee());
                        }
                        i.putExtra("tag_trans_product_unit", ProductUploadBean.getGoods().getPriceDetails().get(0)
                                .getProductUnit());
                        i.putExtra("trans_unit", priceUnit);
                        startActivityForResult(i, carriageRequestCode);
                    }
                } else {
                    showToast(unitView.getHintText());
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before submitting so it cannot be pressed twice;
                // uploadCallback or submitGoods enables it again.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    showToast(getString(R.string.net_no_internet));
                } else {
                    if (check(true)) {
                        saveButton.setEnabled(false);
                        submitGoods();
                    }
                }
            }
        });
    }

    /**
     * If the draft equals the baseline, only a toast is shown and the button is enabled again.
     * Otherwise it sets ProductWholeActivity.isGoodsChanged, shows loading and starts the upload.
     */
    private void submitGoods() {
        if (ProductUploadBean.getGoods().equals(SavePresenter.savedGoods)) {
            showToast("没有修改信息");
            saveButton.setEnabled(true);
        } else {
            LogUtil.verbose(logTag, "onClick : changeGoods:" + ProductWholeActivity.isGoodsChanged);
            ProductWholeActivity.isGoodsChanged = true;
            showLoading("正在上传商品资料，请耐心等待");
            goodsSubmitter.saveGoods();
        }
    }

    /**
     * True only for a non-null, non-empty price detail list.
     */
    private boolean hasPriceDetails() {
        return ProductUploadBean.getGoods().getPriceDetails() != null && ProductUploadBean.getGoods().getPriceDetails()
                                                                                          .size() != 0;
    }

    /**
     * Makes sure there is at least one PriceDetail, so get(0) after it cannot fail. A null list
     * becomes a new list with one empty detail, which is set back on the draft; an existing entry
     * is left alone.
     */
    private void addPriceInfo() {
        if (!hasPriceDetails()) {
            ArrayList<PriceDetail> priceDetails = ProductUploadBean.getGoods().getPriceDetails();
            if (priceDetails == null) {
                priceDetails = new ArrayList<>();
            }
            LogUtil.debug(logTag, "添加了信息addOnePriceInfo: ");
            priceDetails.add(new PriceDetail());
            ProductUploadBean.getGoods().setPriceDetails(priceDetails);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择类型
        if (requestCode == typeRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            ProductTypeBean type = data.getParcelableExtra(
                    "selectType");
            LogUtil.debug(logTag, "TYPE: " + type);
            if (type != null) {
                typeView.setContentText(type.getTitle());
                ProductUploadBean.getGoods().setType(type);
                LogUtil.debug(logTag, "onActivityResult:TYPE ");
                // addPriceInfo must run before get(0). The type's others value is stored as the
                // first detail's tour type.
                addPriceInfo();
                ProductUploadBean.getGoods()
                                 .getPriceDetails()
                                 .get(0)
                                 .setTourType(type.getOthers());
            }
        } else if (requestCode == unitRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // 	选择单位
            String unitString = data.getStringExtra("unitList");
            // The unit string is stored as returned, even if null.
            unitView.setContentText(unitString);
            LogUtil.debug(logTag, "onActivityResult:unit ");
            addPriceInfo();
            ProductUploadBean.getGoods().getPriceDetails().get(0).setProductUnit(unitString);
        } else if (requestCode == currencyRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            //	选择货币
            PriceBean priceList = data.getParcelableExtra("priceList");
            if (priceList != null) {
                LogUtil.debug(logTag, "onActivityResult:currency ");
                addPriceInfo();
                ProductUploadBean.getGoods().getPriceDetails().get(0).setMonetaryUnit(priceList);
                currencyView.setContentText(priceList.getName());
            }
        } else if (requestCode == picRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            //	选择图片
            ArrayList<String> resultPic = data.getStringArrayListExtra("pic_select");
            LogUtil.verbose(logTag, "resultPic:" + (resultPic != null));
            // A null or empty selection keeps the previous pictures.
            if (resultPic != null && resultPic.size() != 0) {
                ProductUploadBean.getGoods().setPics(resultPic);
                picView.setContentText(getString(R.string.picture_selected, resultPic.size()));
            }
        } else if (requestCode == contentRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            //    输入内容
            String content = data.getStringExtra("content");
            // Empty content is still stored but clears the label; null content changes nothing.
            if (content != null) {
                ProductUploadBean.getGoods().setContents(content);
                if (content.length() != 0) {
                    introView.setContentText(contentFilledText);
                } else {
                    introView.setContentText("");
                }
            }
        } else if (requestCode == carriageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            //	选择配送条件
            TransFee fee = data.getParcelableExtra("trans_fee");
            // A null fee keeps the earlier one.
            if (fee != null) {
                ProductUploadBean.getGoods().setFee(fee);
                carriageView.setContentText(carriageSetText);
            }
        }
    }

    /**
     * @param beforeUpload 是否进行上传前的必填项检查
     */
    @Override
    public boolean check(boolean beforeUpload) {
        // Norms and brand are stored as null when empty, and the title is always copied. The
        // upload-only checks stop at the first failure in this order: empty goods, missing type,
        // empty title.
        if (TextUtils.isEmpty(normsView.getText())) {
            ProductUploadBean.getGoods().setNorms(null);
        } else {
            ProductUploadBean.getGoods().setNorms(normsView.getText());
        }
        if (TextUtils.isEmpty(brandView.getText())) {
            ProductUploadBean.getGoods().setBrand(null);
        } else {
            ProductUploadBean.getGoods().setBrand(brandView.getText());
        }
        ProductUploadBean.getGoods().setTitle(titleView.getText());
        if (beforeUpload) {
            if (ProductUploadBean.getGoods().isEmptyGoods()) {
                showToast("没有填写商品信息");
                return false;
            } else if (ProductUploadBean.getGoods().getType() == null) {
                showToast(typeView.getHintText());
                return false;
            } else if (TextUtils.isEmpty(titleView.getText())) {
                showToast(titleView.getHintText());
                return false;
            }
        }
        // 检测价格细节
        if (TextUtils.isEmpty(priceView.getText())) {
            // With no price, any filled unit, currency or stock makes check fail. For example, a
            // stock of 10 with no price returns false, and the confirm dialog opens only when
            // beforeUpload is true. If all four are empty, the checks pass.
            if (TextUtils.isEmpty(unitView.getText()) && TextUtils.isEmpty(currencyView.getText())
                    && TextUtils.isEmpty(stockView.getText())) {
                // 价格细节全部未输入
            } else {
                //提示是否保存
                if (beforeUpload) {
                    showSaveConfirmDialog();
                }
                // False is returned for non-upload calls too, such as ProductWholeActivity's
                // change check.
                return false;
            }
        }
        // The price is stored as text in the first detail, which is created if needed.
        if (!TextUtils.isEmpty(priceView.getText())) {
            LogUtil.debug(logTag, "saveInfo:repertory ");
            addPriceInfo();
            ProductUploadBean.getGoods().getPriceDetails().get(0).setAdultPrice(priceView.getText()
                                                                                          .toString());
        }
        // Empty stock only overwrites an existing detail and never creates one, while non-empty
        // stock creates one first.
        if (TextUtils.isEmpty(stockView.getText())) {
            if (hasPriceDetails()) {
                ProductUploadBean.getGoods().getPriceDetails().get(0).setRepertoryNum(stockView.getText());
            }
        } else {
            LogUtil.debug(logTag, "saveInfo:repertory ");
            addPriceInfo();
            ProductUploadBean.getGoods().getPriceDetails().get(0).setRepertoryNum(stockView.getText());
        }
        return true;
    }

    private void showSaveConfirmDialog() {
        // The dialog is reached after check returned false, so title, norms and brand are already
        // in the draft but the empty price was not written. Declining does nothing, and the save
        // button was never disabled.
        DialogHelper.getInstance().createChooseDialog("如果不填写价格将不会保存价格单位、货币、库存数量信息，确定继续", getActivity(),
                R.layout.dialog_choose, new ChooseDialog.OnChooseListener() {
                    @Override
                    public void onChoose(ChooseDialog dialog, boolean isRight) {
                        if (isRight) {
                            // Confirming the dialog drops unit, currency and stock from the draft
                            // and unit and currency from the form, disables the save button and
                            // then goes to submitGoods.
                            if (hasPriceDetails()) {
                                PriceDetail detail = ProductUploadBean.getGoods().getPriceDetails().get(0);
                                detail.setProductUnit(null);
                                detail.setMonetaryUnit(null);
                                detail.setRepertoryNum(null);
                            }
                            unitView.setContentText("");
                            currencyView.setContentText("");
                            saveButton.setEnabled(false);
                            submitGoods();
                        }
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        // Both presenters are released when present; goodsLoader is null when no product was
        // loaded.
        if (goodsLoader != null) {
            goodsLoader.release();
        }
        if (goodsSubmitter != null) {
            goodsSubmitter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onFailed(int state, Object tag, String errorInfo) {
        dismissLoading();
        showToast("获取商品信息失败");
    }

    @Override
    public void onResult(int state, Object tag, ProductBean result) {
        dismissLoading();
        goodsLoader = new GoodsFiller(getActivity(), this);
        goodsLoader.fill(result);
        fillViews();
    }
}
