/*
 * Loads sale products for a city into a SaleListView. A city name is first resolved to an area id
 * by an address-search model; the id is written into the inherited params map under "area", and
 * onLoad then sends that map to the sale model. The last city name and its area id are kept, so
 * repeated calls for the same city skip the lookup. Results go to onData and empty replies to
 * onStateChanged with the caller's state.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.model.RestModel;
import com.syberia.dreamway.model.SaleModel;
import com.syberia.dreamway.merchant.sale.beans.SaleProduct;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.view.SaleListView;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;

public class SalePresenter extends BasePresenter<SaleModel, SaleListView> {

    private final String logTag = "SalePresenter";
    /**
     * City name of the latest lookup; together with areaId it decides whether a new lookup is
     * needed.
     */
    private String lastCity;
    /**
     * Area id resolved for lastCity; null while a lookup is pending or after one failed.
     */
    private String areaId;
    private RestModel cityModel;

    public SalePresenter(SaleListView view) {
        super(view);
        cityModel = new RestModel();
    }

    @Override
    public void onLoad(final int state) {
        // Sends whatever the shared params map holds, including any area set earlier by
        // loadByCity.
        LogUtil.verbose(logTag, "fetch : " + params);
        model.request(params, new ListListener<SaleProduct>() {
            @Override
            public void onSuccess(ArrayList<SaleProduct> datas) {
                SaleListView saleView = viewRef.get();
                if (saleView != null) {
                    saleView.onData(state, datas);
                }
            }

            @Override
            public void onEmpty() {
                SaleListView saleView = viewRef.get();
                if (saleView != null) {
                    saleView.onStateChanged(state);
                }
            }
        });
    }

    public void loadByCity(final int state, String cityName) {
        // A null city starts no request and hands the view a null list under the given state.
        if (cityName == null) {
            showSales(state, (ArrayList<SaleProduct>) null);
        } else if (!cityName.equals(lastCity) || areaId == null) {
            lastCity = cityName;
            // Cleared before the lookup, so if it fails the next call for the same city retries
            // instead of reusing an old id.
            areaId = null;

            cityModel.searchAddress(cityName, new ListListener<Cities>() {

                @Override
                public void onSuccess(ArrayList<Cities> data) {
                    if (null != data) {
                        // Only the first match is used.
                        areaId = data.get(0).getId();
                        params.put("area", data.get(0).getId());
                        onLoad(state);
                    } else {
                        showError(state);
                    }
                }

                @Override
                public void onEmpty() {
                    showError(state);
                }
            });
        } else {
            // Cached path: puts the stored id back into params, since other code may have changed
            // the map in the meantime.
            params.put("area", areaId);
            onLoad(state);
        }
    }

    /**
     * Only entry point for a null list; callers pass the state the view should update.
     */
    protected void showSales(int state, ArrayList<SaleProduct> datas) {
        SaleListView saleView = viewRef.get();
        if (saleView != null) {
            saleView.onData(state, datas);
        }
    }

    protected void showError(int state) {
        SaleListView saleView = viewRef.get();
        if (saleView != null) {
            saleView.onStateChanged(state);
        }
    }

    @Override
    public void release() {
        // Base cleanup first, then the city lookup model.
        super.release();
        if (cityModel != null) {
            cityModel.cancel();
        }
    }
}
