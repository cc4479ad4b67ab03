/*
 * Receives companion data through the base data callback, plus loaded play types, cities with a
 * state code and message, a selected position and a reset.
 */
package com.syberia.dreamway.callback;

import com.syberia.dreamway.tourist.main.beans.Cities;
import com.syberia.dreamway.tourist.stamp.beans.CompanionBean;
import com.syberia.dreamway.tourist.stamp.beans.PlayType;

import java.util.ArrayList;

public interface StampCallback extends com.syberia.dreamway.base.DataCallback<CompanionBean> {
    void onStampsLoaded(ArrayList<PlayType> spots);
    void onCitiesLoaded(int state, ArrayList<Cities> cities, String msg);

    void onSelect(int pos);
    void onReset();
}
