/*
 * Sends one AccountBindModel request with whatever params the base presenter holds at call time.
 * It echoes the caller's tag in onResult or onFailed, with code 0, so one view can tell several
 * requests apart.
 */
package com.syberia.dreamway.tourist.mine.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.model.AccountBindModel;

public class TagDataPresenter extends BasePresenter<AccountBindModel, StateCallback<Object>> {
    public TagDataPresenter(StateCallback<Object> mView) {
        super(mView);
    }
    public void loadByTag(final String tag){
        model.request(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if(isViewAttached()){
                    viewRef.get().onResult(0,tag,data);
                }
            }

            @Override
            public void onFailure(String reason) {
                if(isViewAttached()){
                    viewRef.get().onFailed(0,tag,reason);
                }
            }
        });
    }
}
