/*
 * Runs catalogue-related loads through one RestModel for a CompositeCallback view: cities by area
 * name, product units, shop and default product types, three kinds of Category lists filtered by
 * caller parameters, and one price-config map. The list loads go through notifyDataLoaded and
 * notifyDataFailed, which check viewRef.get() for null instead of calling isViewAttached. Loads
 * are independent and may be running at the same time, so the state value is the only thing that
 * ties a reply to its request.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataCallback2;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.bean.ProductTypeBean;
import com.syberia.dreamway.bean.UserMapResponse;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductItem;
import com.syberia.dreamway.model.RestModel;
import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.callback.CompositeCallback;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The list loads report through onData/onStateChanged keyed by the caller's state, so one view
 * can run several loads and tell the replies apart. loadCities always uses state 0.
 * loadCategoryMap reports through onResult/onEmpty.
 */
public class ProductListPresenter extends BasePresenter<RestModel, CompositeCallback> {

    /**
     * Log tag used by the verbose output in loadCities.
     */
    private static final String TAG = "RestModel";

    public ProductListPresenter(CompositeCallback mView) {
        super(mView);
        model = new RestModel();
    }

    public void loadCities(String areaName) {
        model.searchAddress(areaName, new ListListener<Cities>() {
            @Override
            public void onSuccess(ArrayList<Cities> list) {
                // Logs the whole list, through its string form, before delivery.
                LogUtil.verbose(TAG, "getDataSucceed : " + list);
                // Reads the view once into a local, so the null check and the call use the same
                // reference.
                CompositeCallback restView = viewRef.get();
                if (restView != null) {
                    restView.onData(0, list);
                }
            }

            @Override
            public void onEmpty() {
                // An empty city result becomes onStateChanged(0).
                notifyDataFailed(0);
            }
        });
    }

    public void loadCategoryMap() {
        // The category map goes to onResult/onEmpty rather than to the
        // state-keyed callbacks.
        model.loadPriceConfig(new DataCallback2<String, UserMapResponse.NamedEntry>() {
            @Override
            public void onResult(Map<String, UserMapResponse.NamedEntry> result) {
                // The string-keyed map of NamedEntry values is handed over as is; loadPriceConfig
                // is called with null as its second argument.
                if (isViewAttached()) {
                    viewRef.get().onResult(result);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onEmpty();
                }
            }
        }, null);
    }

    /**
     * state is final so the anonymous listener can capture it, and the same value comes back in
     * onData or onStateChanged. For example, loadProductItems(3) followed by loadProductTypes(4)
     * lets the view route a list arriving with 3 to its unit list.
     */
    public void loadProductItems(final int state) {
        model.loadProductUnits(new ListListener<ProductItem>() {
            @Override
            public void onSuccess(ArrayList<ProductItem> data) {
                notifyDataLoaded(state, data);
            }

            @Override
            public void onEmpty() {
                notifyDataFailed(state);
            }
        });
    }

    /**
     * Calls loadShopProductTypes, while loadDefaultProductTypes below calls loadProductTypes; both
     * deliver ProductTypeBean lists.
     */
    public void loadProductTypes(final int state) {
        model.loadShopProductTypes(new ListListener<ProductTypeBean>() {
            @Override
            public void onSuccess(ArrayList<ProductTypeBean> data) {
                notifyDataLoaded(state, data);
            }

            @Override
            public void onEmpty() {
                notifyDataFailed(state);
            }
        });
    }

    public void loadDefaultProductTypes(final int state) {
        model.loadProductTypes(new ListListener<ProductTypeBean>() {
            @Override
            public void onSuccess(ArrayList<ProductTypeBean> data) {
                notifyDataLoaded(state, data);
            }

            @Override
            public void onEmpty() {
                notifyDataFailed(state);
            }
        });
    }

    /**
     * The three params-based loads call loadDestinations, loadChufadi and loadAreas and all
     * deliver Category lists, so only the state passed in tells them apart at the view.
     */
    public void loadProductsByParams(final int state, Map<String, String> params) {
        model.loadDestinations(params, new ListListener<Category>() {
            @Override
            public void onSuccess(ArrayList<Category> data) {
                notifyDataLoaded(state, data);
            }

            @Override
            public void onEmpty() {
                notifyDataFailed(state);
            }
        });
    }

    public void loadProductItemsByParams(final int state, Map<String, String> params) {
        model.loadChufadi(params, new ListListener<Category>() {
            @Override
            public void onSuccess(ArrayList<Category> data) {
                notifyDataLoaded(state, data);
            }

            @Override
            public void onEmpty() {
                notifyDataFailed(state);
            }
        });
    }

    public void loadProductsByFilter(final int state, Map<String, String> params) {
        model.loadAreas(params, new ListListener<Category>() {
            @Override
            public void onSuccess(ArrayList<Category> data) {
                notifyDataLoaded(state, data);
            }

            @Override
            public void onEmpty() {
                notifyDataFailed(state);
            }
        });
    }

    /**
     * Generic so every element type uses the same onData. The view must know from state
     * which element type it is receiving.
     */
    private <T> void notifyDataLoaded(int state, ArrayList<T> list) {
        CompositeCallback restView = viewRef.get();
        if (restView != null) {
            restView.onData(state, list);
        }
    }

    /**
     * Used for every empty reply in the list loads; no error text is available, so only the state
     * is sent.
     */
    private void notifyDataFailed(int state) {
        CompositeCallback restView = viewRef.get();
        if (restView != null) {
            restView.onStateChanged(state);
        }
    }
}
