/*
 * Holds a product's descriptive text, picture list and Price entries, and checks them before
 * submission. isComplete first requires types, then picks a chain from isGentuan. Type "2" and the
 * group types check feature and the cost fields first, "3" skips those checks, and every chain
 * ends in commonComplete. commonComplete checks the shared fields and then calls Price.isComplete.
 * The result is the first missing field's string resource id, -1 when complete, -2 when there are
 * no prices, or a marker returned by a Price, such as -3.
 */
package com.syberia.dreamway.merchant.product.beans;

import static android.text.TextUtils.isEmpty;

import com.syberia.dreamway.R;
import com.syberia.dreamway.bean.BaseTypeBean;
import com.torsanor.afccutil.util.LogUtil;

import java.util.List;

public class ProductBean2 extends BaseTypeBean {
    private final String TAG = "ProductBean";
    private List<String> pics;

    private String id;
    private String types;

    /**
     * Selects the validation chain and is passed to Price.isComplete as the tour type. No setter
     * exists, so callers assign it directly before calling isComplete; a null value falls into the
     * group chain.
     */
    public transient String isGentuan;

    private String prono;
    private String uid;
    private String price;
    private String del;
    private String online;
    private String addtime;
    private String updatetime;
    private String feature;

    /**
     * Read and written through getTips and setTips. commonComplete requires it and reports
     * tour_cancel_info when it is empty.
     */
    private String contents;
    private String costinclude;
    private String costnoinclude;
    private String quxiaoydxz;
    private String startline;
    private String endline;
    private String qinqiuonline;

    /**
     * If this is null or empty, commonComplete returns -2.
     */
    private List<Price> pricearr;

    public String getQinqiuonline() {
        return qinqiuonline;
    }

    public void setQinqiuonline(String qinqiuonline) {
        this.qinqiuonline = qinqiuonline;
    }

    public String getCostinclude() {
        return costinclude;
    }

    public void setCostinclude(String costinclude) {
        this.costinclude = costinclude;
    }

    public String getCostnoinclude() {
        return costnoinclude;
    }

    public void setCostnoinclude(String costnoinclude) {
        this.costnoinclude = costnoinclude;
    }

    public String getStartline() {
        return startline;
    }

    public void setStartline(String startline) {
        this.startline = startline;
    }

    public String getEndline() {
        return endline;
    }

    public void setEndline(String endline) {
        this.endline = endline;
    }

    public ProductBean2() { }

    public ProductBean2(String id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes the title field inherited from BaseTypeBean, which commonComplete checks first.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setTips(String quxiaoydxz) {
        this.quxiaoydxz = quxiaoydxz;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setPricearr(List<Price> pricearr) {
        this.pricearr = pricearr;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getTypes() {
        return types;
    }

    public String getUid() {
        return uid;
    }

    public String getPrice() {
        return price;
    }

    public String getDel() {
        return del;
    }

    public String getOnline() {
        return online;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getFeature() {
        return feature;
    }

    public String getContents() {
        return contents;
    }

    public String getTips() {
        return quxiaoydxz;
    }

    public List<Price> getPricearr() {
        return pricearr;
    }

    @Override
    public String toString() {
        return "ProductBean{" +
                "pics=" + pics +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", types='" + types + '\'' +
                ", typesName='" + this.title + '\'' +
                ", isGentuan='" + isGentuan + '\'' +
                ", uid='" + uid + '\'' +
                ", price='" + price + '\'' +
                ", del='" + del + '\'' +
                ", online='" + online + '\'' +
                ", addtime='" + addtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", feature='" + feature + '\'' +
                ", contents='" + contents + '\'' +
                ", costinclude='" + costinclude + '\'' +
                ", costnoinclude='" + costnoinclude + '\'' +
                ", quxiaoydxz='" + quxiaoydxz + '\'' +
                ", startline='" + startline + '\'' +
                ", endline='" + endline + '\'' +
                ", qinqiuonline='" + qinqiuonline + '\'' +
                ", pricearr=" + pricearr +
                '}';
    }

    /**
     * types is tested before anything else, so an empty types gives tour_type even when every
     * other field is also missing.
     */
    public int isComplete() {
        int text_id = -1;
        if (isEmpty(types)) {
            text_id = R.string.tour_type;
        } else {
            LogUtil.verbose(TAG, "isComplete : "+isGentuan);
            text_id = isOtherComplete();
        }
        return text_id;
    }

    private int isOtherComplete() {
        // Calling equals on the literal accepts a null isGentuan, which then takes the group
        // chain.
        if ("2".equals(isGentuan)) {
            LogUtil.verbose(TAG, "isOtherComplete : ");
            return isUnGroupComplete();
        }
        return "3".equals(isGentuan) ? isType3Complete() : isGroupComplete();
    }

    /**
     * Checks run in the order title, pics, startline, endline, contents, quxiaoydxz, pricearr, and
     * the first failure is returned.
     */
    private int commonComplete() {
        int text_id = -1;
        if (isEmpty(title)) {
            text_id = R.string.tour_name;
        }
        else if (pics == null || pics.size() == 0) {
            text_id = R.string.tour_pics;
        } else if (isEmpty(startline)) {
            text_id = R.string.tour_departure;
        }
        else if (isEmpty(endline)) {
            text_id = R.string.tour_destination;
        }
        else if (isEmpty(contents)) {
            text_id = R.string.tour_content;
        } else if (isEmpty(quxiaoydxz)) {
            text_id = R.string.tour_cancel_info;
        } else if (pricearr == null || pricearr.size() == 0) {
            // -2 is a marker for an absent or empty price list, not a resource id.
            text_id = -2;

        } else if ("2".equals(isGentuan)||"3".equals(isGentuan)) {
            return pricearr.get(0).isComplete(isGentuan);
        } else {
            // Other types check every Price in order and stop at the first one that fails. For
            // example, with three prices where the second lacks unit, the result is
            // tour_price_money_unit and the third is skipped. If all of them pass, the last
            // result, -1, is returned.
            for (Price p : pricearr) {
                text_id = p.isComplete(isGentuan);
                if (text_id != -1) {
                    LogUtil.verbose(TAG, "跟团commonComplete : price");
                    break;
                }
            }
        }
        LogUtil.verbose(TAG, "commonComplete : ");
        return text_id;
    }

    /**
     * Requires feature, costinclude and costnoinclude in that order before the shared checks;
     * isUnGroupComplete applies the same sequence.
     */
    private int isGroupComplete() {
        return isEmpty(feature) ? R.string.tour_feature : isEmpty(costinclude) ? R.string.tour_include : isEmpty(costnoinclude) ? R.string.tour_conclude : commonComplete();
    }

    private int isUnGroupComplete() {
        int text_id = -1;
        if (isEmpty(feature)) {
            text_id = R.string.tour_feature;
        } else if (isEmpty(costinclude)) {
            text_id = R.string.tour_include;
        } else if (isEmpty(costnoinclude)) {
            text_id = R.string.tour_conclude;
        } else {
            LogUtil.verbose(TAG, "isUnGroupComplete : ");
            text_id = commonComplete();
        }
        return text_id;
    }

    /**
     * Type "3" skips the feature and cost checks and goes straight to the shared ones.
     */
    private int isType3Complete() {
        return commonComplete();
    }

    public void setProno(String prono) {
        this.prono = prono;
    }

    public String getProno() {
        return prono;
    }
}
