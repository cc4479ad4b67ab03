/*
 * Holds one price entry of a product as strings and checks whether it is filled in enough to
 * submit. isComplete picks a check chain by the tour type code: "3", "2", or the group chain for
 * anything else. Each chain tests fields in a fixed order and returns the string resource id of
 * the first failing field, or -1 when nothing is missing. The chains share isModeComplete and
 * isPriceComplete. Type "3" can also return -3 from isPriceComplete, so callers must treat -1 as
 * success and other negative values as separate markers.
 */
package com.syberia.dreamway.merchant.product.beans;

import static android.text.TextUtils.isEmpty;

import com.syberia.dreamway.R;
import com.syberia.dreamway.utils.constants.AppConstants;
import com.torsanor.afccutil.util.LogUtil;

import java.io.Serializable;

public class Price implements Serializable {

    /**
     * Log tag passed to LogUtil.verbose by the check chains.
     */
    private final String TAG = "PricesAA";
            /**
             * Checked only for emptiness, and only by the group and ungroup chains; the type "3"
             * chain never looks at it.
             */
            private String payratio;
    /**
     * Checked only for tour type "1". When it equals the literal 有住宿, danjiancha becomes required
     * as well.
     */
    private String zushu;
    private String danjiancha;

    private String priceid;
    private String pricename;
    private String proid;
    private String proname;
    private String unit;
    private String adult;
    private String child;
    private String baby;
    private String starttime;
    private String overtime;
    /**
     * Checked only for emptiness, so "0" passes here, unlike starttime and overtime.
     */
    private String tqts;
    /**
     * "0" counts as missing for maxnum. minnum below is only checked for emptiness, so a minimum
     * of "0" is accepted.
     */
    private String maxnum;
    private String minnum;

    /**
     * These are the age bounds for the adult, child and baby groups. isSpecialPriceComplete
     * requires both bounds of a group along with that group's price and tx value.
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

    /**
     * isModeComplete always requires this field. It also requires fatuanzouqi when this value
     * matches entry 1 or 4 of AppConstants.SEND_CYCLE_OPTIONS.
     */
    private String fatuantype;
    private String fatuanzouqi;

    private String prodanwei;

    /**
     * The group and ungroup chains treat this as missing when it is empty or "0".
     */
    private String kcnum;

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

    public String getKcnum() {
        return kcnum;
    }

    public void setKcnum(String kcnum) {
        this.kcnum = kcnum;
    }

    public String getPricename() {
        return pricename;
    }

