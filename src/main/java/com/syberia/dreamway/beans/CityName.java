/*
 * Mutable holder for one city name string; null is accepted.
 */
package com.syberia.dreamway.beans;

public class CityName {
    public String cityName;

    public CityName(String mCityName) {
        this.cityName = mCityName;
    }
}
