/*
 * A form for adding or editing a delivery address: name, phone, a province, city and district
 * area, and a street. initData creates the ProductPresenter. When a DeliveryBean arrives as
 * "deliveryDetail", initData fills the fields, builds the area text from the bean's area names,
 * and parses its area code to preselect the CityPickerHelper, whose listener keeps areaCode and
 * the area text in step with the picker. submitAddress validates the input, builds a parameter map
 * and calls setParams and then load; onResult routes to onSaveSuccess, which returns RESULT_OK,
 * while onFailed shows a toast. The soft keyboard and the picker panel are kept from showing at
 * the same time.
 */
package com.syberia.dreamway.tourist.mine.activities.basic;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.product.views.PickerView;
import com.syberia.dreamway.tourist.mine.beans.DeliveryBean;
import com.syberia.dreamway.tourist.presenter.ProductPresenter;
import com.syberia.dreamway.utils.CityPickerHelper;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.syberia.dreamway.views.TitleCleanView;
import com.syberia.dreamway.views.RequiredTitleView;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.net.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressDetailActivity extends BaseActivity<ProductPresenter> implements StateCallback {

    public static final String EXTRA_ADDRESS_ID = "address_id";;
    private final String TAG = "AddressActivity";

    private TextView saveButton;
    private TitleCleanView nameInput;
    private TitleCleanView phoneInput;
    private RequiredTitleView areaSelector;
    private TitleCleanView streetInput;

    //送货地址标识
    private String deliveryFlag = "0";
    /**
     * Empty when adding a new address; it decides whether an id is sent and which success message
     * is shown.
     */
    private String addressId;

    private PickerView provincePicker;
    private PickerView cityPicker;
    private View pickerLayout;
    private CityPickerHelper cityPickerHelper;

    /**
     * Holds only the city and district codes, such as "12-345", "12-" or "-"; submitAddress adds
     * the fixed segment "1-" in front and wraps the result in bars.
     */
    private String areaCode;
    private View pickerCompleteButton;

    /**
     * Updated by the KeyboardUtil listener and read by the area click handler to decide whether
     * the keyboard has to be closed first.
     */
    private boolean keyboardShown = false;
    private KeyboardUtil keyboardHelper;
    /**
     * Used to delay showing the picker panel; its pending callbacks are cleared in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Read from the caller's "isSetDefault" extra; when true, mflag "1" is sent in place of the
     * stored flag.
     */
    private boolean isSetDefault;

    @Override
    public void onResult(int regCode, Object contents, Object e) {
        // The data is cast to a String and passed on as the saved address id.
        onSaveSuccess(regCode, contents, (String) e);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_detail;
    }

    @Override
    protected void initView() {

        ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("新添收货地址");

        saveButton = (TextView) findViewById(R.id.common_main_header_tv_right);
        nameInput = (TitleCleanView) findViewById(R.id.activity_address_detail_tcv_name);
        phoneInput = (TitleCleanView) findViewById(R.id.activity_address_detail_tcv_phone);
        streetInput = (TitleCleanView) findViewById(R.id.activity_address_detail_tcv_detail);
        areaSelector = (RequiredTitleView) findViewById(R.id.activity_address_detail_tsv_address);

        pickerLayout = findViewById(R.id.part_city_piker_ll_select);
        // The picker panel starts hidden and is opened only from the area selector.
        pickerLayout.setVisibility(View.GONE);
        cityPicker = (PickerView) findViewById(R.id.part_city_piker_pv_city);
        provincePicker = (PickerView) findViewById(R.id.part_city_piker_pv_province);
        pickerCompleteButton = findViewById(R.id.part_city_piker_tv_complete);
    }

    @Override
    protected void initData() {
        presenter = new ProductPresenter(this);
        Intent intent = getIntent();
        isSetDefault = intent.getBooleanExtra("isSetDefault", false);
        DeliveryBean deliver = intent.getParcelableExtra("deliveryDetail");
        // A null bean means add mode, and the fields stay empty.
        if (deliver != null) {
            //编辑一个地址
            deliveryFlag = deliver.getMflag();

            addressId = deliver.getId();
            nameInput.setText(deliver.getCnname());
            phoneInput.setText(deliver.getPhone());
            streetInput.setText(deliver.getStreet());
            String areaText = deliver.get_areaname(),address = "";
            LogUtil.verbose(TAG, "initData : " + areaText);
            // The area names are comma-separated; blank parts and "中国" are skipped and the rest
            // are joined with "-", so "中国,P,C,D" becomes "P-C-D". A null name list leaves the text
            // empty.
            if (areaText != null) {
                String[] split = areaText.split(",");
                for (String e :
                        split) {
                    if (e.trim().length() == 0 || e.equals("中国"))
                        continue;

                    if (address.length() == 0) {
                        address = e;
                    } else {
                        address = address + "-" + e;
                    }
                }
            }

            areaSelector.setContentText(address);



        }

        if (deliver != null && deliver.getArea() != null) {
            //存在地址编码
            Pattern pattern = Pattern.compile("\\|(\\d+)-(\\d*)-(\\d*)\\|");
            Matcher matcher = pattern.matcher(deliver.getArea());
            ArrayList<String> list = new ArrayList<>();
            if (matcher.matches()) {
                LogUtil.debug(TAG, "initData: 匹配");
                for (int i = 1; i < 4; i++) {
                    if (!TextUtils.isEmpty(matcher.group(i)))
                        list.add(matcher.group(i));
                }
            }
            // With two codes there is no district: areaCode becomes "12-", for example, and the
            // picker is preset with the province and city and a null district.
            if (list.size() == 2) {
                //缺少区
                areaCode = list.get(1) + "-";
                cityPickerHelper = new CityPickerHelper(this, provincePicker, cityPicker, list.get(0), list.get(1), null,
                        new CityPickerHelper.LocationChangeListener() {
                            @Override
                            public void onLocationChanged(String addressStr, String addressCode) {
                                areaCode = addressCode;
                                areaSelector.setContentText(addressStr);
                            }
                        });
            } else if (list.size() == 3) {
                //完整
                areaCode = list.get(1) + "-" + list.get(2);
                cityPickerHelper = new CityPickerHelper(this, provincePicker, cityPicker, list.get(0), list.get(1), list.get(2),
                        new CityPickerHelper.LocationChangeListener() {
                            @Override
                            public void onLocationChanged(String addressStr, String addressCode) {
                                areaCode = addressCode;
                                areaSelector.setContentText(addressStr);
                            }
                        });
            } else {
                //编码未匹配或只包含省
                areaCode = "-";
                cityPickerHelper = new CityPickerHelper(this, provincePicker, cityPicker, new CityPickerHelper.LocationChangeListener() {
                    @Override
                    public void onLocationChanged(String addressStr, String addressCode) {
                        areaCode = addressCode;
                        areaSelector.setContentText(addressStr);
                    }
                });
            }
        } else {
            //不用进行默认匹配
            areaCode = "-";
            // Without a bean or an area code, areaCode stays "-" until the user picks an area.
            cityPickerHelper = new CityPickerHelper(this, provincePicker, cityPicker, new CityPickerHelper.LocationChangeListener() {
                @Override
                public void onLocationChanged(String addressStr, String addressCode) {
                    areaCode = addressCode;
                    areaSelector.setContentText(addressStr);
                }
            });
        }
        LogUtil.debug(TAG, "initData: " + areaCode);
    }

    @Override
    protected void initParams() {
        saveButton.setText("保存");
        saveButton.setTextSize(14f);
    }

    @Override
    protected void initListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAddress();
            }
        });
        pickerCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerLayout.setVisibility(View.GONE);
            }
        });
        keyboardHelper = new KeyboardUtil(AddressDetailActivity.this, findViewById(R.id.activity_address_detail_fl_root), new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isOpen) {
                keyboardShown = isOpen;
                LogUtil.verbose(TAG, "onKeyBoardChange : " + isOpen);
                // Opening the keyboard hides the picker panel, so the two are never shown
                // together.
                if (isOpen && pickerLayout.getVisibility() != View.GONE) {
                    pickerLayout.setVisibility(View.GONE);
                }
            }
        });
        areaSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the picker is opened, the keyboard is toggled closed if it is showing, and
                // the panel is shown 150 ms later. toggleKeyboard flips the state, which is why it
                // is called only when keyboardShown is true.
                if (pickerLayout.getVisibility() != View.VISIBLE) {
                    if (keyboardShown) {
                        keyboardHelper.toggleKeyboard();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pickerLayout.setVisibility(View.VISIBLE);

                        }
                    }, 150);

                } else {
                    pickerLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The checks run in this order: network, name, phone. The input hint doubles as the error
     * text. The street is required only when an area has been chosen, and the area itself is
     * optional.
     */
    private void submitAddress() {
        if (!NetworkUtil.isNetworkAvailable(this)){
            showToast(getString(R.string.net_no_internet));
            return;
        }
        if (TextUtils.isEmpty(nameInput.getText())) {
            showToast(nameInput.getHint());
            return;
        }
        if (TextUtils.isEmpty(phoneInput.getText())) {
            showToast(phoneInput.getHint());
            return;
        }
        if (!TextUtils.isEmpty(areaSelector.getText())) {
            if (TextUtils.isEmpty(streetInput.getText())) {
                showToast(streetInput.getHint());
                return;
            }
        }

        //提交到服务器
        showLoading("正在上传，请稍后……");
        Map<String,String> map = new HashMap<>();

        // The default flag from the caller takes precedence over the flag stored in the edited
        // address.
        if (isSetDefault) {
            map.put("mflag","1");
        } else {
            map.put("mflag",deliveryFlag);
        }
        map.put("uid", UserSession.getCurrentUserInfo().getUid());
        map.put("cnname",nameInput.getText());
        map.put("phone",phoneInput.getText());

        // An id is sent only when editing, so a new address is submitted without one.
        if (!TextUtils.isEmpty(addressId))
            map.put("id",addressId);
        // With the default "-", this sends "|1--|"; a parsed "12-345" is sent back as
        // "|1-12-345|".
        if (!TextUtils.isEmpty(areaCode)) {
            map.put("area","|1-" + areaCode + "|");
        }
        if (!TextUtils.isEmpty(streetInput.getText())) {
            map.put("street",streetInput.getText());
        }
        // setParams has to run before load so that the request carries this map.
        presenter.setParams(map);
        presenter.load();
    }

    @Override
    protected void onDestroy() {
        // The picker helper is released, and pending delayed picker shows are removed, so that
        // nothing runs against the views after destroy.
        if (cityPickerHelper != null) {
            cityPickerHelper.release();
            cityPickerHelper = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onFailed(int regCode, Object contents, String e) {
        hideLoading();
        // A null message falls back to the upload_fail string.
        showToast(e == null ? getString(R.string.upload_fail):e);
    }

    //保存反馈
    public void onSaveSuccess(int regCode, Object contents, String data) {
        hideLoading();
        // The message reads "added" or "modified" depending on whether an address id was present.
        showToast(TextUtils.isEmpty(addressId)?"添加成功":"修改成功");
        Intent intent = new Intent();
        // The returned data is placed under "address_id"; AddressActivity itself checks only
        // RESULT_OK and reloads its list.
        intent.putExtra(EXTRA_ADDRESS_ID, data);
        setResult(RESULT_OK, intent);
        finish();
    }

}
