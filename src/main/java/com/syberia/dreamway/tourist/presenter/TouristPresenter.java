/*
 * Loads every section of a home screen for a TouristListView: three ad lists, a list of active
 * ads, gold-flagged merchants, a paged product list and a short tagged product list. Each section
 * reports an empty reply with its own code, 1, 2 and 4 for the ads, 5 for active ads, 6 for
 * merchants, 7 for the paged list and 8 for the tagged list. Requests run independently, and
 * replies arriving after the view has been detached are dropped.
 */
package com.syberia.dreamway.tourist.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.model.ContentAdsModel;
import com.syberia.dreamway.model.OrgSearchModel;
import com.syberia.dreamway.model.ProductListModel;
import com.syberia.dreamway.tourist.main.beans.ActiveBean;
import com.syberia.dreamway.tourist.main.beans.AdsBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.view.TouristListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TouristPresenter extends BasePresenter<ContentAdsModel, TouristListView> {

    /**
     * Serves loadGoldMerchants only.
     */
    private OrgSearchModel goldModel;
    /**
     * Serves loadProducts only; the paged list in loadProductPage uses the inherited model
     * instead.
     */
    private ProductListModel productModel;

    public TouristPresenter(TouristListView view) {
        super(view);
        goldModel = new OrgSearchModel();
        productModel = new ProductListModel();
    }

    /**
     * Starts seven requests at once without waiting for any of them, so their replies may arrive
     * in any order.
     */
    public void loadAll() {
        onLoad(1);
        onLoad(2);
        onLoad(4);
        loadCategories();
        loadGoldMerchants();
        loadProductPage(1);
        loadProducts();
    }

    /**
     * state is both the ads type sent to the server and the code given back to the view, so
     * onLoad(2) sends types "2" and reports under 2.
     */
    @Override
    public void onLoad(final int state) {
        HashMap<String, String> map = new HashMap<>();
        map.put("types", "" + state);
        model.request(map, new ListListener<AdsBean>() {
            @Override
            public void onSuccess(ArrayList<AdsBean> datas) {
                if (isViewAttached()) {
                    viewRef.get().onData(state, datas);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(state);
                }
            }
        });
    }

    public void loadCategories() {
        // Sends no parameters; results go to showCountries and an empty reply reports code 5.
        model.getActiveAds(null, new ListListener<ActiveBean>() {
            @Override
            public void onSuccess(ArrayList<ActiveBean> datas) {
                if (isViewAttached()) {
                    viewRef.get().showCountries(datas);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(5);
                }
            }
        });
    }

    /**
     * Sends a fixed tag, online "1" and pnum "6"; results are appended through appendProducts, and
     * an empty reply reports code 8.
     */
    public void loadProducts() {

        Map<String, String> params = new HashMap<>();
        params.put("tag", "5772");
        params.put("online", "1");
        params.put("pnum", "6");

        productModel.getProductList(params, new ListListener<ProductBean>() {
            @Override
            public void onSuccess(ArrayList<ProductBean> datas) {
                if (isViewAttached()) {
                    viewRef.get().appendProducts(datas);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(8);
                }
            }
        });
    }

    /**
     * Requests 15 items per page; each page's results go to showProducts, so the view decides
     * whether to replace or append.
     */
    public void loadProductPage(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p", "" + page);
        params.put("pnum", "15");

        model.getGuessLikes(params, new ListListener<ProductBean>() {
            @Override
            public void onSuccess(ArrayList<ProductBean> datas) {
                if (isViewAttached()) {
                    viewRef.get().showProducts(datas);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(7);
                }
            }
        });
    }

    /**
     * Same request as the merchant section of the point screen; an empty reply reports code 6
     * here.
     */
    public void loadGoldMerchants() {
        Map<String, String> params = new HashMap<>();
        params.put("pnum", "8");
        params.put("flag_gold", "1");

        goldModel.request(params, new ListListener<UserProfile>() {
            @Override
            public void onSuccess(ArrayList<UserProfile> datas) {
                if (isViewAttached()) {
                    viewRef.get().showCities(datas);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    viewRef.get().onStateChanged(6);
                }
            }
        });
    }

    @Override
    public void release() {
        // Base cleanup first, then the two extra models created in the constructor.
        super.release();
        if (goldModel != null) {
            goldModel.cancel();
        }
        if (productModel != null) {
            productModel.cancel();
        }
    }
}
