/*
 * Declares a view callback extending BaseCallback whose one method delivers a type code with lists
 * of user profiles, products and companion posts.
 */
package com.syberia.dreamway.tourist.mine;

import com.syberia.dreamway.base.BaseCallback;
import com.syberia.dreamway.merchant.product.beans.ProductBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;

import java.util.List;

public interface MineView extends BaseCallback {
	void showMineData(int type,List<UserProfile> userProfiles,List<ProductBean> orders,List<CompanionBean> companions);
}
