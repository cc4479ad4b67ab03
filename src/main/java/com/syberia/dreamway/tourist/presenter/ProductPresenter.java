/*
 * Sends requests through AddressDetailModel and reports back to a StateCallback view with a state
 * number: 1 for the two request methods, 0 for the delete. Each result carries the caller's tag
 * back, so one view can tell several calls apart.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.callback.StateCallback;
import com.syberia.dreamway.model.AddressDetailModel;

import java.util.Map;

public class ProductPresenter extends BasePresenter<AddressDetailModel, StateCallback<String>> {

    public ProductPresenter(StateCallback<String> mView) {
        super(mView);
    }

    @Override
    public void load() {
        // Uses the presenter's params map, with a null tag.
        model.request(params, new DataListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (isViewAttached()) {
                    viewRef.get().onResult(1, null, s);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()) {
                    viewRef.get().onFailed(1, null, msg);
                }
            }
        });
    }

    public void loadWithParams(final Object tag, Map<String, String> map) {
        // Sends the given map instead of the presenter's params.
        model.request(map, new DataListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (isViewAttached()) {
                    viewRef.get().onResult(1, tag, s);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()) {
                    viewRef.get().onFailed(1, tag, msg);
                }
            }
        });
    }

    public void loadForUser(String uid, String id, final Object tag) {
        // Calls deleteAddress with uid and id; success reports state 0 with null data, so the view
        // learns only which tag succeeded.
        model.deleteAddress(uid, id, new DataListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (isViewAttached()) {
                    viewRef.get().onResult(0,tag,null);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()) {
                    viewRef.get().onFailed(0, tag, msg);
                }
            }
        });
    }
}
