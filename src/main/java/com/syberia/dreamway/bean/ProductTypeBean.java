/*
 * A selectable product type that can pass between Android components as a Parcelable and be copied
 * with getClone. writeToParcel and the Parcel constructor must handle isChecked, id, title and
 * others in the same order, because a Parcel is read back positionally. getTypes returns others.
 */
package com.syberia.dreamway.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductTypeBean extends BaseTypeBean implements Parcelable, Cloneable {

    public boolean isChecked;
    private String id;
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Shallow copy through Object.clone, so the String fields are shared between copies. Because
     * the class implements Cloneable, super.clone does not throw here, but the method would return
     * null if it did.
     */
    public ProductTypeBean getClone() {
        ProductTypeBean productTypeBean = null;
        try {
            productTypeBean = (ProductTypeBean) this.clone();
        } catch (CloneNotSupportedException e) {
        }
        return productTypeBean;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOthers() {
        return others;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Uses instanceof, so a subclass instance can be equal; isChecked is ignored, and each
        // field is compared null-safely, e.g. two beans with null ids and matching title and
        // others are equal.
        if (obj instanceof ProductTypeBean) {
            ProductTypeBean productTypeBean = (ProductTypeBean) obj;
            return (id != null ? id.equals(productTypeBean.id) : productTypeBean.id == null)
                    && (title != null ? title.equals(productTypeBean.title) : productTypeBean.title == null)
                    && (others != null ? others.equals(productTypeBean.others) : productTypeBean.others == null);
        }

        return false;
    }

    @Override
    public String toString() {
        return "ProductTypeBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", others='" + others + '\'' +
                '}';
    }

    public static final Creator<ProductTypeBean> CREATOR = new Creator<ProductTypeBean>() {
        @Override
        public ProductTypeBean createFromParcel(Parcel source) {
            return new ProductTypeBean(source);
        }

        @Override
        public ProductTypeBean[] newArray(int size) {
            return new ProductTypeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one byte, 1 or 0, and read back with != 0; any field added here must be read
        // at the same position in the Parcel constructor.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.others);
    }

    public ProductTypeBean() {
    }

    protected ProductTypeBean(Parcel in) {
        this.isChecked = in.readByte() != 0;
        this.id = in.readString();
        this.title = in.readString();
        this.others = in.readString();
    }

    @Override
    public String getTypes() {
        return this.others;
    }
}
