/*
 * Shows a list of product categories. Depending on the "isGoodType" intent flag, it loads either
 * secondary types or top-level types through ProductTypePresenter and shows the ProductTypeBean
 * results via TypeSelectAdapter2, using the DataCallback methods.
 */
package com.syberia.dreamway.merchant.product.activities.first;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.merchant.product.adapter.TypeSelectAdapter2;
import com.syberia.dreamway.tourist.presenter.ProductTypePresenter;

import java.util.ArrayList;

public class ProductTypeActivity extends BaseActivity<ProductTypePresenter>
        implements DataCallback<ProductTypeBean>{

    private ListView typeListView;
    private TypeSelectAdapter2 typeAdapter;
    protected String productType;

    /**
     * Rerunning initData creates a fresh presenter and adapter each time, so the list starts empty
     * until the new load replies.
     */
    protected void reloadData() {
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_type;
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.common_main_header_tv_title);
        titleView.setText("产品分类");
        typeListView = (ListView) findViewById(R.id.activity_product_type_flv_item);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if ( intent == null ) finish();
        else {
            // A missing flag defaults to false, which loads the top-level types.
            boolean isGoodType = intent.getBooleanExtra("isGoodType", false);
            presenter = new ProductTypePresenter(this);
            typeAdapter = new TypeSelectAdapter2(this);
            typeListView.setAdapter(typeAdapter);
            if ( isGoodType ) presenter.loadSecondaryTypes();
            else presenter.loadTypes();
        }
    }

    @Override
    public void onData(int today, ArrayList<ProductTypeBean> result) {
        // A null result shows a toast but is still passed to setBeans.
        if ( result == null ) {
            showToast("未获取到产品类型");
        }
        typeAdapter.setBeans(result);
    }

    @Override
    public void onStateChanged(int type) {
        showToastRes(R.string.no_data);
    }
}
