/*
 * Product list screen callback: a DataCallback of ProductBean plus showProducts, which takes
 * UserProfile entries.
 */
package com.syberia.dreamway.tourist.view;

import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;

import java.util.ArrayList;

public interface ProductListView extends DataCallback<ProductBean> {
    void showProducts(final ArrayList<UserProfile> cities);
}
