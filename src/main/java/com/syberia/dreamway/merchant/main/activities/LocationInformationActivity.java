/*
 * Lets the user edit a stored address made of a country, a province and city, a free-text detail
 * and a map point, then saves it on the server and hands it back to the caller. On start it reads
 * the current user's address id, coordinates and address text from UserSession. It splits the id
 * into codes and passes them to CityPickerHelper, whose callbacks fill the views back in. Country
 * and map point come back through onActivityResult, and a new country, a new region or any edit to
 * the detail text clears the coordinates, so a new point must be picked. On confirm, submitAddress
 * builds the "|country-province-city|" id and a display name and posts them through
 * MerchantInfoPresenter; onResult then leads to onUpdateSuccess, which writes them into the
 * session and finishes with the result under TAG_LOCATION.
 */
package com.syberia.dreamway.merchant.main.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserInfo2;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.merchant.presenter.MerchantInfoPresenter;
import com.syberia.dreamway.merchant.product.activities.first.CountrySelectActivity;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.views.PickerView;
import com.syberia.dreamway.utils.CityPickerHelper;
import com.syberia.dreamway.utils.KeyboardUtil;
import com.syberia.dreamway.views.RequiredEditView;
import com.syberia.dreamway.views.RequiredTitleView;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationInformationActivity extends BaseActivity<MerchantInfoPresenter> implements StateCallback {

    private final String logTag = "LocationInformation";

    /**
     * Key under which onUpdateSuccess puts the saved Category (id in the "|..|" form, name as
     * display text) into the result Intent.
     */
    public static final String TAG_LOCATION = "TAG_LOCATION";

    /*******
     * view
     *******/
    private RequiredEditView detailEdit; // 详细地址
    private RequiredTitleView countryView;
    private RequiredTitleView cityView, mapView;
    private TextView confirmView;

    private PickerView provincePicker, cityPicker; // 选择省、市的picker
    private View selectLayout;// 选择地区面板

    /********
     * Value
     ********/
    private Category selectedCountry; //选中的国家

    /**
     * The two request codes tell the map result and the country result apart in onActivityResult.
     */
    private int mapRequestCode = 100; // 打开地图的requestCode
    private int countryRequestCode = 200; // 选择国家的requestCode

    /**
     * When only the province is known, cityCode ends with the separator, for example "817-";
     * cityDisplay is split on "-" and joined without it when the address name is built.
     */
    private String cityDisplay = "", cityCode = ""; // cityCode：省市code，形式 XX-XX；cityDisplay：省市名，形式 省-市

    private String msgSelectCountry = "请先选择国籍",
            msgFillDetail = "请补充详细地址",
            msgPointSelected = "已选择地点";

    /**
     * Both are null after clearLocation; submitOrWarn blocks only when both are empty.
     */
    private String latitude, longitude; //选中地址的经纬度

    private KeyboardUtil keyboardUtil;

    /**
     * Mirrors the keyboard state reported by KeyboardUtil, so the region panel can ask for the
     * keyboard to be hidden before it opens.
     */
    private boolean panelShown = false;

    private CityPickerHelper cityPickerHelper;

    /**
     * Success callback: results is cast to String and tag is the Category passed to
     * updateInfoWithTag in submitAddress.
     */
    @Override
    public void onResult(int stateCode, Object tag, Object results) {
        onUpdateSuccess(stateCode, tag, (String) results);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_information;
    }

    @Override
    protected void initView() {
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmView.setText(R.string.confirm);
        TextView title = (TextView) findViewById(R.id.common_main_header_tv_title);
        title.setText("常用地址");

        detailEdit = (RequiredEditView) findViewById(R.id.activity_location_information_ev_detail);

        countryView = (RequiredTitleView) findViewById(R.id.activity_location_information_tv_country);

        provincePicker = (PickerView) findViewById(R.id.activity_location_information_pv_province);
        cityPicker = (PickerView) findViewById(R.id.activity_location_information_pv_city);
        cityView = (RequiredTitleView) findViewById(R.id.activity_location_information_tv_city);
        selectLayout = findViewById(R.id.activity_location_information_ll_select);

        mapView = (RequiredTitleView) findViewById(R.id.activity_location_information_tv_map);
    }

    @Override
    protected void initData() {
        presenter = new MerchantInfoPresenter(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initParams() {
        final UserInfo2 userInfo = UserSession.getCurrentUserInfo();
        // The saved address id and both coordinates decide how the pickers and views are
        // pre-filled.
        restoreAddress(userInfo.getAddressid(), userInfo.getAmapx(), userInfo.getAmapy());
    }

    /********
     * 恢复地址数据相关
     ********/
    /**
     * 地址id中是否含有省市code
     */
    private boolean hasRegionCode;
    /**
     * Names reported by the restore callbacks and used to compose cityDisplay; cityname is read in
     * onProvinceRestored to choose between "province" and "province-city".
     */
    private String cityname,  provincename;

    /**
     * 恢复地址id（'|94-817-1329|'）、详细地址和经纬度
     *
     * @param addressId 地址id
     * @param userAmapX 地址详细地址的经度
     * @param userAmapY 地址详细地址的维度
     */
    private void restoreAddress(String addressId,String userAmapX,String userAmapY) {
        // An empty id means no stored address, and the pickers start without preset codes.
        if (!TextUtils.isEmpty(addressId)) {
            // The map row is shown as chosen only when both stored coordinates are present.
            if(!TextUtils.isEmpty(userAmapX) && !TextUtils.isEmpty(userAmapY)){
                mapView.setContentText(msgPointSelected);
            }
            loadCoordinates();
            final List<String> areaCode = new ArrayList<>();
            LogUtil.verbose(logTag, "获取地址id：" + addressId);

            //去掉开头结尾的分隔符
            final StringBuilder builder = new StringBuilder(addressId);
            // Drops the first and last character, so "|94-817-1329|" becomes "94-817-1329"; the id
            // must carry both wrapping separators.
            builder.deleteCharAt(builder.length() - 1).deleteCharAt(0);
            // Trailing empty pieces are dropped by split and inner empty ones by the check below:
            // "94-817-" gives two codes and "94--" gives one.
            final String[] s = builder.toString().split("-");
            for (final String str : s) {
                if (str.trim().length() == 0) continue;
                areaCode.add(str);
            }

            // Only the id is known here; the name is set later by onCountryNameLoaded.
            if (selectedCountry == null) {
                selectedCountry = new Category();
                selectedCountry.setId(areaCode.get(0));
            }

            // 分割地址code分别恢复，检查完整度，可能只有国籍：94--/ 国籍和省：94-817-/ 国籍省市：94-817-1329
            switch (areaCode.size()) {
                case 1: {
                    hasRegionCode = false;
                    cityPickerHelper = new CityPickerHelper(this, provincePicker, cityPicker,areaCode.get(0), null,null,cityChangeListener,selectionListener);
                    break;
                }
                case 2: {
                    hasRegionCode = true;
                    // The province-only form keeps the trailing separator, as "817-", which
                    // submitAddress turns back into "|94-817-|".
                    cityCode = areaCode.get(1) + "-";
                    cityPickerHelper = new CityPickerHelper(this, provincePicker, cityPicker,areaCode.get(0), areaCode.get(1),null,cityChangeListener,selectionListener);
                    break;
                }
                case 3: {
                    hasRegionCode = true;
                    // Traced: codes ["94","817","1329"] give cityCode "817-1329" and province and
                    // city presets for the pickers.
                    cityCode = areaCode.get(1) + "-" + areaCode.get(2);
                    cityPickerHelper = new CityPickerHelper(this, provincePicker, cityPicker,areaCode.get(0), areaCode.get(1), areaCode.get(2),cityChangeListener,selectionListener);
                    break;
                }
            }
        } else {
            hasRegionCode = false;
            // No stored codes, so no restore callbacks are passed and only user changes are
            // reported.
            cityPickerHelper = new CityPickerHelper(this, provincePicker, cityPicker,cityChangeListener);
        }

    }

    private void loadCoordinates(){
        final UserInfo2 userInfo = UserSession.getCurrentUserInfo();
        // amapy holds the latitude and amapx the longitude, the same pairing submitAddress uses
        // when it builds its parameters.
        latitude = userInfo.getAmapy();
        longitude = userInfo.getAmapx();
    }

    /**
     * Fires when the user picks a new region. The old detail text and map point no longer match
     * it, so both are cleared.
     */
    private CityPickerHelper.LocationChangeListener cityChangeListener = new CityPickerHelper.LocationChangeListener() {
        @Override
        public void onLocationChanged(String currentProvince, String currentCode) {
            cityDisplay = currentProvince;
            cityCode = currentCode;
            cityView.setContentText(cityDisplay);
            resetDetail();
        }
    };


    private CityPickerHelper.SelectionListener selectionListener = new CityPickerHelper.SelectionListener() {

        @Override
        public void onCountryNameLoaded(String countryCode, String countryName) {
            // selectedCountry is created if needed and given both id and name, because a country
            // picked before may have only its id.
            countryView.setContentText(countryName);

            if (selectedCountry == null)
                selectedCountry = new Category();
            selectedCountry.setId(countryCode);
            selectedCountry.setName(countryName);

            // With province or city codes present, the detail text is filled by the province or
            // city callbacks instead.
            if(!hasRegionCode)
                fillAddressDetail(countryName);
        }

        @Override
        public void onCityRestored(String cityName) {
            cityname = cityName;
            fillAddressDetail(cityname);
        }

        @Override
        public void onProvinceRestored(String provinceName) {
            provincename = provinceName;
            if(TextUtils.isEmpty(cityname))
                cityDisplay = provincename;
            else
                cityDisplay = provincename+"-"+cityname;

            if(TextUtils.isEmpty(cityname)) {
                final String address = UserSession.getCurrentUserInfo().getAddress();
                // Detail is the text after the province name: address "CountryProvXYZ" with
                // province "Prov" gives "XYZ"; if the name is not found, the whole address is
                // used.
                int index = address.indexOf(provinceName);
                String detail = address;
                if(index != -1) detail = address.substring(index+provinceName.length(),address.length());
                LogUtil.debug(logTag, "onFindProvince: " + cityDisplay);
                cityView.setContentText(cityDisplay);
                detailEdit.setText(detail);

                // Reloaded after setText because the watcher on detailEdit clears the coordinates
                // on every text change.
                loadCoordinates();
                if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) mapView.setContentText(msgPointSelected);
            }
        }

        // Strips the stored address up to and including keyName, the country or city name, and
        // shows the rest as the detail. cityDisplay becomes "province-city", the city alone, or
        // empty.
        private void fillAddressDetail(String keyName) {
            final String address = UserSession.getCurrentUserInfo().getAddress();
            int index = address.indexOf(keyName);
            String detail = address;
            if(index != -1) detail = address.substring(index+keyName.length(),address.length());
            if(TextUtils.isEmpty(provincename))
                cityDisplay = TextUtils.isEmpty(cityname) ? "" : cityname;
            else
                cityDisplay = provincename+"-"+cityname;
            LogUtil.debug(logTag, "onFindCity: " + cityDisplay);
            cityView.setContentText(cityDisplay);
            detailEdit.setText(detail);

            // Must follow setText, which clears latitude and longitude through the text watcher.
            loadCoordinates();
            if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) mapView.setContentText(msgPointSelected);
        }

    };

    @Override
    protected void initListeners() {

        // The keyboard and the region panel are not shown together: once the keyboard appears, the
        // panel is hidden.
        keyboardUtil = new KeyboardUtil(this,
                findViewById(R.id.activity_location_information_fl_root), new KeyboardUtil.KeyboardListener() {
            // 监听软键盘与PickView显示状态，不可同时显示
            @Override
            public void onKeyboardChanged(boolean shown) {
                panelShown = shown;
                if (shown && selectLayout.getVisibility() != View.GONE)
                    selectLayout.setVisibility(View.GONE);
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrWarn();
            }
        });

        // Any edit to the detail text drops the chosen map point, so the point has to match the
        // text that is saved.
        detailEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                clearLocation();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.activity_location_information_tv_country: {
                final Intent intent = new Intent(LocationInformationActivity.this, CountrySelectActivity.class);
                intent.putExtra("tag_type", 6);
                LocationInformationActivity.this.startActivityForResult(intent, countryRequestCode);
                break;
            }
            case R.id.activity_location_information_tv_city: {
                if (selectedCountry == null) {
                    showToast(msgSelectCountry);
                    break;
                }
                // The keyboard is toggled off first and the panel appears 150 ms later through the
                // handler; onDestroy removes the pending runnable.
                if(panelShown)
                    keyboardUtil.toggleKeyboard();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectLayout.setVisibility(View.VISIBLE);
                    }
                }, 150);
                break;
            }
            case R.id.activity_location_information_tv_map: {
                // The checks run in order and stop at the first failure: country set, country text
                // containing "中国", detail filled, region chosen.
                if(TextUtils.isEmpty(countryView.getText())){
                    showToast(msgSelectCountry);
                }
                else if(!countryView.getText().contains("中国")){
                    showToast(R.string.unsupport_other_country);
                }else if(TextUtils.isEmpty(detailEdit.getText())){
                    showToast(msgFillDetail);
                }else if(TextUtils.isEmpty(cityView.getText())){
                    showToast("请选择所在地区");
                }else {
                    final Intent intentLocation = new Intent(this, LocationActivity.class);
                    // Query is country, region pieces without separators, then detail: country
                    // "X", region "P-C", detail "D" give "XPCD".
                    final StringBuilder builder = new StringBuilder(countryView.getText());
                    if (!TextUtils.isEmpty(cityView.getText())) {
                        String[] s = cityView.getText().split("-");
                        for (String str : s) {
                            if (str.trim().length() == 0) continue;
                            builder.append(str);
                        }
                    }
                    builder.append(detailEdit.getText());
                    intentLocation.putExtra("location", builder.toString());

                    // tag_use_old_date is true when the stored id contains the current cityCode
                    // and the stored address contains the detail text; an empty cityCode always
                    // counts as contained. Without a stored id and address the extra is not set.
                    if(!TextUtils.isEmpty(UserSession.getCurrentUserInfo().getAddressid())
                            && !TextUtils.isEmpty(UserSession.getCurrentUserInfo().getAddress())){
                        intentLocation.putExtra("tag_use_old_date",
                                UserSession.getCurrentUserInfo().getAddressid().contains(cityCode)
                                        && UserSession.getCurrentUserInfo().getAddress().contains(detailEdit.getText())?true:false);
                    }
                    startActivityForResult(intentLocation,mapRequestCode);
                }
                break;
            }
            case R.id.activity_location_information_tv_complete: {
                selectLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onBackEvent(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the activity is left through either the header back button
        // or the system back.
        dismissKeyboard();
        super.onBackPressed();
    }

    private void dismissKeyboard() {
        if (keyboardUtil.isKeyboardShown())
            keyboardUtil.toggleKeyboard();
    }

    /**
     * 判断信息，提交或警告
     */
    private void submitOrWarn() {
        // Region choice is not checked here, and a point with only one coordinate passes the
        // coordinate check.
        if (TextUtils.isEmpty(countryView.getText())) {
            showToast(msgSelectCountry);
            return;
        }
        if (TextUtils.isEmpty(detailEdit.getText())) {
            showToast(msgFillDetail);
            return;
        }

        if(TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude)){
            showToast("请在地图上选点");
            return;
        }

        submitAddress();
    }



    private void submitAddress() {
        // 1、创建address字段，返回给"上个界面"进行上传修改
        final StringBuilder cityId = new StringBuilder("|" + selectedCountry.getId());
        if(!TextUtils.isEmpty(cityCode))
            cityId.append("-").append(cityCode).append("|");
        else
            cityId.append("--|");
        final Category address = new Category();
        address.setId(cityId.toString());

        // 返回国家地址作为地址界面显示信息, 格式例如：中国广州市海珠区南洲街道，中国纽约市xxxx
        LogUtil.verbose(logTag, "返回数据：" + selectedCountry.getName());
        // Display name is country name, region pieces joined without "-", then the detail text.
        final String[] split = cityDisplay.split("-");
        final StringBuilder cityString = new StringBuilder();
        for (String str : split) {
            if (str.trim().length() == 0) continue;
            cityString.append(str);
        }

        address.setName(selectedCountry.getName()+cityString.toString()+detailEdit.getText());
        // classsys0 carries the latitude and classsys1 the longitude, matching the amapy and amapx
        // parameters below.
        address.setClasssys0(latitude);
        address.setClasssys1(longitude);


        final Map<String, String> params = new HashMap<>();
        params.put("address", address.getName());
        params.put("addressid",address.getId());
        params.put("amapx",address.getClasssys1()); // 经度
        params.put("amapy",address.getClasssys0()); // 维度

        // 2、提交修改到服务器
        showLoading();
        // address goes along as the tag and comes back in onResult or onFailed, where
        // onUpdateSuccess reads its name and id.
        presenter.updateInfoWithTag(0,params,address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == mapRequestCode && resultCode == RESULT_OK && data != null){
            // The map screen returns a Category with the latitude in classsys0 and the longitude
            // in classsys1.
            final Category mapData = (Category) data.getSerializableExtra("location");
            latitude = mapData.getClasssys0();
            longitude = mapData.getClasssys1();
            mapView.setContentText(msgPointSelected);
        }else if(requestCode == countryRequestCode && resultCode == RESULT_OK && data != null){
            selectedCountry = (Category) data.getSerializableExtra("country");
            LogUtil.verbose("Address", "获得country");
            // A new country reloads the pickers and clears region, detail and map point, as the
            // old values belong to the previous country.
            if (selectedCountry != null) {
                cityPickerHelper.loadCountryCities(selectedCountry.getId());
                countryView.setContentText(selectedCountry.getName());
                resetCity();
            }
        }
    }

    private void resetCity() {
        cityDisplay = "";
        cityView.setContentText(cityDisplay);
        resetDetail();
    }


    private void resetDetail() {
        detailEdit.setText(null);
        clearLocation();
    }

    private void clearLocation(){
        latitude = null;
        longitude = null;
        mapView.setContentText(null);
    }



    /**
     * Owned by this activity; its only posted task is the delayed panel display.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the pending panel runnable so it cannot run after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onFailed(int stateCode, Object tag, String results) {
        hideLoading();
        showToast("修改失败");
    }

    public void onUpdateSuccess(int stateCode, Object tag, String results) {
        hideLoading();
        showToast("修改成功");

        Category info = (Category)tag;
        UserInfo2 userInfo = UserSession.getCurrentUserInfo();
        // Coordinates come from the fields, which hold the values sent in submitAddress unless
        // they have changed since.
        userInfo.setAmapx(longitude);
        userInfo.setAmapy(latitude);
        userInfo.setAddress(info.getName());
        userInfo.setAddressid(info.getId());
        // The session is saved before the result is set, so the stored address already matches
        // what the caller receives.
        UserSession.saveInfoEternal(this);

        final Intent data = new Intent();
        data.putExtra(TAG_LOCATION, info);
        dismissKeyboard();
        setResult(RESULT_OK, data);
        finish();
    }

}
