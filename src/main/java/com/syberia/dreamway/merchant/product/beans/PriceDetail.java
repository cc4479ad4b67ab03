/*
 * Holds one price entry as Strings, longs, a date array and a weekday list, copies it through
 * clone and the Android Parcel format, and decides equality by tourType. equals and equalsByType
 * first require matching tourType values, then send "3" to equalsType3, "2" to equalsUnGroup and
 * "1" to equalsGroup. equals treats any other value as unequal, while equalsByType reports it as
 * 2. equalsUnGroup and equalsGroup share agePriceEqual and modeEqual, and equalsGroup also calls
 * AccomEqual, so the set of compared fields grows from type "3" to type "2" to type "1".
 * writeToParcel and the Parcel constructor must keep the same field order for the object to
 * survive a round trip.
 */
package com.syberia.dreamway.merchant.product.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syberia.dreamway.utils.constants.AppConstants;
import com.torsanor.afccutil.util.LogUtil;
import com.torsanor.afccutil.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;

public class PriceDetail implements Parcelable, Cloneable {
    /**
     * Tag passed to the LogUtil calls in the comparison methods. It is not written to the Parcel.
     */
    private final String TAG = "PriceDetail";
    private String id;
    private String name;
    private String productUnit;//定价码
    private PriceBean monetaryUnit;//货币
    private long startTime;
    private long limitTime;

    /**
     * Selects the branch of modeEqual. SEND_CYCLE_OPTIONS[1] makes dayInWeek count,
     * SEND_CYCLE_OPTIONS[4] makes dates count, and any other value compares mode alone.
     */
    private String mode;
    /**
     * Compared with Arrays.equals only under the SEND_CYCLE_OPTIONS[4] mode. clone gives the copy
     * its own array.
     */
    private long[] dates;
    /**
     * Compared as an ordered list only under the SEND_CYCLE_OPTIONS[1] mode. clone copies the
     * list, but the String elements stay shared.
     */
    private ArrayList<String> dayInWeek;

    /**
     * The age bounds and the child and baby prices are compared only by the full branch of
     * agePriceEqual. That branch runs for the tourType "1" routine, or when this object's
     * productUnit is "/人".
     */
    private String adultStartAge;
    private String adultLimitAge;
    /**
     * adultPrice and adultPeerPrice are the only age-group fields checked in both branches of
     * agePriceEqual. adultPrice is also one of the five fields read by equalsType3.
     */
    private String adultPrice;
    private String adultPeerPrice;

    private String childStartAge;
    private String childLimitAge;
    private String childPrice;
    private String childPeerPrice;

    private String babyStartAge;
    private String babyLimitAge;
    private String babyPrice;
    private String babyPeerPrice;

    /**
     * maxNum, minNum, daysBefore and payratio need String.equals or both null in the type "1" and
     * type "2" routines. They are ignored by type "3".
     */
    private String maxNum;
    private String minNum;
    private String daysBefore;
    /**
     * repertoryNum is compared through Validator.equalsOrBothEmpty in all three routines and is
     * one of the four fields checked by isEmptyGoodsPrice.
     */
    private String repertoryNum;
    private String payratio;
    /**
     * zushu and danjiancha are read only by AccomEqual, so they affect equality only for tourType
     * "1".
     */
    private String zushu;

    private String danjiancha;


    /**
     * Chooses which equality routine runs. Both sides must hold the same value, and hashCode mixes
     * it in with id.
     */
    private String tourType;

    /**
     * Public entry to the protected clone. It returns null whenever clone does, which happens only
     * if super.clone throws.
     */
    public PriceDetail getClone() {
        return clone();
    }

