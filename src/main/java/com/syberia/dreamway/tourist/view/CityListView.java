/*
 * Callback for a city-list screen. On top of DataCallback, it receives a full list of UserProfile
 * entries and extra AdsBean entries to append.
 */
package com.syberia.dreamway.tourist.view;

import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.tourist.main.beans.AdsBean;
import com.syberia.dreamway.tourist.main.beans.UserProfile;

import java.util.List;

public interface CityListView extends DataCallback<UserProfile> {
    void showCities(final List<UserProfile> cities);

    void appendCities(List<AdsBean> data);
}
