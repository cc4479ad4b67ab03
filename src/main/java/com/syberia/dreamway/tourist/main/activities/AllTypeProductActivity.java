/*
 * Shows every product type in three two-column grids (group tours, non-group tours and nearby
 * goods) and opens ProductSearchActivity for whichever type or section header the user taps.
 * ProductTypePresenter loads the types and reports back through onData, which routes each batch to
 * an adapter by its state code. Each section has its own search mode: "1" for group tours, "2" for
 * non-group tours and "3" for nearby goods. A tapped item also passes its id as "types", while a
 * tapped header passes only a fixed title and the mode.
 */
package com.syberia.dreamway.tourist.main.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.manager.FullGridLayoutManager;
import com.syberia.dreamway.tourist.main.adapter.ProductTypeAdapter;
import com.syberia.dreamway.tourist.presenter.ProductTypePresenter;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

/**
 * Implements DataCallback so the presenter hands each loaded batch of ProductTypeBean straight to
 * onData.
 */
public class AllTypeProductActivity extends BaseActivity<ProductTypePresenter> implements DataCallback<ProductTypeBean> {

    private final String logTag = "AllTypeActivity";

    /**
     * The three grids, in layout order, match search modes "1", "2" and "3".
     */
    private RecyclerView groupTourList;
    private RecyclerView nonGroupTourList;
    private RecyclerView nearbyList;

    /**
     * These adapters stay null until initData builds them, and onData writes into them.
     */
    private ProductTypeAdapter groupTourAdapter;
    private ProductTypeAdapter nonGroupTourAdapter;
    private ProductTypeAdapter nearbyAdapter;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_type_product;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("全部分类");
        groupTourList = (RecyclerView) findViewById(R.id.activity_all_type_product_rv_gt);
        nonGroupTourList = (RecyclerView) findViewById(R.id.activity_all_type_product_rv_fgt);
        nearbyList = (RecyclerView) findViewById(R.id.activity_all_type_product_rv_sp);
    }

    @Override
    protected void initParams() {
        presenter = new ProductTypePresenter(this);
    }

    @Override
    protected void initData() {
        groupTourAdapter = new ProductTypeAdapter(this);
        // A tapped group-tour type opens the search with mode "1", its title as the heading and
        // its id under "types".
        groupTourAdapter.setOnProductTypeClickListener(new ProductTypeAdapter.OnProductTypeClickListener() {
            @Override
            public void onProductTypeClick(View item, ProductTypeBean bean) {
                Intent intent = new Intent(AllTypeProductActivity.this,ProductSearchActivity.class);
                intent.putExtra("titleName",bean.getTitle());
                intent.putExtra("mode","1");
                LogUtil.debug(logTag, "onItemClick: " + bean.getId());
                intent.putExtra("types",bean.getId());
                startActivity(intent);
            }
        });
        // FullGridLayoutManager gets a span count of 2, so each section lays its types out two per
        // row.
        groupTourList.setLayoutManager(new FullGridLayoutManager(this,2));
        groupTourList.setAdapter(groupTourAdapter);

        nonGroupTourAdapter = new ProductTypeAdapter(this);
        // Same as the group-tour handler, but it sends mode "2" so the search treats the type as
        // non-group.
        nonGroupTourAdapter.setOnProductTypeClickListener(new ProductTypeAdapter.OnProductTypeClickListener() {
            @Override
            public void onProductTypeClick(View item, ProductTypeBean bean) {
                Intent intent = new Intent(AllTypeProductActivity.this,ProductSearchActivity.class);
                intent.putExtra("titleName",bean.getTitle());
                intent.putExtra("mode","2");
                LogUtil.debug(logTag, "onItemClick: " + bean.getId());
                intent.putExtra("types",bean.getId());
                startActivity(intent);
            }
        });
        nonGroupTourList.setLayoutManager(new FullGridLayoutManager(this,2));
        nonGroupTourList.setAdapter(nonGroupTourAdapter);

        nearbyAdapter = new ProductTypeAdapter(this);
        // Nearby types open the search with mode "3".
        nearbyAdapter.setOnProductTypeClickListener(new ProductTypeAdapter.OnProductTypeClickListener() {
            @Override
            public void onProductTypeClick(View item, ProductTypeBean bean) {
                Intent intent = new Intent(AllTypeProductActivity.this,ProductSearchActivity.class);
                intent.putExtra("titleName",bean.getTitle());
                intent.putExtra("mode","3");
                LogUtil.debug(logTag, "onItemClick: " + bean.getId());
                intent.putExtra("types",bean.getId());
                startActivity(intent);
            }
        });
        nearbyList.setLayoutManager(new FullGridLayoutManager(this,2));
        nearbyList.setAdapter(nearbyAdapter);

        // Loading starts only after all three adapters exist, because onData writes into
        // them. presenter must already be set here; it is created in initParams.
        presenter.load();
    }

    @Override
    protected void initListeners() {
        // The header rows send only a fixed title and the section's mode, with no "types" extra,
        // so the search covers the whole section rather than one type.
        findViewById(R.id.activity_all_type_product_rl_gt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllTypeProductActivity.this,ProductSearchActivity.class);
                intent.putExtra("titleName","跟团游");
                intent.putExtra("mode","1");
                startActivity(intent);
            }
        });
        findViewById(R.id.activity_all_type_product_rl_fgt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllTypeProductActivity.this,ProductSearchActivity.class);
                intent.putExtra("titleName","非跟团游");
                intent.putExtra("mode","2");
                startActivity(intent);
            }
        });
        findViewById(R.id.activity_all_type_product_rl_sp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllTypeProductActivity.this,ProductSearchActivity.class);
                intent.putExtra("titleName","周边商品");
                intent.putExtra("mode","3");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onData(int state, ArrayList<ProductTypeBean> data) {
        // State 0 carries group and non-group types mixed together, and getOthers() decides where
        // each one goes. Example: types whose others are "1", "2" and null go to gtList, fgtList
        // and fgtList. A null value lands in fgtList because "1".equals(null) is false.
        if (state==0) {
            ArrayList<ProductTypeBean> gtList = new ArrayList<>();
            ArrayList<ProductTypeBean> fgtList = new ArrayList<>();
            for (ProductTypeBean b : data) {
                if ("1".equals(b.getOthers())) {
                    gtList.add(b);
                } else {
                    fgtList.add(b);
                }
            }
            // Each setProductTypes call replaces the adapter's list with the new split.
            groupTourAdapter.setProductTypes(gtList);
            nonGroupTourAdapter.setProductTypes(fgtList);
        } else {
            // Any state other than 0 fills the nearby grid with the whole batch, unfiltered.
            nearbyAdapter.setProductTypes(data);
        }
    }
}
