/*
 * Lets the user pick one departure place, made of a country and a city, and stores it on the tour
 * returned by ProductUploadBean.getTour(). On start it rebuilds any saved departure: the display
 * name "country-city" is split into the two labels, and the dash-joined code string restores the
 * country code and sets up CityPickerHelper with the saved city codes. Tapping the country row
 * opens CountrySelectActivity (request 100); its "country" result clears the city and reloads the
 * pickers. Picker changes arrive through LocationChangeListener and stay unconfirmed until the
 * complete button confirms them. Header confirm writes a new Category back to the tour only when a
 * city is confirmed, and onDestroy releases the city loader.
 */
package com.syberia.dreamway.merchant.product.activities.first;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.views.PickerView;
import com.syberia.dreamway.utils.CityPickerHelper;
import com.syberia.dreamway.views.RequiredTitleView;
import com.torsanor.afccutil.dialog.MultiChooseDialog;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

public class DepartureDetailActivity extends BaseActivity implements MultiChooseDialog.OnMultiChooseListener {

    private RequiredTitleView countryView;
    private PickerView provincePicker;
    private PickerView cityPicker;
    private TextView confirmView;
    private CityPickerHelper cityLoader;
    /**
     * Name of the chosen city shown in cityView; an empty or blank value means none, which
     * onViewClick and saveAndFinish both reject.
     */
    private String selectedCity = "";
    /**
     * City part of the saved code; buildCodeString appends it after the country code.
     */
    private String selectedCityCode = "";
    private TextView cancelView;
    private RequiredTitleView cityView;
    private LinearLayout selectLayout;
    /**
     * Colour for a city picked but not yet confirmed; highlightColor marks a confirmed or restored
     * city.
     */
    private int normalColor = 0xFF12A3F4;
    private int highlightColor = 0xFF323232;
    /**
     * Set by the complete button or by restoring a saved departure, and cleared by every picker
     * change and new country; it gates saveAndFinish and decides whether closing the picker clears
     * the city label.
     */
    private boolean hasConfirmedCity = false;
    private final String logTag = "CountrySelectAA";
    /**
     * Holds the country name (classsys1) and code (classsys0); while null the city picker will not
     * open.
     */
    private Category selectedDeparture;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_destination;
    }

    @Override
    protected void initView() {
        findViewById(R.id.activity_destination_rv_destination).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("出发地/所在地");
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmView.setText(R.string.confirm);
        countryView = (RequiredTitleView) findViewById(R.id.activity_destination_tv_country);
        selectLayout = (LinearLayout) findViewById(R.id.activity_destination_ll_select);
        cancelView = (TextView) findViewById(R.id.activity_destination_tv_cancel);
        cityView = (RequiredTitleView) findViewById(R.id.activity_destination_tv_city);
        provincePicker = (PickerView) findViewById(R.id.activity_destination_pv_province);
        cityPicker = (PickerView) findViewById(R.id.activity_destination_pv_city);

    }

    @Override
    protected void initData() {
        // Reads the same tour object that saveAndFinish writes to, so reopening the screen shows
        // the last saved departure.
        Category departure = ProductUploadBean.getTour().getDeparture();
        if ( departure != null ) {
            String name = departure.getClasssys1();
            selectedDeparture = new Category();
            if ( name != null ) {
                // Splits on the first dash: for "China-Beijing" the index is 5, country is "China"
                // and sub is "Beijing".
                int index = name.indexOf("-");
                String sub = name.substring(index+1);
                String country = name.substring(0,index);
                selectedDeparture.setClasssys1(country);
                countryView.setContentText(country);
                cityView.setContentText(sub);
                selectedCity = sub;

                cityView.setTextColor(highlightColor);

                // A restored city counts as confirmed, so confirming again without changes saves
                // it unchanged.
                hasConfirmedCity = true;
            }

            String codes = departure.getClasssys0();
            ArrayList<String> code = new ArrayList<>();

            if ( codes != null ) {
                // Blank pieces are skipped, so "10-20-" yields ["10","20"] and "10-20-30" yields
                // ["10","20","30"].
                String[] split = codes.split("-");
                for (String s : split) {
                    if ( s.trim().length() != 0 ) {
                        code.add(s);
                    }
                }
            }

            // Two parts mean a country plus one city level, three mean two levels; with any other
            // count no country code is set and no loader is built here.
            switch (code.size()) {
                case 2:

                    selectedDeparture.setClasssys0(code.get(0));
                    initCityLoader(code.get(0), code.get(1));
                    // Keeps the trailing dash, so buildCodeString turns "10" and "20-" back into
                    // the original "10-20-".
                    selectedCityCode = code.get(1) + "-";

                    break;
                case 3:
                    selectedDeparture.setClasssys0(code.get(0));
                    initCityLoader(code.get(0), code.get(1),code.get(2));
                    // For "10-20-30" this gives "20-30", and buildCodeString rebuilds "10-20-30".
                    selectedCityCode = code.get(1) + "-" + code.get(2);

                    break;
            }
        }
    }

    @Override
    protected void initListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No tag type extra is added, so the country screen runs as type 0; request code
                // 100 is matched in onActivityResult.
                Intent intent = new Intent(DepartureDetailActivity.this, CountrySelectActivity.class);
                startActivityForResult(intent, 100);

            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭城市选择
                selectLayout.setVisibility(View.GONE);
                // Closing the picker drops an unconfirmed city name and label; a confirmed city
                // stays.
                if ( !hasConfirmedCity ) {
                    cityView.setContentText("");
                    selectedCity = "";
                }
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示城市选择到城市
                if ( selectedDeparture != null ) {
                    // The picker opens only once a country is known, because the helper is built
                    // from its code.
                    if ( selectLayout.getVisibility() == View.GONE ) {
                        selectLayout.setVisibility(View.VISIBLE);
                    }
                } else showToast("请选择国家");
            }
        });
    }

    /**
     * The number of codes picks the CityPickerHelper constructor: one code for a newly chosen
     * country, two or three when restoring saved codes, with null for a missing third. Every
     * listener does the same thing: it stores the name and code, marks the city unconfirmed and
     * shows it in the normal colour. Any other count leaves cityLoader as it was.
     */
    private void initCityLoader(String... countryCode) {
        int num = countryCode.length;
        switch (num) {
            case 1:
                cityLoader = new CityPickerHelper("http://api.tour.example/pub/getchufadi", this, provincePicker, cityPicker, countryCode[0], new CityPickerHelper.LocationChangeListener() {
                    @Override
                    public void onLocationChanged(String city, String code) {
                        LogUtil.verbose(logTag, "onChange : " + code);
                        selectedCity = city;
                        selectedCityCode = code;
                        hasConfirmedCity = false;
                        cityView.setTextColor(normalColor);
                        cityView.setContentText(selectedCity);
                    }
                });
                break;
            case 2:
                cityLoader = new CityPickerHelper("http://api.tour.example/pub/getchufadi", this, provincePicker, cityPicker, countryCode[0], countryCode[1], null,new CityPickerHelper.LocationChangeListener() {
                    @Override
                    public void onLocationChanged(String city, String code) {
                        LogUtil.verbose(logTag, "onChange : " + code);
                        selectedCity = city;
                        selectedCityCode = code;
                        hasConfirmedCity = false;
                        cityView.setTextColor(normalColor);
                        cityView.setContentText(selectedCity);
                    }
                });
                break;
            case 3:
                cityLoader = new CityPickerHelper("http://api.tour.example/pub/getchufadi", this, provincePicker, cityPicker, countryCode[0], countryCode[1], countryCode[2],new CityPickerHelper.LocationChangeListener() {
                    @Override
                    public void onLocationChanged(String city, String code) {
                        LogUtil.verbose(logTag, "onChange : " + code);
                        selectedCity = city;
                        selectedCityCode = code;
                        hasConfirmedCity = false;
                        cityView.setTextColor(normalColor);
                        cityView.setContentText(selectedCity);
                    }
                });
                break;
        }
    }

    @Override
    public void onBackEvent(View view) {
        // The header back goes through shouldFinish, so a first press only closes an open picker.
        if ( shouldFinish() ) {
            finish();
        }
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.activity_destination_tv_complete:
                // Only a non-blank name can be confirmed; confirming turns the label to the
                // highlight colour and closes the picker.
                if ( selectedCity.trim().length() != 0 ) {

                    hasConfirmedCity = true;
                    cityView.setTextColor(highlightColor);
                    selectLayout.setVisibility(View.GONE);


                } else {
                    showToast("请选择一个地址");
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if ( shouldFinish() ) {
            super.onBackPressed();
        }
    }

    /**
     * Returns false after closing an open picker, clearing the label if the city is unconfirmed,
     * and returns true when no picker is open.
     */
    private boolean shouldFinish() {
        boolean isFinish = false;
        if ( selectLayout.getVisibility() == View.VISIBLE ) {
            selectLayout.setVisibility(View.GONE);
            if ( !hasConfirmedCity ) {
                cityView.setContentText("");
            }
        } else isFinish = true;
        return isFinish;
    }

    private void saveAndFinish() {
        // Both a confirmed flag and a non-blank name are required; a restored departure passes
        // this check.
        if ( hasConfirmedCity && (selectedCity.trim().length() != 0) ) {
            //需要将填选结果和编码保存
            Category coun = new Category();
            // Stored as "country-city", the same form initData splits on the first dash.
            coun.setClasssys1(selectedDeparture.getClasssys1() + "-" + selectedCity);
            coun.setClasssys0(buildCodeString());
            ProductUploadBean.getTour().setDeparture(coun);
            setResult(RESULT_OK);
            finish();
        } else {
            showToast("请完善资料");
        }
    }

    private String buildCodeString() {
        // For example, country code "10" and city code "20-30" give "10-20-30".
        return selectedDeparture.getClasssys0() +"-"+ selectedCityCode ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with a "country" extra is handled; other results just fall through to
        // super.
        if ( requestCode == 100 && resultCode == RESULT_OK && data != null ) {
            Category country = (Category) data.getSerializableExtra("country");
            if ( country != null ) {
                // A new country makes any earlier city invalid, so name, code and confirmation are
                // reset before new cities load.
                cityView.setContentText("");
                selectedCity = "";
                selectedCityCode = "";
                hasConfirmedCity = false;
                selectedDeparture = country;
                countryView.setContentText(country.getClasssys1());
                // The first country builds the helper; later countries reuse it through
                // loadCountryCities.
                if ( cityLoader == null ) {
                    initCityLoader(country.getClasssys0());
                } else {
                    cityLoader.loadCountryCities(country.getClasssys0());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChoose(MultiChooseDialog dialog, boolean isSubmit) {

    }
    @Override
    protected void onDestroy() {
        if ( cityLoader != null )  {
            // The helper is released only if a country or saved code ever created it.
            cityLoader.release();
        }
        super.onDestroy();
    }
}
