/*
 * View contract for product screens: to the ProductBean data callback it adds a method that
 * receives a list of categories together with an int selector.
 */
package com.syberia.dreamway.merchant.product;

import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.merchant.product.beans.Category;
import com.syberia.dreamway.merchant.product.beans.ProductBean;

import java.util.List;

public interface ProductListView extends DataCallback<ProductBean> {
    void showProductList(int which, List<Category> productList);
}
