/*
 * Lists the user's delivery addresses in one of two modes, chosen by the EXTRA_IS_NATIVE_EDIT
 * extra: a management list that uses AddressAdapter, or a picker that uses AddressSelectAdapter
 * and preselects the address named by EXTRA_ADDRESS_ID. initData creates the DeliveryPresenter and
 * the adapter, then starts a load. Results come back through DataCallback: onData fills whichever
 * adapter was built, and onStateChanged shows a no-data toast. The add button opens
 * AddressDetailActivity, and any RESULT_OK result reloads the list.
 */
package com.syberia.dreamway.tourist.mine.activities.basic;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.tourist.mine.adapter.AddressAdapter;
import com.syberia.dreamway.tourist.mine.adapter.AddressSelectAdapter;
import com.syberia.dreamway.tourist.mine.beans.DeliveryBean;
import com.syberia.dreamway.tourist.presenter.DeliveryPresenter;
import com.torsanor.afccutil.net.NetworkUtil;

import java.util.ArrayList;

public class AddressActivity extends BaseActivity<DeliveryPresenter> implements DataCallback<DeliveryBean> {
    public static final String EXTRA_ADDRESS_ID = "addressId";
    public static final String EXTRA_IS_NATIVE_EDIT = "is_native_edit";
    private RecyclerView addressList;
    /**
     * Declared as the base Adapter type because its concrete class depends on the mode; onData and
     * onDestroy use instanceof to tell which one it is.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Set only in picker mode; in management mode it stays null.
     */
    private String selectedAddressId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {

        addressList = (RecyclerView)findViewById(R.id.activity_address_rv_addresses);

    }

    @Override
    protected void initData() {
        presenter = new DeliveryPresenter(this);
        Intent intent = getIntent();
        // The flag defaults to false, so an intent without it opens picker mode.
        boolean isNativeEdit = intent.getBooleanExtra(EXTRA_IS_NATIVE_EDIT, false);
        if (isNativeEdit){
            adapter = new AddressAdapter(this);
            ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("地址管理");
        } else {
            ((TextView)findViewById(R.id.common_main_header_tv_title)).setText("选择收货地址");
            // This is null when the caller passes no id, and it is then handed to selectAddress
            // unchanged.
            selectedAddressId = intent.getStringExtra(EXTRA_ADDRESS_ID);
            adapter = new AddressSelectAdapter(this);
        }
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressList.setAdapter(adapter);

        loadAddresses();

    }

    private void loadAddresses() {
        // When offline, the method only shows a toast, and the list keeps whatever it showed
        // before.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastRes(R.string.net_no_internet);
        } else {
            showLoading("正在获取数据，请稍等");
            presenter.load();
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.activity_address_fl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressDetail();
            }
        });
    }

    private void openAddressDetail() {
        Intent intent = new Intent(this, AddressDetailActivity.class);
        // When the list is empty, the new address is marked to become the default, and
        // AddressDetailActivity then sends mflag "1". The count is also 0 before the first load
        // has finished.
        if (adapter.getItemCount() == 0){
            intent.putExtra("isSetDefault", true);
        }
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so a RESULT_OK from any launched screen reloads the
        // list.
        if (resultCode == RESULT_OK){
            loadAddresses();
        }

    }

    @Override
    public void onData(int successCode, ArrayList<DeliveryBean> contents) {
        hideLoading();
        // The other branch assumes picker mode. The selection is applied again after each new data
        // set, because setAddresses replaces the items.
        if (adapter instanceof AddressAdapter){
            ((AddressAdapter) adapter).setAddresses(contents);
        } else {
            ((AddressSelectAdapter)adapter).setAddresses(contents);
            ((AddressSelectAdapter) adapter).selectAddress(selectedAddressId);
        }
    }

    @Override
    public void onStateChanged(int regCode) {
        hideLoading();

        // Every state change is treated as having no data, whatever regCode holds.
        showToastRes(R.string.no_data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only AddressAdapter offers cancelRequests, so only management mode cancels requests
        // here.
        if (adapter != null && adapter instanceof AddressAdapter) {
            ((AddressAdapter)adapter).cancelRequests();
        }
    }
}
