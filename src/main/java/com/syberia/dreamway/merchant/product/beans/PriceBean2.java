/*
 * Carries one price record as a flat set of fields that are filled through setters and read back
 * through getters, with no logic in between. Almost every value is kept as text, so any number,
 * date or ratio must be parsed by whoever reads it. clone gives a field-by-field copy, and
 * toString dumps every field for logging.
 */
package com.syberia.dreamway.merchant.product.beans;

/**
 * Implements Cloneable so that Object.clone, called from clone below, copies the instance instead
 * of throwing CloneNotSupportedException.
 */
public class PriceBean2 implements Cloneable {

    /**
     * Identifier fields are plain strings; nothing here checks that they are set or unique.
     */
    private String priceid;
    private String pricename;
    private String proid;
    private String unit;
    private String adult;
    private String child;
    private String baby;
    /**
     * Start and end times are stored as raw strings, with no check that one comes before the
     * other.
     */
    private String starttime;
    private String overtime;
    private String tqts;
    /**
     * maxnum and minnum are independent strings; no code here compares them or parses them as
     * numbers.
     */
    private String maxnum;
    private String minnum;
    /**
     * The age fields come in start and end pairs, each stored as given with no ordering or range
     * check.
     */
    private String agecrstart;
    private String agecrend;
    private String ageetstart;
    private String ageetend;
    private String ageyestart;
    private String ageyeend;
    private String adulttx;
    private String childtx;
    private String babytx;
    private String fatuantype;
    private String fatuanzouqi;
    private String kcnum;
    /**
     * Typed Object rather than String, so it accepts any value, numbers included, and callers must
     * check its type before use.
     */
    private Object paixu;
    private String payratio;
    private String zushu;
    private String danjiancha;
    private String danwei;
    /**
     * Also typed Object, so readers face the same type check as with paixu.
     */
    private Object onlinepay;
    private String marketprice;

    /**
     * Shallow copy: every field is copied by reference. Strings are immutable, so sharing them
     * cannot carry changes across, but paixu and onlinepay point at the same objects in both
     * copies. It stays protected, so only this class, its subclasses and classes in the same
     * package can call it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The class implements Cloneable, so this call does not throw here, but callers still have
        // to handle the checked exception in the signature.
        return super.clone();
    }

    @Override
    public String toString() {
        // The output label is MixPriceBean, not the class name, so log searches should use that
        // string. String fields print in single quotes, while paixu and onlinepay print bare
        // through their own toString, or as null when unset.
        return "MixPriceBean{" +
                "priceid='" + priceid + '\'' +
                ", pricename='" + pricename + '\'' +
                ", proid='" + proid + '\'' +
                ", unit='" + unit + '\'' +
                ", adult='" + adult + '\'' +
                ", child='" + child + '\'' +
                ", baby='" + baby + '\'' +
                ", starttime='" + starttime + '\'' +
                ", overtime='" + overtime + '\'' +
                ", tqts='" + tqts + '\'' +
                ", maxnum='" + maxnum + '\'' +
                ", minnum='" + minnum + '\'' +
                ", agecrstart='" + agecrstart + '\'' +
                ", agecrend='" + agecrend + '\'' +
                ", ageetstart='" + ageetstart + '\'' +
                ", ageetend='" + ageetend + '\'' +
                ", ageyestart='" + ageyestart + '\'' +
                ", ageyeend='" + ageyeend + '\'' +
                ", adulttx='" + adulttx + '\'' +
                ", childtx='" + childtx + '\'' +
                ", babytx='" + babytx + '\'' +
                ", fatuantype='" + fatuantype + '\'' +
                ", fatuanzouqi='" + fatuanzouqi + '\'' +
                ", kcnum='" + kcnum + '\'' +
                ", paixu=" + paixu +
                ", payratio='" + payratio + '\'' +
                ", zushu='" + zushu + '\'' +
                ", danjiancha='" + danjiancha + '\'' +
                ", danwei='" + danwei + '\'' +
                ", onlinepay=" + onlinepay +
                ", marketprice='" + marketprice + '\'' +
                '}';
    }

    public String getPriceid() {
        return priceid;
    }

    /**
     * Setters store the value exactly as passed, including null or empty strings.
     */
    public void setPriceid(String priceid) {
        this.priceid = priceid;
    }

    public String getPricename() {
        return pricename;
    }

    public void setPricename(String pricename) {
        this.pricename = pricename;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getBaby() {
        return baby;
    }

    public void setBaby(String baby) {
        this.baby = baby;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getTqts() {
        return tqts;
    }

    public void setTqts(String tqts) {
        this.tqts = tqts;
    }

    public String getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(String maxnum) {
        this.maxnum = maxnum;
    }

    public String getMinnum() {
        return minnum;
    }

    public void setMinnum(String minnum) {
        this.minnum = minnum;
    }

    public String getAgecrstart() {
        return agecrstart;
    }

    public void setAgecrstart(String agecrstart) {
        this.agecrstart = agecrstart;
    }

    public String getAgecrend() {
        return agecrend;
    }

    public void setAgecrend(String agecrend) {
        this.agecrend = agecrend;
    }

    public String getAgeetstart() {
        return ageetstart;
    }

    public void setAgeetstart(String ageetstart) {
        this.ageetstart = ageetstart;
    }

    public String getAgeetend() {
        return ageetend;
    }

    public void setAgeetend(String ageetend) {
        this.ageetend = ageetend;
    }

    public String getAgeyestart() {
        return ageyestart;
    }

    public void setAgeyestart(String ageyestart) {
        this.ageyestart = ageyestart;
    }

    public String getAgeyeend() {
        return ageyeend;
    }

    public void setAgeyeend(String ageyeend) {
        this.ageyeend = ageyeend;
    }

    public String getAdulttx() {
        return adulttx;
    }

    public void setAdulttx(String adulttx) {
        this.adulttx = adulttx;
    }

    public String getChildtx() {
        return childtx;
    }

    public void setChildtx(String childtx) {
        this.childtx = childtx;
    }

    public String getBabytx() {
        return babytx;
    }

    public void setBabytx(String babytx) {
        this.babytx = babytx;
    }

    public String getFatuantype() {
        return fatuantype;
    }

    public void setFatuantype(String fatuantype) {
        this.fatuantype = fatuantype;
    }

    public String getFatuanzouqi() {
        return fatuanzouqi;
    }

    public void setFatuanzouqi(String fatuanzouqi) {
        this.fatuanzouqi = fatuanzouqi;
    }

    public String getKcnum() {
        return kcnum;
    }

    public void setKcnum(String kcnum) {
        this.kcnum = kcnum;
    }

    /**
     * Returns the stored Object unchanged; a caller that expects a number or a string has to cast
     * it.
     */
    public Object getPaixu() {
        return paixu;
    }

    /**
     * Accepts any object, or null, with no conversion.
     */
    public void setPaixu(Object paixu) {
        this.paixu = paixu;
    }

    public String getPayratio() {
        return payratio;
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

    public String getDanwei() {
        return danwei;
    }

    public void setDanwei(String danwei) {
        this.danwei = danwei;
    }

    /**
     * Like getPaixu, returns the raw Object set last, or null.
     */
    public Object getOnlinepay() {
        return onlinepay;
    }

    public void setOnlinepay(Object onlinepay) {
        this.onlinepay = onlinepay;
    }

    public String getMarketprice() {
        return marketprice;
    }

    /**
     * Last accessor pair; marketprice, like most fields here, is held as text rather than as a
     * numeric type.
     */
    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }
}
