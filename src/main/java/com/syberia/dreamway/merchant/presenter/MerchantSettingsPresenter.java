/*
 * Sends the merchant info stored in the inherited params map through BasicInfoModel and reports
 * the outcome to a StateCallback view. Service-cost settings go through a separate
 * ServiceCostModel. Callers must fill params before calling loadData or loadDataWithTag, because
 * neither method takes the data as an argument.
 */
package com.syberia.dreamway.merchant.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.model.BasicInfoModel;
import com.syberia.dreamway.model.ServiceCostModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 拉取商家设置数据，Presenter
 */

public class MerchantSettingsPresenter extends BasePresenter<BasicInfoModel, StateCallback<Object>> {
    /**
     * Model used only by updateSettings.
     */
    private ServiceCostModel settingsService;

    public MerchantSettingsPresenter(StateCallback<Object> mView) {
        super(mView);
        model = new BasicInfoModel();
        settingsService = new ServiceCostModel();
    }

    /**
     * Sends the shared params to updateMerchantInfo. Both outcomes use index 0 with no tag.
     */
    public void loadData() {
        model.updateMerchantInfo(params,new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(isViewAttached()){
                    viewRef.get().onResult(0,null,data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(isViewAttached()){
                    viewRef.get().onFailed(0,null,msg);
                }
            }
        });
    }

    /**
     * Makes the same request as loadData, but the caller's list is echoed as the tag in both
     * outcomes, so the view can match the response to it.
     */
    public void loadDataWithTag(final ArrayList<String> tag){
        model.updateMerchantInfo(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(isViewAttached()){
                    viewRef.get().onResult(0,tag,data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(isViewAttached()){
                    viewRef.get().onFailed(0,tag,msg);
                }
            }
        });
    }

    /**
     * Passes no listener, so this method reports nothing back to the view.
     */
    public void updateSettings(Map<String,String> _params){
        this.settingsService.saveServiceCost(_params, null);
    }


}
