/*
 * Pairs a tour flag with a tour id; both fields are public and mutable.
 */
package com.syberia.dreamway.beans;

public class TourFlagBean {
    public boolean isTour;
    public String tourId;

    public TourFlagBean(boolean isTour, String id) {
        this.isTour = isTour;
        this.tourId = id;
    }
}
