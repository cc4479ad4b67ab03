/*
 * Builds a list of destination or end places, each made of a country and a city, and saves that
 * list on the tour returned by ProductUploadBean.getTour(). initData loads any saved destinations
 * into DestinationAdapter. The country row opens CountrySelectActivity with tag type 5 (request
 * 200). Picker changes set the pending city, and the complete button appends it to the adapter as
 * a Category. Header confirm writes the adapter's list to the tour if it is non-empty. Leaving
 * with a non-empty list asks first through a MultiChooseDialog, and onChoose then either finishes
 * without saving or stays.
 */
package com.syberia.dreamway.merchant.product.activities.first;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.manager.FullLinearLayoutManager;
import com.syberia.dreamway.merchant.product.adapter.DestinationAdapter;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductUploadBean;
import com.syberia.dreamway.merchant.product.views.PickerView;
import com.syberia.dreamway.utils.CityPickerHelper;
import com.syberia.dreamway.views.RequiredTitleView;
import com.torsanor.afccutil.helper.DialogHelper;
import com.torsanor.afccutil.dialog.MultiChooseDialog;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.ToastUtil;

import java.util.ArrayList;

public class DestinationDetailActivity extends BaseActivity implements MultiChooseDialog.OnMultiChooseListener {

    /**
     * Same key string as CountrySelectActivity.TAG_TYPE, which that screen reads to choose its
     * mode.
     */
    private final String tagTypeKey = "tag_type";
    private PickerView provincePicker;
    private PickerView cityPicker;
    private TextView confirmView;
    private RecyclerView destinationList;
    private DestinationAdapter destinationAdapter;
    private ScrollView scrollView;
    private View selectLayout;
    private RequiredTitleView cityView;
    private CityPickerHelper cityLoader;
    private String selectedCity = "";
    private RequiredTitleView countryView;
    private TextView cancelView;
    private String selectedCityCode = "";
    /**
     * Used to defer the scroll until after the picker is made visible.
     */
    private Handler handler = new Handler();
    private MultiChooseDialog dialog;
    /**
     * Null until a country is picked; the city picker refuses to open without it, and
     * buildCodeString reads its code.
     */
    private Category selectedCountry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_destination;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("目的地/结束地");
        confirmView = (TextView) findViewById(R.id.common_main_header_tv_right);
        confirmView.setText(R.string.confirm);
        provincePicker = (PickerView) findViewById(R.id.activity_destination_pv_province);
        cityPicker = (PickerView) findViewById(R.id.activity_destination_pv_city);
        destinationList = (RecyclerView) findViewById(R.id.activity_destination_rv_destination);
        scrollView = (ScrollView) findViewById(R.id.activity_destination_sv_scroll);
        selectLayout = findViewById(R.id.activity_destination_ll_select);
        cityView = (RequiredTitleView) findViewById(R.id.activity_destination_tv_city);
        countryView = (RequiredTitleView) findViewById(R.id.activity_destination_tv_country);
        cancelView = (TextView) findViewById(R.id.activity_destination_tv_cancel);
    }

    @Override
    protected void initListeners() {
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DestinationDetailActivity.this, CountrySelectActivity.class);
                // Type 5 makes the country screen load its list through loadProductsByParams with
                // pid "0".
                intent.putExtra(tagTypeKey, 5);
                DestinationDetailActivity.this.startActivityForResult(intent, 200);
            }
        });
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( selectedCountry != null ) {
                    if ( selectLayout.getVisibility() == View.GONE ) {
                        selectLayout.setVisibility(View.VISIBLE);

                        // Posting runs the scroll after this click is handled, once the visibility
                        // change has been processed, so the scroll can reach the newly shown
                        // picker.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                } else {
                    showToast("请选择国家");
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLayout.setVisibility(View.GONE);
                cityView.setContentText("");
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDestinations();
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter must be attached before saved destinations are added, so they show at once.
        destinationList.setLayoutManager(new FullLinearLayoutManager(this));
        destinationAdapter = new DestinationAdapter(this);
        destinationList.setAdapter(destinationAdapter);
        ArrayList<Category> destinations = ProductUploadBean.getTour().getDestination();
        // Saved destinations are loaded first, so new picks are added after them.
        if ( destinations != null && destinations.size() != 0 ) {
            destinationAdapter.addDestinations(destinations);
        }
    }

    @Override
    public void onBackEvent(View view) {
        if ( shouldFinish() ) finish();
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.activity_destination_tv_complete:
                // Each successful press adds one entry and clears the label; the picker has to be
                // reopened for the next city.
                if ( selectedCity.trim().length() != 0 ) {
                    cityView.setContentText("");
                    selectLayout.setVisibility(View.GONE);
                    Category coun = new Category();
                    // For example, country "China" with code "10" and city "Beijing" with code
                    // "20-30" give name "China-Beijing" and code "10-20-30".
                    coun.setClasssys1(selectedCountry.getClasssys1() + "-" + selectedCity);
                    LogUtil.verbose("CountrySelect",buildCodeString());
                    coun.setClasssys0(buildCodeString());
                    destinationAdapter.addDestination(coun);
                } else {
                    ToastUtil.showShort(this, "请选择一个地址");
                }
                break;
        }
    }

    private String buildCodeString() {
        return selectedCountry.getClasssys0() +"-"+ selectedCityCode ;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 200 carrying a "country" extra changes the country; destinations already in
        // the list are untouched.
        if ( requestCode == 200 && resultCode == RESULT_OK && data != null ) {
            Category country = (Category) data.getSerializableExtra("country");
            if ( country != null ) {

                selectedCountry = country;
                // The pending city belongs to the old country, so it is cleared before the new
                // cities load.
                selectedCity = "";
                selectedCityCode = "";
                cityView.setContentText("");
                LogUtil.verbose("CountrySelect","国家编号"+country.getClasssys0()+"国家名称"+country.getClasssys1());
                if ( cityLoader == null ) {
                    initCityLoader(country.getClasssys0());
                } else {
                    cityLoader.loadCountryCities(country.getClasssys0());
                }
                countryView.setContentText(country.getClasssys1());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Unlike the departure screen, there is no confirmed state here: a picker change only stores
     * the pending name and code and shows the name.
     */
    private void initCityLoader(String countryCode) {
        cityLoader = new CityPickerHelper("http://api.tour.example/pub/getmudidi", this, provincePicker, cityPicker, countryCode, new CityPickerHelper.LocationChangeListener() {
            @Override
            public void onLocationChanged(String city, String code) {
                LogUtil.debug("CountrySelect", "onChange: cityCode" + code);
                selectedCity = city;
                selectedCityCode = code;
                cityView.setContentText(selectedCity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if ( shouldFinish() ) {
            super.onBackPressed();
        }
    }

    /**
     * There are three cases. An open picker is closed, its label is cleared and the screen stays.
     * An empty list finishes. A non-empty list shows the exit dialog and stays, and onChoose
     * finishes later if the user agrees.
     */
    private boolean shouldFinish() {
        boolean isFinish = false;
        if ( selectLayout.getVisibility() == View.VISIBLE ) {
            selectLayout.setVisibility(View.GONE);
            cityView.setContentText("");
        } else if ( destinationAdapter.getDestinations() == null || destinationAdapter.getDestinations().size() == 0 ) {
            isFinish = true;
        } else {
            dialog = DialogHelper.getInstance().createMultiChooseDialog("退出将不会保存，是否退出？", this, R.layout.dialog_mutiple_bg);
            dialog.show();
        }
        return isFinish;
    }

    /**
     * An empty or null list is refused with a toast; otherwise the adapter's list is stored on the
     * tour and RESULT_OK is returned.
     */
    private void saveDestinations() {
        ArrayList<Category> destination = destinationAdapter.getDestinations();
        if ( destination == null || destination.size() == 0 ) {
            ToastUtil.showShort(this, "没有选择目的/结束地");
        } else {
            ProductUploadBean.getTour().setDestination(destination);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onChoose(MultiChooseDialog dialog, boolean isSubmit) {
        // Both branches dismiss the dialog; submit also finishes without saving the list.
        if ( isSubmit ) {
            this.dialog.dismiss();
            finish();
        } else {
            this.dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The loader exists only after a country has been picked, hence the null check.
        if ( cityLoader != null ) cityLoader.release();
        super.onDestroy();
    }
}
