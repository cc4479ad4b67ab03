/*
 * Holds a tour type and a value; neither constructor sets value, leaving it 0.
 */
package com.syberia.dreamway.beans;

public class TourTypeBean {
    public int tourType;
    public int value;


    public TourTypeBean() {
    }

    public TourTypeBean(int tourType) {
        this.tourType = tourType;
    }
}
