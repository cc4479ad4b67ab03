/*
 * Parcelable, cloneable fee setting keyed by id, with a same-city-free flag and four price
 * strings. Equality and hashing ignore the four price strings when sameCityFree is true, so
 * hashCode must keep skipping exactly the fields equals skips, or hash-based collections will
 * misplace equal objects.
 */
package com.syberia.dreamway.merchant.product.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TransFee implements Parcelable, Cloneable {

	@Override
	protected TransFee clone() throws CloneNotSupportedException {
		return (TransFee) super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TransFee))
			return false;

		TransFee transFee = (TransFee) o;

		if (sameCityFree != transFee.sameCityFree)
			return false;
		if (id != null ? !id.equals(transFee.id) : transFee.id != null)
			return false;
		// When both are same-city free, prices are ignored: two objects with id "5", sameCityFree
		// true and different sameCityPrice values are equal.
		return sameCityFree ? true : priceEquals(transFee);

	}

	private boolean priceEquals(TransFee fe) {
		return (sameCityFreeAmount != null ? sameCityFreeAmount
				.equals(fe.sameCityFreeAmount) : fe.sameCityFreeAmount == null)
				&& (sameCityPrice != null ? sameCityPrice
						.equals(fe.sameCityPrice) : fe.sameCityPrice == null)
				&& (diffCityFreeAmount != null ? diffCityFreeAmount
						.equals(fe.diffCityFreeAmount)
						: fe.diffCityFreeAmount == null)
				&& (diffCityPrice != null ? diffCityPrice
						.equals(fe.diffCityPrice) : fe.diffCityPrice == null);
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (sameCityFree ? 1 : 0);
		// Returns before mixing in prices when free, matching equals, which ignores them in that
		// case.
		if (sameCityFree)
			return result;
		result = 31 * result
				+ (sameCityFreeAmount != null ? sameCityFreeAmount.hashCode()
						: 0);
		result = 31 * result
				+ (sameCityPrice != null ? sameCityPrice.hashCode() : 0);
		result = 31
				* result
				+ (diffCityFreeAmount != null ? diffCityFreeAmount.hashCode()
						: 0);
		result = 31 * result
				+ (diffCityPrice != null ? diffCityPrice.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "TransFee{" + "id='" + id + '\'' + ", sameCityFree="
				+ sameCityFree + ", sameCityFreeAmount='" + sameCityFreeAmount
				+ '\'' + ", sameCityPrice='" + sameCityPrice + '\''
				+ ", diffCityFreeAmount='" + diffCityFreeAmount + '\''
				+ ", diffCityPrice='" + diffCityPrice + '\'' + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		// The flag goes as one byte, 1 or 0, and the Parcel constructor reads any nonzero byte as
		// true.
		dest.writeByte(this.sameCityFree ? (byte) 1 : (byte) 0);
		dest.writeString(this.sameCityFreeAmount);
		dest.writeString(this.sameCityPrice);
		dest.writeString(this.diffCityFreeAmount);
		dest.writeString(this.diffCityPrice);
	}

	public TransFee() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later value.
	 */
	private TransFee(Parcel in) {
		this.id = in.readString();
		this.sameCityFree = in.readByte() != 0;
		this.sameCityFreeAmount = in.readString();
		this.sameCityPrice = in.readString();
		this.diffCityFreeAmount = in.readString();
		this.diffCityPrice = in.readString();
	}

	public static final Parcelable.Creator<TransFee> CREATOR = new Parcelable.Creator<TransFee>() {
		@Override
		public TransFee createFromParcel(Parcel source) {
			return new TransFee(source);
		}

		@Override
		public TransFee[] newArray(int size) {
			return new TransFee[size];
		}
	};
	/**
	 * Public and mutable, so callers can change them directly; changing id or sameCityFree on an
	 * object held in a hash set changes its hash code.
	 */
	public String id;
	public boolean sameCityFree;
	public String sameCityFreeAmount;
	public String sameCityPrice;
	public String diffCityFreeAmount;
	public String diffCityPrice;
}
