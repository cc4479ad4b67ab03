/*
 * Carries a payment-way string, an int, a float default price and a list of city names across
 * Android parcels; writeToParcel and the Parcel constructor must handle the four fields in the
 * same order, because a parcel holds values only by position.
 */
package com.syberia.dreamway.merchant.product.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CarriageBean implements Parcelable {
    private String payway;
    private int add;
    private float priceDef;
    private ArrayList<String> cities;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payway);
        dest.writeInt(this.add);
        dest.writeFloat(this.priceDef);
        dest.writeStringList(this.cities);
    }

    public CarriageBean() {
    }

    protected CarriageBean(Parcel in) {
        this.payway = in.readString();
        this.add = in.readInt();
        this.priceDef = in.readFloat();
        // createStringArrayList reads back what writeStringList wrote, including a null list.
        this.cities = in.createStringArrayList();
    }

    public static final Parcelable.Creator<CarriageBean> CREATOR = new Parcelable.Creator<CarriageBean>() {
        @Override
        public CarriageBean createFromParcel(Parcel source) {
            return new CarriageBean(source);
        }

        @Override
        public CarriageBean[] newArray(int size) {
            return new CarriageBean[size];
        }
    };
}
