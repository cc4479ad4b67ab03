/*
 * Holds the fields of one product upload (identity, type, title, pictures, text, price details,
 * transport fee, destinations, departure and several text fields) as a mutable bean, plus two
 * static shared instances that getGoods and getTour hand out and that setGoods, setTour,
 * resetGoods and resetTour replace. The clone method deep-copies the nested lists and objects, and
 * getBack wraps it, so a caller can keep a separate snapshot while the shared instance goes on
 * being edited. The four comparison methods (equals, equalsByType, equalsWithoutPriceOrTransFee
 * and equalsWithoutTransFee) check a snapshot against a current bean at different strictness. The
 * static slots have no locking, so every caller reading or replacing them sees the same object.
 */
package com.syberia.dreamway.merchant.product.beans;

import android.text.TextUtils;

import com.syberia.dreamway.bean.ProductTypeBean;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.util.ArrayList;

/**
 * Implementing Cloneable is what lets super.clone inside clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class ProductUploadBean implements Cloneable {

    /**
     * Both slots start non-null, and the set and reset methods keep them non-null by substituting
     * a fresh bean, so callers of getTour and getGoods need no null check.
     */
    private static ProductUploadBean mOptTour = new ProductUploadBean();
    private static ProductUploadBean mOptGoods = new ProductUploadBean();

    protected String id;
    protected ProductTypeBean type;
    protected String title;
    /**
     * pics and priceDetails start as empty lists, but their setters accept null, which is why
     * clone, isEmptyGoods and the comparison methods check them for null first.
     */
    protected ArrayList<String> pics = new ArrayList<>();
    protected String contents;
    private ArrayList<PriceDetail> priceDetails = new ArrayList<>();
    private String norms;
    private String brand;
    private String yunfeiid;
    private TransFee fee;
    private ArrayList<Category> destination;
    private Category departure;
    private String feature;
    private String costInclude;
    private String costNoInclude;
    private String quxiaoydxz;
    /**
     * Per-instance log tag, read only by the debug lines in equals.
     */
    private final String TAG = "UploadBean";

    public ProductUploadBean() {
    }

    @Override
    protected ProductUploadBean clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference; the String fields can stay shared, but each
        // mutable list and nested object is replaced below so edits to the copy never reach the
        // original.
        ProductUploadBean bean = (ProductUploadBean) super.clone();
        if (pics != null)
            bean.pics = (ArrayList<String>) pics.clone();
        if (fee != null)
            bean.fee = fee.clone();
        if (destination != null) {
            // The destination list is rebuilt element by element with each Category cloned; a null
            // element would throw NullPointerException at the clone call.
            bean.destination = new ArrayList<>();
            for (int i = 0; i < destination.size(); i++)
                bean.destination.add(destination.get(i).clone());
        }
        if (priceDetails != null) {
            // Same per-element deep copy as destination, so editing a price in the copy leaves the
            // original's price untouched.
            bean.priceDetails = new ArrayList<>();
            for (int i = 0; i < priceDetails.size(); i++)
                bean.priceDetails.add(priceDetails.get(i).clone());
        }
        if (departure != null) {
            bean.departure = departure.clone();
        }
        if (type != null) {
            // ProductTypeBean is copied through its own getClone method rather than clone.
            bean.type = type.getClone();
        }

        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ProductTypeBean getType() {
        return type;
    }

    /**
     * Returns the live shared instance, not a copy, so setters called on the result change what
     * every later getGoods caller sees.
     */
    public static ProductUploadBean getGoods() {
        return mOptGoods;
    }

    public static ProductUploadBean getTour() {
        return mOptTour;
    }

    /**
     * Returns false at the first goods field that holds a value, and true only when none does; id,
     * yunfeiid, fee, destination, departure, feature, the cost fields and quxiaoydxz are not
     * looked at. For example, a bean with only brand "x" set gives false, while a fresh bean gives
     * true.
     */
    public boolean isEmptyGoods() {
        if (type != null)
            return false;
        if (!TextUtils.isEmpty(title))
            return false;
        if (pics != null && !pics.isEmpty())
            return false;
        if (!TextUtils.isEmpty(norms))
            return false;
        if (!TextUtils.isEmpty(brand))
            return false;
        if (!TextUtils.isEmpty(contents))
            return false;
        // Only the first price detail is checked: a list whose element 0 reports isEmptyGoodsPrice
        // true counts as empty even if a later entry holds values, and a null element 0 also
        // counts as empty.
        if (priceDetails != null && !priceDetails.isEmpty() && priceDetails.get(0) != null
                && !priceDetails.get(0).isEmptyGoodsPrice()) {
            return false;
        }

        return true;
    }

    /**
     * Passing null installs a fresh empty bean instead of storing null, keeping getGoods non-null.
     */
    public static void setGoods(ProductUploadBean bean) {
        if (bean != null) {
            mOptGoods = bean;
        } else {
            mOptGoods = new ProductUploadBean();
        }
    }

    public static void setTour(ProductUploadBean bean) {
        if (bean != null) {
            mOptTour = bean;
        } else {
            mOptTour = new ProductUploadBean();
        }
    }

    public String getNorms() {
        return norms;
    }

    public void setNorms(String norms) {
        this.norms = norms;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getYunfeiid() {
        return yunfeiid;
    }

    public void setYunfeiid(String yunfeiid) {
        this.yunfeiid = yunfeiid;
    }

    public TransFee getFee() {
        return fee;
    }

    public void setFee(TransFee fee) {
        this.fee = fee;
    }

    public ArrayList<Category> getDestination() {
        return destination;
    }

    public void setDestination(ArrayList<Category> destination) {
        this.destination = destination;
    }

    public Category getDeparture() {
        return departure;
    }

    public void setDeparture(Category departure) {
        this.departure = departure;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getCostInclude() {
        return costInclude;
    }

    public void setCostInclude(String costInclude) {
        this.costInclude = costInclude;
    }

    public String getCostNoInclude() {
        return costNoInclude;
    }

    public void setCostNoInclude(String costNoInclude) {
        this.costNoInclude = costNoInclude;
    }

    public String getQuxiaoydxz() {
        return quxiaoydxz;
    }

    public void setQuxiaoydxz(String quxiaoydxz) {
        this.quxiaoydxz = quxiaoydxz;
    }

    public void setType(ProductTypeBean type) {
        this.type = type;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public ArrayList<PriceDetail> getPriceDetails() {
        return priceDetails;
    }

    public void setPriceDetails(ArrayList<PriceDetail> priceDetails) {
        this.priceDetails = priceDetails;
    }

    /**
     * Returns a deep copy through clone; since the class implements Cloneable the catch branch is
     * not expected to run, and if it did the caller would get a blank bean rather than an
     * exception.
     */
    public ProductUploadBean getBack() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            return new ProductUploadBean();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality means a subclass instance never equals a plain ProductUploadBean,
        // unlike equalsWithoutPriceOrTransFee and equalsWithoutTransFee, which use instanceof.
        if (o == null || getClass() != o.getClass()) return false;

        ProductUploadBean that = (ProductUploadBean) o;

        LogUtil.debug(TAG, "equals: this.id:" + this.id + ";that.id:" + that.id);

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        LogUtil.debug(TAG, "equals: this.type:" + this.type + ";that.type:" + that.type);
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        LogUtil.debug(TAG, "equals: this.title:" + this.title + ";that.title:" + that.title);
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        LogUtil.debug(TAG, "equals: this.pics:" + this.pics + ";that.pics:" + that.pics);
        if (pics != null ? !pics.equals(that.pics) : that.pics != null) return false;
        LogUtil.debug(TAG, "equals: this.contents:" + this.contents + ";that.contents:" + that.contents);
        if (contents != null ? !contents.equals(that.contents) : that.contents != null)
            return false;
        LogUtil.debug(TAG, "equals: this.priceDetails:" + this.priceDetails + ";that.priceDetails:"
                + that.priceDetails);
        if (priceDetails != null ? !priceDetails.equals(that.priceDetails) : that.priceDetails != null)
            return false;
        LogUtil.debug(TAG, "equals: this.norms:" + this.norms + ";that.norms:" + that.norms);
        // norms and brand go through Validator.equalsOrBothEmpty instead of the null-aware equals
        // used for every other field here, and unlike the plain equals that equalsByType uses for
        // them.
        if (!Validator.equalsOrBothEmpty(norms, that.norms))
            return false;
        LogUtil.debug(TAG, "equals: this.brand:" + this.brand + ";that.brand:" + that.brand);

        if (!Validator.equalsOrBothEmpty(brand, that.brand))
            return false;
        LogUtil.debug(TAG, "equals: this.yunfeiid:" + this.yunfeiid + ";that.yunfeiid:" + that.yunfeiid);
        if (yunfeiid != null ? !yunfeiid.equals(that.yunfeiid) : that.yunfeiid != null)
            return false;
        LogUtil.debug(TAG, "equals: this.fee:" + this.fee + ";that.fee:" + that.fee);
        if (fee != null ? !fee.equals(that.fee) : that.fee != null) return false;
        LogUtil.debug(TAG, "equals: this.destination:" + this.destination + ";that.destination"
                + ":" + that.destination);
        if (destination != null ? !destination.equals(that.destination) : that.destination != null)
            return false;
        LogUtil.debug(TAG, "equals: this.departure:" + this.departure + ";that.departure:" + that.departure);
        if (departure != null ? !departure.equals(that.departure) : that.departure != null)
            return false;
        LogUtil.debug(TAG, "equals: this.feature:" + this.feature + ";that.feature:" + that.feature);
        if (feature != null ? !feature.equals(that.feature) : that.feature != null) return false;
        LogUtil.debug(TAG, "equals: this.costInclude:" + this.costInclude + ";that.costInclude:" +
                that.costInclude);
        if (costInclude != null ? !costInclude.equals(that.costInclude) : that.costInclude != null)
            return false;
        LogUtil.debug(TAG, "equals: this.costNoInclude:" + this.costNoInclude + ";that.costNoInclude"
                + ":" + that.costNoInclude);
        if (costNoInclude != null ? !costNoInclude.equals(that.costNoInclude) : that.costNoInclude !=
                null) return false;
        LogUtil.debug(TAG, "equals: this.quxiaoydxz:" + this.quxiaoydxz + ";that.quxiaoydxz:"
                + that.quxiaoydxz);
        // The double negation returns true only when quxiaoydxz also matches, both null counting
        // as a match.
        return !(quxiaoydxz != null ? !quxiaoydxz.equals(that.quxiaoydxz) : that.quxiaoydxz != null);
    }

    /**
     * return 0:equals false
     * return 1:equals both
     * return 2:id and type equal, and type's others is not "1", "2" or "3"
     */
    public int equalsByType(Object o) {
        if (this == o) return 1;
        if (o == null || getClass() != o.getClass()) return 0;

        ProductUploadBean that = (ProductUploadBean) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return 0;
        // id and type must match for any non-zero result; a mismatch in either returns 0 whatever
        // the other fields hold.
        if (type != null ? !type.equals(that.type) : that.type != null) return 0;

        // When type is set and its getOthers value is none of "1", "2" or "3", only id and type
        // matter and the result is 2; when type is null or others is one of those three, every
        // other field must also match for 1. For example, others "5" with different titles gives
        // 2, while others "1" with different titles gives 0.
        if (type != null && !"3".equals(type.getOthers())
                && !"1".equals(type.getOthers())
                && !"2".equals(type.getOthers())) {
            return 2;
        } else {
            if (title != null ? !title.equals(that.title) : that.title != null) return 0;
            if (pics != null ? !pics.equals(that.pics) : that.pics != null) return 0;
            if (contents != null ? !contents.equals(that.contents) : that.contents != null)
                return 0;
            if (priceDetails != null ? !priceDetails.equals(that.priceDetails) : that.priceDetails !=
                    null) return 0;
            // Here norms and brand use plain null-aware equals, so null and "" count as different,
            // which equals may treat otherwise through Validator.
            if (norms != null ? !norms.equals(that.norms) : that.norms != null) return 0;
            if (brand != null ? !brand.equals(that.brand) : that.brand != null) return 0;
            if (yunfeiid != null ? !yunfeiid.equals(that.yunfeiid) : that.yunfeiid != null)
                return 0;
            if (fee != null ? !fee.equals(that.fee) : that.fee != null) return 0;
            if (destination != null ? !destination.equals(that.destination) : that.destination !=
                    null) return 0;
            if (departure != null ? !departure.equals(that.departure) : that.departure != null)
                return 0;
            if (feature != null ? !feature.equals(that.feature) : that.feature != null) return 0;
            if (costInclude != null ? !costInclude.equals(that.costInclude) : that.costInclude != null)
                return 0;
            if (costNoInclude != null ? !costNoInclude.equals(that.costNoInclude) : that
                    .costNoInclude != null) return 0;
            if (quxiaoydxz != null ? !quxiaoydxz.equals(that.quxiaoydxz) : that.quxiaoydxz != null)
                return 0;

            return 1;
        }
    }

    /**
     * verify whether Product id,type,title,pics,norms,brand,content equals
     *
     * @param o object to compare with
     * @return if equals return true; or return false
     */
    public boolean equalsWithoutPriceOrTransFee(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance match, and a null argument fails it and falls to
        // false.
        if (o instanceof ProductUploadBean) {
            ProductUploadBean that = (ProductUploadBean) o;
            // The nested ifs compare id, type, title, pics, norms, brand and contents; the first
            // mismatch skips the rest and falls through to false, and priceDetails, yunfeiid, fee,
            // destination, departure, feature, the cost fields and quxiaoydxz are ignored.
            if (id != null ? id.equals(that.id) : that.id == null)
                if (type != null ? type.equals(that.type) : that.type == null)
                    if (title != null ? title.equals(that.title) : that.title == null)
                        if (pics != null ? pics.equals(that.pics) : that.pics == null)
                            if (norms != null ? norms.equals(that.norms) : that.norms == null)
                                if (brand != null ? brand.equals(that.brand) : that.brand == null)
                                    if (contents != null ? contents.equals(that.contents) : that
                                            .contents == null) return true;
        }
        return false;
    }

    /**
     * verify whether Product id,type,title,pics,norms,brand,content,priceDetails equals
     *
     * @param o object to compare with
     * @return if equals return true; or return false
     */
    public boolean equalsWithoutTransFee(Object o) {
        if (this == o) return true;
        if (o instanceof ProductUploadBean) {
            ProductUploadBean that = (ProductUploadBean) o;
            // Same seven-field chain as equalsWithoutPriceOrTransFee; only when all seven match is
            // priceDetails compared and its result returned directly.
            if (id != null ? id.equals(that.id) : that.id == null)
                if (type != null ? type.equals(that.type) : that.type == null)
                    if (title != null ? title.equals(that.title) : that.title == null)
                        if (pics != null ? pics.equals(that.pics) : that.pics == null)
                            if (norms != null ? norms.equals(that.norms) : that.norms == null)
                                if (brand != null ? brand.equals(that.brand) : that.brand == null)
                                    if (contents != null ? contents.equals(that.contents) : that
                                            .contents == null)
                                        if (priceDetails == null) {
                                            // A null priceDetails matches only another null, not
                                            // an empty list.
                                            return that.priceDetails == null;
                                        } else {
                                            // ArrayList.equals compares sizes, then elements
                                            // pairwise in order through PriceDetail.equals, so the
                                            // same details in a different order do not match.
                                            return priceDetails.equals(that.priceDetails);
                                        }
        }
        return false;
    }

    /**
     * Replaces the shared reference; beans obtained earlier from getGoods keep pointing at the old
     * object and keep their values.
     */
    public static void resetGoods() {
        mOptGoods = new ProductUploadBean();
    }

    public static void resetTour() {
        mOptTour = new ProductUploadBean();
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (pics != null ? pics.hashCode() : 0);
        result = 31 * result + (contents != null ? contents.hashCode() : 0);
        result = 31 * result + (priceDetails != null ? priceDetails.hashCode() : 0);
        result = 31 * result + (norms != null ? norms.hashCode() : 0);
        result = 31 * result + (brand != null ? brand.hashCode() : 0);
        result = 31 * result + (yunfeiid != null ? yunfeiid.hashCode() : 0);
        result = 31 * result + (fee != null ? fee.hashCode() : 0);
        result = 31 * result + (destination != null ? destination.hashCode() : 0);
        result = 31 * result + (departure != null ? departure.hashCode() : 0);
        result = 31 * result + (feature != null ? feature.hashCode() : 0);
        result = 31 * result + (costInclude != null ? costInclude.hashCode() : 0);
        result = 31 * result + (costNoInclude != null ? costNoInclude.hashCode() : 0);
        result = 31 * result + (quxiaoydxz != null ? quxiaoydxz.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UploadBean{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", pics=" + pics +
                ", contents='" + contents + '\'' +
                ", priceDetails=" + priceDetails +
                ", norms='" + norms + '\'' +
                ", brand='" + brand + '\'' +
                ", yunfeiid='" + yunfeiid + '\'' +
                ", fee=" + fee +
                ", destination=" + destination +
                ", departure=" + departure +
                ", feature='" + feature + '\'' +
                ", costInclude='" + costInclude + '\'' +
                ", costNoInclude='" + costNoInclude + '\'' +
                ", quxiaoydxz='" + quxiaoydxz + '\'' +
                '}';
    }
}
