/*
 * Holds a place record with id, name, parent id and fname so it can be passed between Android
 * components as a Parcelable and compared by value. The parcel constructor reads the four strings
 * in the same order that writeToParcel writes them. equals and hashCode both cover all four
 * fields, so equal instances hash alike and behave consistently as keys in sets and maps.
 */
package com.syberia.dreamway.tourist.main.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Cities implements Parcelable {

    private String id;
    private String aname;
    private String upid;
    private String fname;

    public Cities() {
    }

    /**
     * type 1 stores the second argument as id, any other value stores it as fname.
     */
    public Cities(String upid, String prefecture, int type) {
        // The first argument becomes the name that getName returns. upid is not set here and stays
        // null.
        this.aname = upid;
        if (type == 1) {
            this.id = prefecture;
        } else {
            this.fname = prefecture;
        }
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        // setName and getName work on aname, the same field that the single-argument and
        // three-argument constructors set.
        this.aname = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return aname;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public Cities(String aname) {

        this.aname = aname;
    }


    /**
     * Reads id, aname, upid, fname in the order writeToParcel writes them. Changing one order
     * without the other would shift values into the wrong fields.
     */
    protected Cities(Parcel in) {
        this.id = in.readString();
        this.aname = in.readString();
        this.upid = in.readString();
        this.fname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.aname);
        dest.writeString(this.upid);
        dest.writeString(this.fname);
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<Cities> CREATOR = new Creator<Cities>() {
        @Override
        public Cities createFromParcel(Parcel in) {
            return new Cities(in);
        }

        @Override
        public Cities[] newArray(int size) {
            return new Cities[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Cities)) return false;

        Cities cities = (Cities) o;

        // Compares each field null-safely. Two null ids match, but a null id against "5" does not,
        // and all four fields must match.
        return (id != null ? id.equals(cities.id) : cities.id == null) &&
                (aname != null ? aname.equals(cities.aname) : cities.aname == null) &&
                (upid != null ? upid.equals(cities.upid) : cities.upid == null) &&
                (fname != null ? fname.equals(cities.fname) : cities.fname == null);

    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, each null counting as 0 and each
        // step multiplying by 31. This keeps equal objects at equal hashes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (aname != null ? aname.hashCode() : 0);
        result = 31 * result + (upid != null ? upid.hashCode() : 0);
        result = 31 * result + (fname != null ? fname.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Cities{" +
                "id='" + id + '\'' +
                ", aname='" + aname + '\'' +
                ", upid='" + upid + '\'' +
                ", fname='" + fname + '\'' +
                '}';
    }
}
