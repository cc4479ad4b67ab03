/*
 * Fetches the cities under a parent area id through CityModel and hands them to a
 * CityListCallback. A state value chosen by the caller is echoed back, so the view can match each
 * response to its request.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.commonfunction.callback.CityListCallback;
import com.syberia.dreamway.model.CityModel;
import com.syberia.dreamway.tourist.main.beans.Cities;

import java.util.ArrayList;

public class CityListPresenter extends BasePresenter<CityModel, CityListCallback> {

    public CityListPresenter(CityListCallback mView) {
        super(mView);
        model = new CityModel();
    }


    /**
     * This method does not read state. It is passed unchanged to onData on success or to
     * onStateChanged when the model reports empty.
     */
    public void loadCities(final int state, String areaPid) {
        model.loadAreas(areaPid, new ListListener<Cities>() {
            @Override
            public void onSuccess(ArrayList<Cities> userModels) {
                showCities(state, userModels);

            }

            @Override
            public void onEmpty() {
                showError(state);

            }
        });
    }

    protected void showCities(int state, ArrayList<Cities> cities) {
        // This checks the referent for null instead of calling isViewAttached. A view that has
        // already been released gets no call, and the result is silently dropped.
        CityListCallback areaView = viewRef.get();

        if (areaView != null) {
            areaView.onData(state, cities);
        }
    }

    protected void showError(int state) {
        CityListCallback areaView = viewRef.get();

        if (areaView != null) {
            areaView.onStateChanged(state);
        }
    }
}
