/*
 * DataCallback specialised to Cities, adding no members of its own.
 */
package com.syberia.dreamway.commonfunction.callback;

import com.syberia.dreamway.base.DataCallback;
import com.syberia.dreamway.tourist.main.beans.Cities;

public interface CityListCallback extends DataCallback<Cities> {

}
