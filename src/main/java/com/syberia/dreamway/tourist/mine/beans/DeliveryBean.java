/*
 * Parcelable address record holding id, contact name, phone, street, area and area name, plus
 * mflag, the only field with a setter. All fields are written and read as strings in one fixed
 * order, which lets the bean survive being passed between screens as an Intent extra.
 */
package com.syberia.dreamway.tourist.mine.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address from usersj/getlistsouhuoaddress; passed between the address screens as the
 * extra "deliveryDetail".
 */
public class DeliveryBean implements Parcelable {
    private String id;
    private String cnname;
    private String phone;
    private String street;
    private String area;
    private String _areaname;
    private String mflag;

    public DeliveryBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later value into the wrong field.
     */
    protected DeliveryBean(Parcel in) {
        id = in.readString();
        cnname = in.readString();
        phone = in.readString();
        street = in.readString();
        area = in.readString();
        _areaname = in.readString();
        mflag = in.readString();
    }

    /**
     * The platform looks up this static CREATOR field to rebuild the bean from a Parcel.
     */
    public static final Creator<DeliveryBean> CREATOR = new Creator<DeliveryBean>() {
        @Override
        public DeliveryBean createFromParcel(Parcel in) {
            return new DeliveryBean(in);
        }

        @Override
        public DeliveryBean[] newArray(int size) {
            return new DeliveryBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cnname);
        dest.writeString(phone);
        dest.writeString(street);
        dest.writeString(area);
        dest.writeString(_areaname);
        dest.writeString(mflag);
    }

    public String getId() {
        return id;
    }

    public String getCnname() {
        return cnname;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreet() {
        return street;
    }

    public String getArea() {
        return area;
    }

    public String get_areaname() {
        return _areaname;
    }

    public String getMflag() {
        return mflag;
    }

    public void setMflag(String mflag) {
        this.mflag = mflag;
    }
}
