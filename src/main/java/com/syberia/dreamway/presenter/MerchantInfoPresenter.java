/*
 * Reads and saves merchant service-cost data for a MerchantCallback view through a
 * ServiceCostModel. loadMerchantInfo fetches by uid and delivers a string-keyed map of
 * MerchantInfo, and updateMerchantInfo submits form parameters. Each outcome goes through a
 * private helper that calls the view only while isViewAttached reports it attached.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataCallback2;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.merchant.main.upload.MerchantInfo;
import com.syberia.dreamway.model.ServiceCostModel;
import com.syberia.dreamway.callback.MerchantCallback;

import java.util.Map;

public class MerchantInfoPresenter extends BasePresenter<ServiceCostModel, MerchantCallback> {

    public MerchantInfoPresenter(MerchantCallback mView) {
        super(mView);
        model = new ServiceCostModel();
    }

    public void loadMerchantInfo(String uid) {
        model.fetchServiceCost(uid, new DataCallback2<String, MerchantInfo>() {
            @Override
            public void onResult(Map<String, MerchantInfo> result) {
                showMerchantInfo(result);
            }

            @Override
            public void onEmpty() {
                // An empty fetch is reported as onStateChanged(0), not as an empty map.
                onLoadFailed();
            }
        });
    }

    public void updateMerchantInfo(Map<String, String> params) {
        model.saveServiceCost(params, new DataListener<String>() {
            @Override
            public void onSuccess(String s) {
                // The String from a successful save is ignored; the view is only told to clear
                // through onClear.
                onUpdateSucceeded();
            }

            @Override
            public void onFailure(String error) {
                onUpdateFailed(error);
            }
        });
    }

    private void onUpdateSucceeded() {
        if (isViewAttached()) {
            viewRef.get().onClear();
        }
    }

    /**
     * Save failures carry the model's error text to onError.
     */
    private void onUpdateFailed(String msg) {
        if (isViewAttached()) {
            viewRef.get().onError(msg);
        }
    }

    private void showMerchantInfo(Map<String, MerchantInfo> mapResult) {
        if (isViewAttached()) {
            viewRef.get().onMerchantsLoaded(mapResult);
        }
    }

    private void onLoadFailed() {
        if (isViewAttached()) {
            viewRef.get().onStateChanged(0);
        }
    }
}
