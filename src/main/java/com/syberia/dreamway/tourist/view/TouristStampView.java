package com.syberia.dreamway.tourist.view;

import com.syberia.dreamway.base.BaseCallback;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;

import java.util.List;

/**
 * 游客盖章回调层
 */

public interface TouristStampView extends BaseCallback{

    /**
     * 显示印章列表
     */
    void showStamps(int stampType,List<UserProfile> users,List<ProductBean> products,List<CompanionBean> companions);

}