    public void setPricename(String pricename) {
        this.pricename = pricename;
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

    public String getProdanwei() {
        return prodanwei;
    }

    public void setProdanwei(String prodanwei) {
        this.prodanwei = prodanwei;
    }

    public void setPriceid(String priceid) {
        this.priceid = priceid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public void setBaby(String baby) {
        this.baby = baby;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public void setTqts(String tqts) {
        this.tqts = tqts;
    }

    public String getPriceid() {
        return priceid;
    }

    public String getProid() {
        return proid;
    }

    public String getProname() {
        return proname;
    }

    public String getUnit() {
        return unit;
    }

    public String getAdult() {
        return adult;
    }

    public String getChild() {
        return child;
    }

    public String getBaby() {
        return baby;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getOvertime() {
        return overtime;
    }

    public String getTqts() {
        return tqts;
    }

    @Override
    public String toString() {
        // Lists every field except TAG, under the label Prices.
        return "Prices{" +
                "payratio='" + payratio + '\'' +
                ", zushu='" + zushu + '\'' +
                ", danjiancha='" + danjiancha + '\'' +
                ", priceid='" + priceid + '\'' +
                ", pricename='" + pricename + '\'' +
                ", proid='" + proid + '\'' +
                ", proname='" + proname + '\'' +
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
                ", prodanwei='" + prodanwei + '\'' +
                ", kcnum='" + kcnum + '\'' +
                '}';
    }

    /**
     * "3" goes to isType3PriceComplete and "2" goes to isUnGroupPriceComplete. Any other value,
     * including null, goes to isGroupPriceComplete, because calling equals on the literals accepts
     * null. For example, tourType "1" runs the group chain plus its extra name and accommodation
     * checks.
     */
    public int isComplete(String tourType) {
        return "3".equals(tourType) ? isType3PriceComplete() :
                "2".equals(tourType) ? isUnGroupPriceComplete(tourType) :
                        isGroupPriceComplete(tourType);
    }

    /**
     * The else-if chain stops at the first failure, so the order decides which message is shown
     * first. For example, with unit empty and kcnum "0", the result is tour_price_money_unit.
     */
    private int isGroupPriceComplete(String tourType) {
        int text_id = -1;
        if (isEmpty(prodanwei)) {
            text_id = R.string.tour_price_pro_unit;
            LogUtil.verbose(TAG, "isUnGroupPriceComplete : prodanwei");
        }
        else
            if (isEmpty(unit)) {
            text_id = R.string.tour_price_money_unit;
        } else if (isEmpty(starttime) || "0".equals(starttime)) {
            text_id = R.string.tour_price_start_time;
        } else if (isEmpty(overtime) || "0".equals(overtime)) {
            text_id = R.string.tour_price_abort_time;
        } else if (isEmpty(payratio)) {
            text_id = R.string.tour_price_percent;
        } else if (isEmpty(maxnum) || "0".equals(maxnum)) {
            text_id = R.string.tour_price_person_most;
        } else if (isEmpty(minnum)) {
            text_id = R.string.tour_price_person_least;
        } else if (isEmpty(tqts)) {
            text_id = R.string.tour_price_pre_day;
        } else if (isEmpty(kcnum) || "0".equals(kcnum)) {
            text_id = R.string.tour_price_amount;
            LogUtil.verbose(TAG, "isUnGroupPriceComplete : kcnum");
        } else if ((text_id = isModeComplete()) != -1) {
            LogUtil.verbose(TAG, "isUnGroupPriceComplete : isModeComplete");
        } else if ((text_id = isPriceComplete(tourType)) != -1) {

        } else if ("1".equals(tourType)) {
            if (isEmpty(pricename)) {
                text_id = R.string.tour_price_name;
            } else if (isEmpty(zushu)) {
                text_id = R.string.tour_price_accomd;
            } else if ("有住宿".equals(zushu) && isEmpty(danjiancha)) {
                text_id = R.string.tour_price_djc;
            } else if ((text_id = isModeComplete())!=-1){
                return text_id;
            }
        }

        return text_id;
    }

    /**
     * For "3", only adult matters, and a missing adult gives the -3 marker rather than a resource
     * id. For "2" with prodanwei exactly "/人", adult and then adulttx are required. Any other
     * unit, or any other tour type, needs the full adult, child and baby set from
     * isSpecialPriceComplete.
     */
    private int isPriceComplete(String tourType) {
        if ("3".equals(tourType))
            return isEmpty(adult) ? -3 : -1;
        return "2".equals(tourType) ? "/人".equals(prodanwei) ?
                        (isEmpty(adult) ? R.string.tour_price_sell : isEmpty(adulttx) ? R.string.tour_price_compony : -1 ) : isSpecialPriceComplete() : isSpecialPriceComplete();
    }

    /**
     * Each group needs its price, its tx value and both age bounds. Groups are tested adult, then
     * child, then baby. With adult complete and only childtx empty, the result is
     * tour_price_child.
     */
    private int isSpecialPriceComplete(){
        return (isEmpty(adult) || isEmpty(adulttx) || isEmpty(agecrstart) || isEmpty(agecrend)) ? R.string.tour_price_adult :
                (isEmpty(child) || isEmpty(childtx) || isEmpty(ageetstart)|| isEmpty(ageetend)) ? R.string.tour_price_child :
                        (isEmpty(baby) || isEmpty(babytx) || isEmpty(ageyestart)|| isEmpty(ageyeend)) ? R.string.tour_price_baby : -1;
    }

    /**
     * The parentheses group the two option comparisons before the && with the fatuanzouqi check,
     * so fatuanzouqi is required only for those two options. For example, fatuantype equal to
     * SEND_CYCLE_OPTIONS[4] with fatuanzouqi empty gives tour_price_mode_time.
     */
    private int isModeComplete() {
        return isEmpty(fatuantype) ? R.string.tour_price_mode :
                (AppConstants.SEND_CYCLE_OPTIONS[1].equals(fatuantype) || AppConstants.SEND_CYCLE_OPTIONS[4].equals(fatuantype)) && isEmpty(fatuanzouqi) ? R.string.tour_price_mode_time :
                        -1;
    }

    /**
     * Uses the same shared checks in the same order as isGroupPriceComplete, ending with the mode
     * check and the adult price and adulttx.
     */
    private int isUnGroupPriceComplete(String tourType) {
        int text_id = -1;
        if (isEmpty(prodanwei)) {
            text_id = R.string.tour_price_pro_unit;
            LogUtil.verbose(TAG, "isUnGroupPriceComplete : prodanwei");
        }
        else if (isEmpty(unit)) {
            text_id = R.string.tour_price_money_unit;
        } else if (isEmpty(starttime) || "0".equals(starttime)) {
            text_id = R.string.tour_price_start_time;
        } else if (isEmpty(overtime) || "0".equals(overtime)) {
            text_id = R.string.tour_price_abort_time;
        } else if (isEmpty(payratio)) {
            text_id = R.string.tour_price_percent;
        } else if (isEmpty(maxnum) || "0".equals(maxnum)) {
            text_id = R.string.tour_price_person_most;
        } else if (isEmpty(minnum)) {
            text_id = R.string.tour_price_person_least;
        } else if (isEmpty(tqts)) {
            text_id = R.string.tour_price_pre_day;
        } else if (isEmpty(kcnum) || "0".equals(kcnum)) {
            text_id = R.string.tour_price_amount;
            LogUtil.verbose(TAG, "isUnGroupPriceComplete : kcnum");
        } else if ((text_id = isModeComplete()) != -1) {
            LogUtil.verbose(TAG, "isUnGroupPriceComplete : isModeComplete");
        } else if (isEmpty(adult)) {
            text_id = R.string.tour_price_sell;
        } else if (isEmpty(adulttx)) {
            text_id = R.string.tour_price_compony;
        }

        return text_id;
    }

    /**
     * Checks unit before prodanwei, the reverse of the other chains, and reports a missing
     * prodanwei as tour_price_price_unit instead of tour_price_pro_unit. After those two checks,
     * only adult is examined, and an empty adult gives -3.
     */
    private int isType3PriceComplete() {
        return isEmpty(unit) ? R.string.tour_price_money_unit : isEmpty(prodanwei) ? R.string.tour_price_price_unit : isPriceComplete("3");
    }

}
