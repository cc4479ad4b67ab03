/*
 * Loads categories and products for a product list view. Category lookups go through RestModel and
 * product lists through ProductListModel. Results reach ProductListView under the caller's state
 * index: categories through showProductList, products through onData, and onStateChanged for empty
 * or missing results. loadCategoryByArea chains the two, finding a category by name and then
 * loading products filtered by that category through the shared params map.
 */
package com.syberia.dreamway.merchant.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.merchant.product.ProductListView;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.model.ProductListModel;
import com.syberia.dreamway.model.RestModel;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 产品加载器
 */

public class ProductListPresenter extends BasePresenter<ProductListModel,ProductListView> {


    private final String logTag = "ProductPresenter";
    /**
     * Category model, used for the name search and the pid lookup.
     */
    private RestModel categoryService;

    public ProductListPresenter(ProductListView mView) {
        super(mView);
        model = new ProductListModel();
        categoryService = new RestModel();
    }

    /**
     * Uses only the first matching category, whose classsys0 value is wrapped as "-value|" and
     * passed to fetchAreaProducts; for example "12" becomes "-12|". A null or empty list gives
     * only a state change.
     */
    public void loadCategoryByArea(final int state, String name){
        categoryService.searchChufadiByName(name, new ListListener<Category>() {
            @Override
            public void onSuccess(ArrayList<Category> data) {
                if(data!=null && !data.isEmpty()){
                    ProductListPresenter.this.fetchAreaProducts(state,"-"+data.get(0).getClasssys0()+"|");
                }else{
                    if(isViewAttached()){
                        viewRef.get().onStateChanged(state);
                    }
                }
            }

            @Override
            public void onEmpty() {
                if(isViewAttached()){
                    viewRef.get().onStateChanged(state);
                }
            }
        });
    }

    /**
     * Sends the matching categories themselves to showProductList; null data gives a state change
     * instead.
     */
    public void loadAreaProducts(final int state,String name){
        categoryService.searchChufadiByName(name, new ListListener<Category>() {
            @Override
            public void onSuccess(ArrayList<Category> data) {
                if(isViewAttached()){
                    if(data!=null){
                        viewRef.get().showProductList(state, data);
                    }else{
                        viewRef.get().onStateChanged(state);
                    }
                }
            }

            @Override
            public void onEmpty() {
                if(isViewAttached()){
                    viewRef.get().onStateChanged(state);
                }
            }
        });
    }

    /**
     * Writes the filter into the inherited params map under "startline", so it stays there for
     * later requests that reuse params, and then loads with that map.
     */
    public void fetchAreaProducts(int state, String idFilter){
        this.params.put("startline", idFilter);
        LogUtil.debug(logTag,"fetchAreaPro: "+this.params);
        this.loadProductsByParams(state, this.params);
    }

    /**
     * Loads the categories under the given pid, which is sent under the "pid" key.
     */
    public void loadProductsByPid(final int state, String pid){
        HashMap<String,String> _params = new HashMap<>();
        _params.put("pid",pid);
        categoryService.loadChufadi(_params, new ListListener<Category>() {
            @Override
            public void onSuccess(ArrayList<Category> data) {
                if(isViewAttached()){
                    viewRef.get().showProductList(state, data);
                }
            }

            @Override
            public void onEmpty() {
                if(isViewAttached()){
                    viewRef.get().onStateChanged(state);
                }
            }
        });
    }

    public void loadPagedProducts(final int state,Map<String,String> params){
        // Sets the page size on the caller's own map, so that map keeps "pnum" = "20" afterwards.
        params.put("pnum","20");
        model.getProductList(params, new ListListener<ProductBean>() {
            @Override
            public void onSuccess(ArrayList<ProductBean> data) {
                if(isViewAttached()){
                    viewRef.get().onData(state, data);
                }
            }

            @Override
            public void onEmpty() {
                if(isViewAttached()){
                    viewRef.get().onStateChanged(state);
                }
            }
        });
    }

    /**
     * Sends the map as given, without adding a page size.
     */
    public void loadProductsByParams(final int which, Map<String,String> _params){
        model.getProductList(_params, new ListListener<ProductBean>() {
            @Override
            public void onSuccess(ArrayList<ProductBean> data) {
                if(isViewAttached()){
                    viewRef.get().onData(which, data);
                }
            }

            @Override
            public void onEmpty() {
                if(isViewAttached()){
                    viewRef.get().onStateChanged(which);
                }
            }
        });
    }
}
