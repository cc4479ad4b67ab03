/*
 * Fetches product statistics for a user and an online flag through ProductStatisticsModel and
 * hands them to a DataCallback view.
 */
package com.syberia.dreamway.merchant.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.merchant.product.beans.ProStatics;
import com.syberia.dreamway.model.ProductStatisticsModel;

import java.util.ArrayList;

/**
 * 图片详情页加载器
 */

public class ProductLoadPresenter extends BasePresenter<ProductStatisticsModel,DataCallback<ProStatics>> {

    public ProductLoadPresenter(DataCallback<ProStatics> mView) {
        super(mView);
        model = new ProductStatisticsModel();
    }

    /**
     * The list arrives through onData with the caller's which index, and an empty result through
     * onStateChanged with the same index. Each callback is skipped once the view is no longer
     * attached.
     */
    public void loadProducts(final int which, String uid,String online){
        model.loadStatistics(uid, online, new ListListener<ProStatics>() {
            @Override
            public void onSuccess(ArrayList<ProStatics> data) {
                if(isViewAttached()){
                    viewRef.get().onData(which,data);
                }
            }

            @Override
            public void onEmpty() {
                if(isViewAttached()){
                    viewRef.get().onStateChanged(which);
                }
            }
        });
    }

}
