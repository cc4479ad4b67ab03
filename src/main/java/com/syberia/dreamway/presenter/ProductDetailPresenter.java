/*
 * Loads one product through a ProductDetailModel, either from the presenter's inherited params or
 * by an explicit id, and reports to a StateCallback view. Both paths share showProduct and
 * showError, which use state 0 and a null payload and do nothing when isViewAttached reports the
 * view gone.
 */
package com.syberia.dreamway.presenter;

import com.syberia.dreamway.base.BasePresenter;
import com.syberia.dreamway.base.DataListener;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.model.ProductDetailModel;
import com.syberia.dreamway.callback.StateCallback;

public class ProductDetailPresenter extends BasePresenter<ProductDetailModel, StateCallback<ProductBean>> {

    public ProductDetailPresenter(StateCallback<ProductBean> mView) {
        super(mView);
        model = new ProductDetailModel();
    }

    public void loadData() {
        // Looks the product up by the presenter's params, while loadProductById takes the id as an
        // argument.
        model.request(params, new DataListener<ProductBean>() {
            @Override
            public void onSuccess(ProductBean data) {
                showProduct(data);
            }

            @Override
            public void onFailure(String reason) {
                showError(reason);
            }
        });
    }

    /**
     * Lets a caller load a different product without changing params; the result reaches the view
     * the same way as in loadData.
     */
    public void loadProductById(String id) {
        model.getOne(id, new DataListener<ProductBean>() {
            @Override
            public void onSuccess(ProductBean data) {
                showProduct(data);
            }

            @Override
            public void onFailure(String reason) {
                showError(reason);
            }
        });
    }

    protected void showProduct(ProductBean product) {
        if (isViewAttached()) {
            viewRef.get().onResult(0, null, product);
        }
    }

    /**
     * The failure text is passed to onFailed unchanged.
     */
    protected void showError(String error) {
        if (isViewAttached()) {
            viewRef.get().onFailed(0, null, error);
        }
    }
}
