/*
 * Loads all push messages through PushMsgModel and reports to the view only while it is still
 * attached. A list goes to onData with code 0, and an empty result goes to onStateChanged(0).
 * markAllRead passes straight to the model without notifying the view.
 */
package com.syberia.dreamway.tourist.mine.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.datas.PushMsgBean;
import com.syberia.dreamway.model.PushMsgModel;

import java.util.ArrayList;

public class PushMsgPresenter extends BasePresenter<PushMsgModel, DataCallback<PushMsgBean>> {

    public PushMsgPresenter(DataCallback<PushMsgBean> mView) {
        super(mView);
    }

    public void loadPushMessages() {
        model.loadAllMsgs(new ListListener<PushMsgBean>() {
            @Override
            public void onSuccess(ArrayList<PushMsgBean> data) {
                if(isViewAttached()){
                    viewRef.get().onData(0,data);
                }
            }

            @Override
            public void onEmpty() {
                if(isViewAttached()){
                    viewRef.get().onStateChanged(0);
                }
            }
        });
    }

    public void markAllRead() {
        model.markAllRead();
    }
}
