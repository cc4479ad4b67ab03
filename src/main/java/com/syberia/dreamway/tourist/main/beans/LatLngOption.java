/*
 * Pairs a place inherited from CityProvince (city and province) with an AMap LatLonPoint
 * coordinate, so the pair can be parcelled between Android components and compared by value.
 * writeToParcel and the parcel constructor use the same order: point, city, province. equals and
 * hashCode both cover those three values.
 */
package com.syberia.dreamway.tourist.main.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class LatLngOption extends CityProvince implements Parcelable {
    private LatLonPoint latLng;

    public LatLngOption(String city, LatLonPoint latLng) {
        // Only the city goes to the superclass constructor, and province is not passed here.
        super(city);
        this.latLng = latLng;
    }

    public LatLonPoint getLatLngPoint() {
        return latLng;
    }

    public void setLatLngPoint(LatLonPoint latLng) {
        this.latLng = latLng;
    }

    protected LatLngOption(Parcel in) {
        // Uses LatLonPoint's class loader so the parcel can instantiate the nested point. City and
        // province are then assigned directly to the inherited fields, in writing order.
        latLng = in.readParcelable(LatLonPoint.class.getClassLoader());
        city = in.readString();
        province = in.readString();
    }

    public static final Creator<LatLngOption> CREATOR = new Creator<LatLngOption>() {
        @Override
        public LatLngOption createFromParcel(Parcel in) {
            return new LatLngOption(in);
        }

        @Override
        public LatLngOption[] newArray(int size) {
            return new LatLngOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the incoming flags through to the nested point's own parcel writing.
        dest.writeParcelable(latLng, flags);
        dest.writeString(city);
        dest.writeString(province);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLngOption)) return false;

        LatLngOption option = (LatLngOption) o;

        // The province clause is a double negation that is true when both provinces are null or
        // both are equal, the same test used for latLng and city.
        return (latLng != null ? latLng.equals(option.latLng) : option.latLng == null) &&
                (city != null ? city.equals(option.city) : option.city == null) &&
                !(province != null ? !province.equals(option.province) : option.province != null);
    }

    @Override
    public int hashCode() {
        // Hashes the same three values equals compares, null counting as 0, so equal options give
        // equal hashes.
        int result = latLng != null ? latLng.hashCode() : 0;
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (province != null ? province.hashCode() : 0);
        return result;
    }
}
