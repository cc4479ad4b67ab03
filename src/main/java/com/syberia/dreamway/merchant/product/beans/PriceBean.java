/*
 * Parcelable, cloneable currency unit. Identity rests on the symbol alone: equals and hashCode
 * ignore name and exchange rate. Two beans with the same symbol but different rates are therefore
 * equal and collide as set members or map keys.
 */
package com.syberia.dreamway.merchant.product.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 货币单位: symbol (the key of others/configprice), name and exchange rate (bl).
 */
public class PriceBean implements Parcelable, Cloneable {

    private String name;
    private String symbol;
    private String exchangeRate;

    public PriceBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    @Override
    public PriceBean clone() {
        try {
            return (PriceBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable. Wrapping it keeps clone free
            // of checked exceptions.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PriceBean)) return false;
        PriceBean that = (PriceBean) o;
        // Two null symbols count as equal, which matches hashCode returning 0 for null.
        return symbol != null ? symbol.equals(that.symbol) : that.symbol == null;
    }

    @Override
    public int hashCode() {
        return symbol != null ? symbol.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "PriceBean{symbol='" + symbol + "', name='" + name + "', exchangeRate='" + exchangeRate + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in PriceBean(Parcel); otherwise the fields
        // come back swapped.
        dest.writeString(name);
        dest.writeString(symbol);
        dest.writeString(exchangeRate);
    }

    protected PriceBean(Parcel in) {
        name = in.readString();
        symbol = in.readString();
        exchangeRate = in.readString();
    }

    public static final Creator<PriceBean> CREATOR = new Creator<PriceBean>() {
        @Override
        public PriceBean createFromParcel(Parcel source) {
            return new PriceBean(source);
        }

        @Override
        public PriceBean[] newArray(int size) {
            return new PriceBean[size];
        }
    };
}
