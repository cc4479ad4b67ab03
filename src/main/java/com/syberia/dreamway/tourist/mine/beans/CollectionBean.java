/*
 * Holds the three list responses a collection query can return: user profiles, products and
 * companions. The product list is stored in apro but is read and written through getProduct and
 * setProduct. The field names match the request flags usersj, apro and tongxin that
 * CollectionFragment sends.
 */
package com.syberia.dreamway.tourist.mine.beans;

import com.syberia.dreamway.bean.DataListResponse;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;

public class CollectionBean {
    private DataListResponse<UserProfile> usersj;
    private DataListResponse<ProductBean> apro;
    private DataListResponse<CompanionBean> tongxin;

    public void setUsersj(DataListResponse<UserProfile> usersj) {
        this.usersj = usersj;
    }

    public void setProduct(DataListResponse<ProductBean> product) {
        this.apro = product;
    }

    public void setTongxin(DataListResponse<CompanionBean> tongxin) {
        this.tongxin = tongxin;
    }

    public DataListResponse<UserProfile> getUsersj() {
        return usersj;
    }

    public DataListResponse<ProductBean> getProduct() {
        return apro;
    }

    public DataListResponse<CompanionBean> getTongxin() {
        return tongxin;
    }
}
