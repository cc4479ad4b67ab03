/*
 * Tourist home list callback. Besides DataCallback of AdsBean, it shows countries as ActiveBean
 * entries and cities as UserProfile entries. It also shows a product list, either replacing it
 * with showProducts or extending it with appendProducts.
 */
package com.syberia.dreamway.tourist.view;

import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.beans.ActiveBean;
import com.syberia.dreamway.tourist.main.beans.AdsBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;

import java.util.ArrayList;
import java.util.List;

public interface TouristListView extends DataCallback<AdsBean> {
    /**
     * 显示国家列表
     */
    void showCountries(final List<ActiveBean> countries);

    void showCities(List<UserProfile> cities);

    void showProducts(ArrayList<ProductBean> productBeans);

    void appendProducts(ArrayList<ProductBean> productBeans);
}
