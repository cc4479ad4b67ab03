/*
 * Loads one of two picture lists through StartPicsModel and hands it to a DataCallback<String>
 * view. The list is tagged with the requested index, so one view can tell the two lists apart. If
 * the view has detached by the time the model answers, the result is dropped.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.model.StartPicsModel;

import java.util.ArrayList;

public class AreaListPresenter extends BasePresenter<StartPicsModel, DataCallback<String>
        > {
    public AreaListPresenter(DataCallback<String> mView) {
        super(mView);
        model = new StartPicsModel();
    }

    /**
     * A which of 0 selects the start pictures. Any other value, e.g. 1 or -1, selects the travel
     * pictures. The same which goes back to the view in onData or onStateChanged, so callers
     * should pass the value they expect to receive.
     */
    @Override
    public void onLoad(final int which) {


        if (which == 0) {

            model.loadStartPics(new ListListener<String>() {
                @Override
                public void onSuccess(ArrayList<String> data) {
                    if (isViewAttached()) {
                        viewRef.get().onData(which, data);
                    }
                }

                @Override
                public void onEmpty() {
                    if (isViewAttached()) {
                        viewRef.get().onStateChanged(which);
                    }
                }
            });
        } else {


            model.loadTravelPics(new ListListener<String>() {
                @Override
                public void onSuccess(ArrayList<String> data) {
                    if (isViewAttached()) {
                        viewRef.get().onData(which, data);
                    }
                }

                @Override
                public void onEmpty() {
                    if (isViewAttached()) {
                        viewRef.get().onStateChanged(which);
                    }
                }
            });
        }
    }
}
