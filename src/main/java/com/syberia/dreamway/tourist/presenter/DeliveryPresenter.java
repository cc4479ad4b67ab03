/*
 * Requests the current user's delivery entries by uid and hands them to the DataCallback view
 * under state 0; an empty result is reported as onStateChanged(0) instead of an empty list.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.UserSession;
import com.syberia.dreamway.model.DeliverModel;
import com.syberia.dreamway.tourist.mine.beans.DeliveryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeliveryPresenter extends BasePresenter<DeliverModel, DataCallback<DeliveryBean>> {

    public DeliveryPresenter(DataCallback<DeliveryBean> mView) {
        super(mView);
    }

    @Override
    public void load() {
        Map<String, String> params = new HashMap<>();
        // Reads the uid from the session at each load, so whichever user is signed in gets their
        // own list.
        params.put("uid", UserSession.getCurrentUserInfo().getUid());
        model.request(params, new ListListener<DeliveryBean>() {
            @Override
            public void onSuccess(ArrayList<DeliveryBean> beanArrayList) {
                if (isViewAttached()) {
                    viewRef.get().onData(0, beanArrayList);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(0);
                }
            }
        });
    }
}
