/*
 * Loads two lists of product types through RestModel and delivers them to a DataCallback view, the
 * main types as state 0 and the shop types as state 1.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.model.RestModel;

import java.util.ArrayList;

public class ProductTypePresenter extends BasePresenter<RestModel, DataCallback<ProductTypeBean>> {

    public ProductTypePresenter(DataCallback<ProductTypeBean> mView) {
        super(mView);
    }

    @Override
    public void load() {
        // Both requests start at once and neither waits for the other, so the view may receive
        // state 0 and state 1 in either order and must handle each alone.
        loadTypes();
        loadSecondaryTypes();
    }

    public void loadTypes() {
        model.loadProductTypes(new ListListener<ProductTypeBean>() {
            @Override
            public void onSuccess(ArrayList<ProductTypeBean> productTypeBeen) {
                if (isViewAttached()) {
                    viewRef.get().onData(0, productTypeBeen);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    // An empty result is reported per list, so one can be empty while the other
                    // has data.
                    viewRef.get().onStateChanged(0);
                }
            }
        });
    }

    public void loadSecondaryTypes() {
        model.loadShopProductTypes(new ListListener<ProductTypeBean>() {
            @Override
            public void onSuccess(ArrayList<ProductTypeBean> productTypeBeen) {
                if (isViewAttached()) {
                    viewRef.get().onData(1, productTypeBeen);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(1);
                }
            }
        });
    }
}