    /**
     * Starts from the field-by-field copy made by Object.clone. It then gives the copy its own
     * dates array, its own dayInWeek list and its own monetaryUnit through PriceBean's clone, so
     * changing those on the copy leaves this object as it was. Strings are shared, and longs are
     * copied by value.
     */
    @Override
    protected PriceDetail clone() {
        PriceDetail p = null;
        try {
            p = (PriceDetail) super.clone();
            if (TextUtils.isEmpty(p.id)) {
                p.id = id;
            }
            if (dates != null) {
                p.dates = dates.clone();
            }
            if (dayInWeek != null) {
                // The cast is unchecked. ArrayList.clone copies the list's slots, not the Strings
                // in them.
                p.dayInWeek = (ArrayList<String>) dayInWeek.clone();
            }
            if (monetaryUnit != null) {
                p.monetaryUnit = monetaryUnit.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * True only when all four fields are unset: monetaryUnit is null, and productUnit, adultPrice
     * and repertoryNum are null or empty per TextUtils.isEmpty. Every other field, such as name or
     * the times, may still hold data.
     */
    public boolean isEmptyGoodsPrice() {
        return monetaryUnit == null && TextUtils.isEmpty(productUnit) && TextUtils.isEmpty(adultPrice) && TextUtils.isEmpty(repertoryNum);
    }

    public String getPayratio() {
        return payratio;
    }

    public String getTourType() {
        return tourType;
    }

    public void setTourType(String tourType) {
        this.tourType = tourType;
    }

    public void setPayratio(String payratio) {
        this.payratio = payratio;
    }

    public String getZushu() {
        return zushu;
    }

    public void setZushu(String zushu) {
        this.zushu = zushu;
    }

    public String getDanjiancha() {
        return danjiancha;
    }

    public void setDanjiancha(String danjiancha) {
        this.danjiancha = danjiancha;
    }

    public PriceDetail() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object. getClone gives an
     * independent array instead.
     */
    public long[] getDates() {
        return dates;
    }

    /**
     * Stores the caller's array without copying, so later edits by the caller show up here and in
     * modeEqual.
     */
    public void setDates(long[] dates) {
        this.dates = dates;
    }

    public ArrayList<String> getDayInWeek() {
        return dayInWeek;
    }

    /**
     * Stores the caller's list as given. modeEqual compares its elements in order.
     */
    public void setDayInWeek(ArrayList<String> dayInWeek) {
        this.dayInWeek = dayInWeek;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public PriceBean getMonetaryUnit() {
        return monetaryUnit;
    }

    public void setMonetaryUnit(PriceBean monetaryUnit) {
        this.monetaryUnit = monetaryUnit;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(long limitTime) {
        this.limitTime = limitTime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAdultStartAge() {
        return adultStartAge;
    }

    public void setAdultStartAge(String adultStartAge) {
        this.adultStartAge = adultStartAge;
    }

    public String getAdultLimitAge() {
        return adultLimitAge;
    }

    public void setAdultLimitAge(String adultLimitAge) {
        this.adultLimitAge = adultLimitAge;
    }

    public String getAdultPrice() {
        return adultPrice;
    }

    public void setAdultPrice(String adultPrice) {
        this.adultPrice = adultPrice;
    }

    public String getAdultPeerPrice() {
        return adultPeerPrice;
    }

    public void setAdultPeerPrice(String adultPeerPrice) {
        this.adultPeerPrice = adultPeerPrice;
    }

    public String getChildStartAge() {
        return childStartAge;
    }

    public void setChildStartAge(String childStartAge) {
        this.childStartAge = childStartAge;
    }

    public String getChildLimitAge() {
        return childLimitAge;
    }

    public void setChildLimitAge(String childLimitAge) {
        this.childLimitAge = childLimitAge;
    }

    public String getChildPrice() {
        return childPrice;
    }

    public void setChildPrice(String childPrice) {
        this.childPrice = childPrice;
    }

    public String getChildPeerPrice() {
        return childPeerPrice;
    }

    public void setChildPeerPrice(String childPeerPrice) {
        this.childPeerPrice = childPeerPrice;
    }

    public String getBabyStartAge() {
        return babyStartAge;
    }

    public void setBabyStartAge(String babyStartAge) {
        this.babyStartAge = babyStartAge;
    }

    public String getBabyLimitAge() {
        return babyLimitAge;
    }

    public void setBabyLimitAge(String babyLimitAge) {
        this.babyLimitAge = babyLimitAge;
    }

    public String getBabyPrice() {
        return babyPrice;
    }

    public void setBabyPrice(String babyPrice) {
        this.babyPrice = babyPrice;
    }

    public String getBabyPeerPrice() {
        return babyPeerPrice;
    }

    public void setBabyPeerPrice(String babyPeerPrice) {
        this.babyPeerPrice = babyPeerPrice;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public String getMinNum() {
        return minNum;
    }

    public void setMinNum(String minNum) {
        this.minNum = minNum;
    }

    public String getRepertoryNum() {
        return repertoryNum;
    }

    public void setRepertoryNum(String repertoryNum) {
        this.repertoryNum = repertoryNum;
    }

    public String getDaysBefore() {
        return daysBefore;
    }

    public void setDaysBefore(String daysBefore) {
        this.daysBefore = daysBefore;
    }

    /**
     * A null or non-PriceDetail argument gives false. Example: two objects with tourType "2" go to
     * equalsUnGroup. Two objects that both have tourType "4", or both have null, log Unsupported
     * and return false, so such an object equals only itself through the this == o check.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (this == o) return true;
        if (!(o instanceof PriceDetail)) return false;

        PriceDetail that = (PriceDetail) o;

        // Null on both sides counts as matching. When the tourTypes differ, flag stays false and
        // no routine runs.
        if (tourType != null ? tourType.equals(that.tourType) : that.tourType == null) {
            if ("3".equals(tourType)) {
                LogUtil.verbose(TAG, "PricDetailequals : 3");
                flag=equalsType3(that);
            } else if ("2".equals(tourType)) {
                LogUtil.verbose(TAG, "PricDetailequals : 2");
                flag=equalsUnGroup(that);
            } else if ("1".equals(tourType)) {
                LogUtil.verbose(TAG, "PricDetailequals : " +tourType );
                flag=equalsGroup(that);
            }else{
                LogUtil.verbose(TAG, "PricDetailequals : Unsupported");
                flag=false;
            }
            LogUtil.verbose(TAG, "PricDetailequals : " + flag);
        }
        return flag;
    }

    /**
     * Uses only tourType and id, which every supported type compares exactly, so equal objects
     * always share a hash code.
     */
    @Override
    public int hashCode() {
        // Example: tourType "1" with a null id gives 49 * 31 + 0 = 1519, since "1".hashCode() is
        // 49.
        int result = tourType != null ? tourType.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    /**
     * @param o obj
     * @return 0 false,1 right,2:unsupport tourType
     */
    public int equalsByType(Object o){
        // Uses the same routing as equals but singles out unsupported types. A non-PriceDetail
        // argument or mismatched tourTypes give 0. Matching tourTypes outside "1", "2" and "3"
        // give 2. Example: two distinct objects with null tourType give 2 here, while equals
        // returns false for the same pair.
        int flag = 0;
        if (this == o) return 1;
        if (!(o instanceof PriceDetail)) return 0;

        PriceDetail that = (PriceDetail) o;

        if (tourType != null ? tourType.equals(that.tourType) : that.tourType == null) {
            if ("3".equals(tourType)) {
                LogUtil.verbose(TAG, "PricDetailequals : 3");
                if(equalsType3(that)){
                    flag=1;
                }
            } else if ("2".equals(tourType)) {
                LogUtil.verbose(TAG, "PricDetailequals : 2");
                if(equalsUnGroup(that)){
                    flag=1;
                }
            } else if ("1".equals(tourType)) {
                LogUtil.verbose(TAG, "PricDetailequals : " +tourType );
                if(equalsGroup(that)){
                    flag=1;
                }
            }else{
                flag=2;
            }
            LogUtil.verbose(TAG, "PricDetailequals : " + flag);
        }
        return flag;
    }

    /**
     * Compares two objects of tourType "2" and returns false at the first differing field, in the
     * order written. name, zushu and danjiancha are never read. productUnit and repertoryNum go
     * through Validator.equalsOrBothEmpty, while id, maxNum, minNum, daysBefore and payratio need
     * String.equals or both null.
     */
    private boolean equalsUnGroup(PriceDetail that) {
        LogUtil.verbose(TAG, "equalsUnGroup : startTime");
        if (startTime != that.startTime) return false;
        LogUtil.verbose(TAG, "equalsUnGroup : limitTime");
        if (limitTime != that.limitTime) return false;
        LogUtil.verbose(TAG, "equalsUnGroup : id");
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        LogUtil.verbose(TAG, "equalsUnGroup : productUnit");
        if (!Validator.equalsOrBothEmpty(productUnit, that.productUnit)) return false;
        LogUtil.verbose(TAG, "equalsUnGroup :monetaryUnit ");
        if (monetaryUnit != null ? !monetaryUnit.equals(that.monetaryUnit) : that.monetaryUnit != null)
            return false;
        LogUtil.verbose(TAG, "equalsUnGroup : agePriceEqual");
        // With isGroup false, the age bounds and the child and baby prices are compared only when
        // this object's productUnit is "/人". Otherwise just the two adult prices are checked.
        if (!agePriceEqual(that, false)) return false;
        LogUtil.verbose(TAG, "equalsUnGroup :maxNum ");
        if (maxNum != null ? !maxNum.equals(that.maxNum) : that.maxNum != null) return false;
        LogUtil.verbose(TAG, "equalsUnGroup : minNum");
        if (minNum != null ? !minNum.equals(that.minNum) : that.minNum != null) return false;
        LogUtil.verbose(TAG, "equalsUnGroup : daysBefore");
        if (daysBefore != null ? !daysBefore.equals(that.daysBefore) : that.daysBefore != null)
            return false;
        LogUtil.verbose(TAG, "equalsUnGroup :repertoryNum ");
        if (!Validator.equalsOrBothEmpty(repertoryNum, that.repertoryNum)) return false;
        LogUtil.verbose(TAG, "equalsUnGroup : payratio");
        if (payratio != null ? !payratio.equals(that.payratio) : that.payratio != null)
            return false;
        LogUtil.verbose(TAG, "equalsUnGroup : modeEqual");
        if (!modeEqual(that)) return false;

        return true;
    }

    /**
     * Compares two objects of tourType "1". Unlike equalsUnGroup, it also checks name, compares
     * productUnit with plain equals rather than the Validator helper, adds AccomEqual, and always
     * runs the full agePriceEqual branch.
     */
    private boolean equalsGroup(PriceDetail that) {
        LogUtil.debug(TAG, "equalsGroup,startTime :" + startTime + ";that::" + that.startTime);
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        LogUtil.debug(TAG, "equalsGroup,startTime :" + startTime + ";that::" + that.startTime);
        if (startTime != that.startTime) return false;
        LogUtil.debug(TAG, "equalsGroup,limitTime :" + limitTime + ";that::" + that.limitTime);
        if (limitTime != that.limitTime) return false;
        LogUtil.debug(TAG, "equalsGroup,id :" + id + ";that::" + that.id);
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        LogUtil.debug(TAG, "equalsGroup,productUnit :" + productUnit + ";productUnit:" + that.productUnit);
        if (productUnit != null ? !productUnit.equals(that.productUnit) : that.productUnit != null)
            return false;
        LogUtil.debug(TAG, "equalsGroup,monetaryUnit :" + monetaryUnit + ";that::" + that.monetaryUnit);
        if (monetaryUnit != null ? !monetaryUnit.equals(that.monetaryUnit) : that.monetaryUnit != null)
            return false;
        LogUtil.debug(TAG, "equalsGroup,maxNum :" + maxNum + ";that::" + that.maxNum);
        if (maxNum != null ? !maxNum.equals(that.maxNum) : that.maxNum != null) return false;
        LogUtil.debug(TAG, "equalsGroup,minNum :" + minNum + ";that:" + that.minNum);
        if (minNum != null ? !minNum.equals(that.minNum) : that.minNum != null) return false;
        LogUtil.debug(TAG, "equalsGroup,daysBefore :" + daysBefore + ";that::" + that.daysBefore);
        if (daysBefore != null ? !daysBefore.equals(that.daysBefore) : that.daysBefore != null)
            return false;
        LogUtil.debug(TAG, "equalsGroup,repertoryNum :" + repertoryNum + ";that::" + that.repertoryNum);
        if (!Validator.equalsOrBothEmpty(repertoryNum, that.repertoryNum)) return false;
        LogUtil.debug(TAG, "equalsGroup,payratio :" + payratio + ";that::" + that.payratio);
        if (payratio != null ? !payratio.equals(that.payratio) : that.payratio != null)
            return false;
        // The three helpers run only after every scalar field has matched.
        if (!AccomEqual(that)) return false;
        if (!agePriceEqual(that, true)) return false;
        if (!modeEqual(that)) return false;
        return true;
    }

    /**
     * A true isGroup, or a productUnit of "/人" on this side, selects the full check of all twelve
     * age fields. The else branch reads only adultPrice and adultPeerPrice. Example: a type "2"
     * pair whose productUnit is anything other than "/人" and whose childPrice values differ still
     * passes here.
     */
    private boolean agePriceEqual(PriceDetail that, boolean isGroup) {
        if (isGroup || "/人".equals(productUnit)) {
            LogUtil.debug(TAG, "agePriceEqual,adultStartAge: " + adultStartAge + ";that:" + that.adultStartAge);
            if (adultStartAge != null ? !adultStartAge.equals(that.adultStartAge) : that.adultStartAge != null)
                return false;
            LogUtil.debug(TAG, "agePriceEqual,adultLimitAge: " + adultLimitAge + ";that:" + that.adultLimitAge);
            if (adultLimitAge != null ? !adultLimitAge.equals(that.adultLimitAge) : that.adultLimitAge != null)
                return false;
            LogUtil.debug(TAG, "agePriceEqual,adultPrice: " + adultPrice + ";that:" + that.adultPrice);
            // Only the two adult prices use Validator.equalsOrBothEmpty. The other ten age fields
            // below need String.equals or both null.
            if (!Validator.equalsOrBothEmpty(adultPrice, that.adultPrice)) return false;
            LogUtil.debug(TAG, "agePriceEqual,adultPeerPrice: " + adultPeerPrice + ";that:" + that.adultPeerPrice);
            if (!Validator.equalsOrBothEmpty(adultPeerPrice, that.adultPeerPrice)) return false;
            LogUtil.debug(TAG, "agePriceEqual,childStartAge: " + childStartAge + ";that:" + that.childStartAge);
            if (childStartAge != null ? !childStartAge.equals(that.childStartAge) : that.childStartAge != null)
                return false;
            LogUtil.debug(TAG, "agePriceEqual,childLimitAge: " + childLimitAge + ";that:" + that.childLimitAge);
            if (childLimitAge != null ? !childLimitAge.equals(that.childLimitAge) : that.childLimitAge != null)
                return false;
            LogUtil.debug(TAG, "agePriceEqual,childPrice: " + childPrice + ";that:" + that.childPrice);
            if (childPrice != null ? !childPrice.equals(that.childPrice) : that.childPrice != null)
                return false;
            LogUtil.debug(TAG, "agePriceEqual,childPeerPrice: " + childPeerPrice + ";that:" + that.childPeerPrice);
            if (childPeerPrice != null ? !childPeerPrice.equals(that.childPeerPrice) : that.childPeerPrice != null)
                return false;
            LogUtil.debug(TAG, "agePriceEqual,babyStartAge: " + babyStartAge + ";that:" + that.babyStartAge);
            if (babyStartAge != null ? !babyStartAge.equals(that.babyStartAge) : that.babyStartAge != null)
                return false;
            LogUtil.debug(TAG, "agePriceEqual,babyLimitAge: " + babyLimitAge + ";that:" + that.babyLimitAge);
            if (babyLimitAge != null ? !babyLimitAge.equals(that.babyLimitAge) : that.babyLimitAge != null)
                return false;
            LogUtil.debug(TAG, "agePriceEqual,babyPrice: " + babyPrice + ";that:" + that.babyPrice);
            if (babyPrice != null ? !babyPrice.equals(that.babyPrice) : that.babyPrice != null)
                return false;
            LogUtil.debug(TAG, "agePriceEqual,babyPeerPrice: " + babyPeerPrice + ";that:" + that.babyPeerPrice);
            if (babyPeerPrice != null ? !babyPeerPrice.equals(that.babyPeerPrice) : that.babyPeerPrice != null)
                return false;
        } else {
            LogUtil.debug(TAG, "agePriceEqual,adultPrice: " + adultPrice + ";that:" + that.adultPrice);
            if (!Validator.equalsOrBothEmpty(adultPrice, that.adultPrice)) return false;
            LogUtil.debug(TAG, "agePriceEqual,adultPeerPrice: " + adultPeerPrice + ";that:" + that.adultPeerPrice);
            if (!Validator.equalsOrBothEmpty(adultPeerPrice, that.adultPeerPrice)) return false;
        }
        return true;
    }

    /**
     * When this side's zushu is "有住宿", that.zushu must also be "有住宿" and danjiancha is compared.
     * Otherwise the zushu values must match and danjiancha is ignored. In both branches, null on
     * both sides counts as equal.
     */
    private boolean AccomEqual(PriceDetail that) {
        boolean flag = true;
        LogUtil.debug(TAG, "AccomEqual: zushu:" + zushu + ";that:" + that.zushu);
        LogUtil.debug(TAG, "AccomEqual: danjiancha:" + danjiancha + ";that:" + that.danjiancha);
        // The literal comes first, so a null zushu falls to the else branch without a
        // NullPointerException. zushu is non-null inside this branch.
        if ("有住宿".equals(zushu)) {
            if (!zushu.equals(that.zushu)) return false;
            if (danjiancha != null) {
                // Example: danjiancha "100" on both sides gives true, while "100" against null
                // gives false.
                flag = danjiancha.equals(that.danjiancha);
            } else if (that.danjiancha != null) {
                return false;
            }
        } else {
            if (zushu != null) {
                // Example: zushu null on both sides keeps flag true, while null here and "有住宿"
                // there returns false at the next check.
                flag = zushu.equals(that.zushu);
            } else if (that.zushu != null) {
                return false;
            }
        }
        return flag;
    }

    /**
     * The branch is chosen by this object's mode alone, and that.mode is compared in every branch.
     * For SEND_CYCLE_OPTIONS[1], dayInWeek lists must hold the same elements in the same
     * order, so the same days listed in another order are unequal.
     */
    private boolean modeEqual(PriceDetail that) {
        boolean flag = true;
        // The constant comes first, so a null mode skips to the final branch. mode is non-null
        // inside this branch and the next.
        if (AppConstants.SEND_CYCLE_OPTIONS[1].equals(mode)) {
            if (!mode.equals(that.mode)) return false;
            LogUtil.debug(TAG, "modeEqual: dayInWeek:" + dayInWeek + ";that:" + that.dayInWeek);
            if (dayInWeek != null) {
                flag = dayInWeek.equals(that.dayInWeek);
            } else if (that.dayInWeek != null)
                return false;
        } else if (AppConstants.SEND_CYCLE_OPTIONS[4].equals(mode)) {
            if (!mode.equals(that.mode)) return false;
            LogUtil.debug(TAG, "modeEqual: dates" + dates + ";that:" + that.dates);
            // Arrays.equals counts two null arrays as equal and otherwise needs the same length
            // and the same values in the same order.
            if (!Arrays.equals(dates, that.dates)) return false;
        } else {
            LogUtil.debug(TAG, "modeEqual: mode" + mode + ";that:" + that.mode);
            // Example: mode null on both sides gives true, and null against any non-null mode
            // gives false.
            if (mode != null) {
                flag = mode.equals(that.mode);
            } else if (that.mode != null) {
                return false;
            }
        }
        return flag;
    }

    /**
     * Compares two objects of tourType "3" on five fields only: id, productUnit, monetaryUnit,
     * adultPrice and repertoryNum. Times, name, counts, mode and the other age fields are ignored,
     * so two entries that differ only in startTime are equal.
     */
    private boolean equalsType3(PriceDetail that) {
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (!Validator.equalsOrBothEmpty(productUnit, that.productUnit)) return false;
        if (monetaryUnit != null ? !monetaryUnit.equals(that.monetaryUnit) : that.monetaryUnit != null)
            return false;
        if (!Validator.equalsOrBothEmpty(adultPrice, that.adultPrice)) return false;
        if (!Validator.equalsOrBothEmpty(repertoryNum, that.repertoryNum)) return false;
        return true;
    }


    /**
     * Formats dates with Arrays.toString so the values appear, not the array identity.
     * monetaryUnit and dayInWeek print through their own toString.
     */
    @Override
    public String toString() {
        return "PriceDetail{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", productUnit='" + productUnit + '\'' +
                ", monetaryUnit=" + monetaryUnit +
                ", startTime=" + startTime +
                ", limitTime=" + limitTime +
                ", mode='" + mode + '\'' +
                ", dates=" + Arrays.toString(dates) +
                ", dayInWeek=" + dayInWeek +
                ", adultStartAge='" + adultStartAge + '\'' +
                ", adultLimitAge='" + adultLimitAge + '\'' +
                ", adultPrice='" + adultPrice + '\'' +
                ", adultPeerPrice='" + adultPeerPrice + '\'' +
                ", childStartAge='" + childStartAge + '\'' +
                ", childLimitAge='" + childLimitAge + '\'' +
                ", childPrice='" + childPrice + '\'' +
                ", childPeerPrice='" + childPeerPrice + '\'' +
                ", babyStartAge='" + babyStartAge + '\'' +
                ", babyLimitAge='" + babyLimitAge + '\'' +
                ", babyPrice='" + babyPrice + '\'' +
                ", babyPeerPrice='" + babyPeerPrice + '\'' +
                ", maxNum='" + maxNum + '\'' +
                ", minNum='" + minNum + '\'' +
                ", daysBefore='" + daysBefore + '\'' +
                ", repertoryNum='" + repertoryNum + '\'' +
                ", payratio='" + payratio + '\'' +
                ", zushu='" + zushu + '\'' +
                ", danjiancha=" + danjiancha +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 29 values in a fixed order. The Parcel constructor reads them back in exactly this
     * order, so a new field must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.productUnit);
        // Nests PriceBean's own parceling. A null monetaryUnit is written as null and read back as
        // null.
        dest.writeParcelable(this.monetaryUnit, flags);
        dest.writeLong(this.startTime);
        dest.writeLong(this.limitTime);
        dest.writeString(this.mode);
        // writeLongArray and writeStringList accept null, and the matching create calls in the
        // constructor restore null.
        dest.writeLongArray(this.dates);
        dest.writeStringList(this.dayInWeek);
        dest.writeString(this.adultStartAge);
        dest.writeString(this.adultLimitAge);
        dest.writeString(this.adultPrice);
        dest.writeString(this.adultPeerPrice);
        dest.writeString(this.childStartAge);
        dest.writeString(this.childLimitAge);
        dest.writeString(this.childPrice);
        dest.writeString(this.childPeerPrice);
        dest.writeString(this.babyStartAge);
        dest.writeString(this.babyLimitAge);
        dest.writeString(this.babyPrice);
        dest.writeString(this.babyPeerPrice);
        dest.writeString(this.maxNum);
        dest.writeString(this.minNum);
        dest.writeString(this.daysBefore);
        dest.writeString(this.repertoryNum);
        dest.writeString(this.payratio);
        dest.writeString(this.zushu);
        dest.writeString(this.danjiancha);
        dest.writeString(this.tourType);
    }

    /**
     * Reads in the same order as writeToParcel. Any mismatch would shift every following value
     * into the wrong field or read a long where a String was written.
     */
    protected PriceDetail(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.productUnit = in.readString();
        // PriceBean's class loader lets readParcelable find that class when it rebuilds the nested
        // object.
        this.monetaryUnit = in.readParcelable(PriceBean.class.getClassLoader());
        this.startTime = in.readLong();
        this.limitTime = in.readLong();
        this.mode = in.readString();
        this.dates = in.createLongArray();
        this.dayInWeek = in.createStringArrayList();
        this.adultStartAge = in.readString();
        this.adultLimitAge = in.readString();
        this.adultPrice = in.readString();
        this.adultPeerPrice = in.readString();
        this.childStartAge = in.readString();
        this.childLimitAge = in.readString();
        this.childPrice = in.readString();
        this.childPeerPrice = in.readString();
        this.babyStartAge = in.readString();
        this.babyLimitAge = in.readString();
        this.babyPrice = in.readString();
        this.babyPeerPrice = in.readString();
        this.maxNum = in.readString();
        this.minNum = in.readString();
        this.daysBefore = in.readString();
        this.repertoryNum = in.readString();
        this.payratio = in.readString();
        this.zushu = in.readString();
        this.danjiancha = in.readString();
        this.tourType = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild instances from a Parcel.
     * newArray returns an array filled with nulls.
     */
    public static final Creator<PriceDetail> CREATOR = new Creator<PriceDetail>() {
        @Override
        public PriceDetail createFromParcel(Parcel source) {
            return new PriceDetail(source);
        }

        @Override
        public PriceDetail[] newArray(int size) {
            return new PriceDetail[size];
        }
    };
}
