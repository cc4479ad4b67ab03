/*
 * Plain holder of a city name and its province. The city is set only through the constructor and
 * the province through a setter, and both fields are protected for subclasses.
 */
package com.syberia.dreamway.tourist.main.beans;

/**
 * A city with its province; LatLngOption adds the point.
 */
public class CityProvince {
    protected String city;
    protected String province;

    public CityProvince() {
    }

    public CityProvince(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
