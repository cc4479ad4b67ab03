/*
 * Loads one companion detail by id with the main model and submits companion reports through a
 * second model, a ReportModel this presenter creates and owns. Results are delivered only while
 * the view is attached.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.model.CompanionDetailModel;
import com.syberia.dreamway.model.ReportModel;
import com.syberia.dreamway.tourist.stamp.beans.CompanionDetail;
import com.syberia.dreamway.tourist.view.CompanionDetailView;

import java.util.HashMap;
import java.util.Map;

public class CompanionDetailPresenter extends BasePresenter<CompanionDetailModel, CompanionDetailView> {
    private final ReportModel reportModel = new ReportModel();

    public CompanionDetailPresenter(CompanionDetailView mView) {
        super(mView);
    }

    public void loadCompanionDetail(String proid) {
        Map<String, String> params = new HashMap<>();
        params.put("id", proid);
        model.request(params, new DataListener<CompanionDetail>() {
            @Override
            public void onSuccess(CompanionDetail companionDetail) {
                if (isViewAttached()) {
                    // State 0 with no tag; the detail is the data.
                    viewRef.get().onResult(0, null, companionDetail);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()) {
                    // A null server message is replaced with a fixed message asking the user to
                    // re-enter.
                    viewRef.get().onFailed(0, null,
                            msg == null ? "获取当前相约同行详情失败，请重新进入试试" : msg);
                }
            }
        });
    }

    public void submitCompanion(Map<String, String> params) {
        reportModel.request(params, new DataListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isViewAttached()) {
                    // Submit results use separate view calls from the detail load: a success
                    // callback or a plain message.
                    viewRef.get().onOperationSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()) {
                    viewRef.get().showMessage(msg);
                }
            }
        });
    }

    @Override
    public void release() {
        // After the base release, cancels reportModel, which is separate from the model field.
        super.release();
        if (reportModel != null) {
            reportModel.cancel();
        }
    }
}
