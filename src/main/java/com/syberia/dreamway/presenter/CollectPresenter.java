/*
 * Sends a request carrying the user id, the item id and the table name to CollectModel and reports
 * the outcome to a StateCallback<String>. The caller's tag is passed back in both outcomes, so
 * several list items can share one presenter.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.model.CollectModel;
import com.syberia.dreamway.callback.StateCallback;

import java.util.HashMap;
import java.util.Map;

public class CollectPresenter extends BasePresenter<CollectModel, StateCallback<String>> {

    public CollectPresenter(StateCallback<String> mView) {
        super(mView);
    }

    /**
     * On success the view gets onResult(0, tag, id), which lets it find the item by tag and id. On
     * failure it gets onFailed(0, tag, message) with the model's message.
     */
    public void collect(final Object tag, String uid, String tbname, final String id) {
        // The keys uid, proid and tbname are the request field names the model receives.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("proid", id);
        params.put("tbname", tbname);

        model.cancelCollect(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isViewAttached()) {
                    viewRef.get().onResult(0,tag,id);
                }
            }

            @Override
            public void onFailure(String s) {
                if (isViewAttached()) {
                    viewRef.get().onFailed(0,tag,s);
                }
            }
        });
    }
}
