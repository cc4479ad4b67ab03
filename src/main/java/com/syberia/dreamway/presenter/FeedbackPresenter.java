/*
 * Submits feedback text together with a phone number through FeedbackModel and reports plain
 * success or failure to a StateCallback<Object>.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.model.FeedbackModel;
import com.syberia.dreamway.callback.StateCallback;

public class FeedbackPresenter extends BasePresenter<FeedbackModel, StateCallback<Object>> {

    public FeedbackPresenter(StateCallback<Object> mView) {
        super(mView);
        model = new FeedbackModel();
    }

    /**
     * Success calls onResult(0, null, null), and failure passes the model's message as the third
     * argument of onFailed. The request runs even if the view has detached; only the report is
     * skipped.
     */
    public void submitFeedback(String text, String phone) {
        model.submitFeedback(text, phone, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isViewAttached()) {
                    viewRef.get().onResult(0, null, null);
                }
            }

            @Override
            public void onFailure(String s) {
                if (isViewAttached()) {
                    viewRef.get().onFailed(0, null, s);
                }
            }
        });
    }
}
