/*
 * Describes one product as a mutable bean that holds top-level text fields, a picture list, a list
 * of PriceBean2 price records, and nested ProductMode, YunfeiEntity and ProductDetails holders.
 * Values are set through setters or the id constructor and read back unchanged; nothing here
 * validates or converts them. It extends BaseTypeBean: getTitle and setTitle work on that class's
 * title field, and getTypes overrides the base method. toString walks the whole tree for logging.
 */
package com.syberia.dreamway.merchant.product.beans;

import com.syberia.dreamway.bean.BaseTypeBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field starts null unless a constructor sets it, so readers must null-check the lists and
 * nested objects before use.
 */
public class ProductBean extends BaseTypeBean {

    private String id;
    private String ptitle;
    private String online;
    private String feature;
    private String tksm;
    /**
     * kcnum also exists on each PriceBean2; the two are stored separately and never reconciled
     * here.
     */
    private String kcnum;
    private String unit;
    /**
     * startline and endline, like starttime and overtime below, are plain strings with no ordering
     * check.
     */
    private String startline;
    private String endline;
    private String comuser;
    private String ypid;
    private String tbname;
    private String subtype;
    private String uid;
    /**
     * Marked transient, so serializers that honor the modifier, such as Java serialization, skip
     * it, and a round trip through one of them leaves it null.
     */
    private transient ProductDetails fields;
    private String starttime;
    private String overtime;
    private String hits;
    private String tag;
    private String journeydays;
    private String shenhe;
    private String qinqiuonline;
    //`类型`
    private String types;
    private String costinclude;
    private String costnoinclude;
    private String quxiaoydxz;
    private String brand;
    private String guige;
    /**
     * Structured counterpart held in a ProductMode; it has a different type from types and is set
     * independently, so the two can disagree.
     */
    private ProductMode _types;
    private String prono;
    private String _yingxiao_status;
    //产品描述
    private String contents;
    /**
     * Declared as a concrete ArrayList; setPics and getPics pass the same list object in and out,
     * so changes made by a caller show up in the bean.
     */
    private ArrayList<String> pics;
    /**
     * A single price string kept alongside the per-record prices in _ofprice; nothing here derives
     * one from the other.
     */
    private String price;
    /**
     * Holds the list passed to set_ofprice itself, not a copy, and stays null until that call.
     */
    private List<PriceBean2> _ofprice;
    /**
     * Stays null unless set_yunfei is called, and toString then prints null.
     */
    private YunfeiEntity _yunfei;

    /**
     * Sets only id; every other field, the lists included, stays null.
     */
    public ProductBean(String id) {
        this.id = id;
    }

    public ProductBean() {
    }

    @Override
    public String toString() {
        // Labels the output MixProductBean. Nested values print through their own toString:
        // YunfeiEntity and CityFee show their fields, and each PriceBean2 appears as MixPriceBean.
        // ProductMode and ProductDetails do not override toString, so they print as class name and
        // hash code.
        return "MixProductBean{" +
                "id='" + id + '\'' +
                ", ptitle='" + ptitle + '\'' +
                ", online='" + online + '\'' +
                ", feature='" + feature + '\'' +
                ", tksm='" + tksm + '\'' +
                ", kcnum='" + kcnum + '\'' +
                ", unit='" + unit + '\'' +
                ", startline='" + startline + '\'' +
                ", endline='" + endline + '\'' +
                ", comuser='" + comuser + '\'' +
                ", ypid='" + ypid + '\'' +
                ", tbname='" + tbname + '\'' +
                ", subtype='" + subtype + '\'' +
                ", uid='" + uid + '\'' +
                ", fields=" + fields +
                ", starttime='" + starttime + '\'' +
                ", overtime='" + overtime + '\'' +
                ", hits='" + hits + '\'' +
                ", tag='" + tag + '\'' +
                ", journeydays='" + journeydays + '\'' +
                ", shenhe='" + shenhe + '\'' +
                ", qinqiuonline='" + qinqiuonline + '\'' +
                ", types='" + types + '\'' +
                ", costinclude='" + costinclude + '\'' +
                ", costnoinclude='" + costnoinclude + '\'' +
                ", quxiaoydxz='" + quxiaoydxz + '\'' +
                ", brand='" + brand + '\'' +
                ", guige='" + guige + '\'' +
                ", _types=" + _types +
                ", prono='" + prono + '\'' +
                ", _yingxiao_status='" + _yingxiao_status + '\'' +
                ", contents='" + contents + '\'' +
                ", pics=" + pics +
                ", price='" + price + '\'' +
                ", _ofprice=" + _ofprice +
                ", _yunfei=" + _yunfei +
                '}';
    }

    /**
     * Accessor names keep the field's leading underscore, as with get_types, get_ofprice and
     * get_yunfei below.
     */
    public String get_yingxiao_status() {
        return _yingxiao_status;
    }

    public void set_yingxiao_status(String _yingxiao_status) {
        this._yingxiao_status = _yingxiao_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * title is not declared in this class; it is the field inherited from BaseTypeBean, so these
     * two methods read and write state that the base class shares.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getTksm() {
        return tksm;
    }

    public void setTksm(String tksm) {
        this.tksm = tksm;
    }

    public String getKcnum() {
        return kcnum;
    }

    public void setKcnum(String kcnum) {
        this.kcnum = kcnum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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

    public String getComuser() {
        return comuser;
    }

    public void setComuser(String comuser) {
        this.comuser = comuser;
    }

    public String getYpid() {
        return ypid;
    }

    public void setYpid(String ypid) {
        this.ypid = ypid;
    }

    public String getTbname() {
        return tbname;
    }

    public void setTbname(String tbname) {
        this.tbname = tbname;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the transient details object, which is null when it was never set or after a
     * serialization round trip dropped it.
     */
    public ProductDetails getFields() {
        return fields;
    }

    public void setFields(ProductDetails fields) {
        this.fields = fields;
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

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getJourneydays() {
        return journeydays;
    }

    public void setJourneydays(String journeydays) {
        this.journeydays = journeydays;
    }

    public String getShenhe() {
        return shenhe;
    }

    public void setShenhe(String shenhe) {
        this.shenhe = shenhe;
    }

    public String getQinqiuonline() {
        return qinqiuonline;
    }

    public void setQinqiuonline(String qinqiuonline) {
        this.qinqiuonline = qinqiuonline;
    }

    /**
     * Overrides the base method, so any caller holding a BaseTypeBean reference gets this class's
     * types string.
     */
    @Override
    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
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

    public String getQuxiaoydxz() {
        return quxiaoydxz;
    }

    public void setQuxiaoydxz(String quxiaoydxz) {
        this.quxiaoydxz = quxiaoydxz;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public ProductMode get_types() {
        return _types;
    }

    public void set_types(ProductMode _types) {
        this._types = _types;
    }

    public String getProno() {
        return prono;
    }

    public void setProno(String prono) {
        this.prono = prono;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * Returns the stored list itself, not a copy; adding or removing entries through it changes
     * this product.
     */
    public ArrayList<String> getPics() {
        return pics;
    }

    /**
     * Keeps the caller's list by reference and accepts null.
     */
    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the held YunfeiEntity itself, or null.
     */
    public YunfeiEntity get_yunfei() {
        return _yunfei;
    }

    public void set_yunfei(YunfeiEntity _yunfei) {
        this._yunfei = _yunfei;
    }

    /**
     * Returns the live list or null; callers that iterate it must check for null first.
     */
    public List<PriceBean2> get_ofprice() {
        return _ofprice;
    }

    public void set_ofprice(List<PriceBean2> _ofprice) {
        this._ofprice = _ofprice;
    }

    /**
     * Holds a title and a mode for _types. It has no toString override, so it prints as an
     * identity string inside ProductBean.toString.
     */
    public static class ProductMode {

        private String title;
        private String mode;

        /**
         * ProductMode's title is its own field, separate from the title that ProductBean inherits.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

    }

    /**
     * Groups an id, a proid, an isfree text flag and three CityFee objects named tongcheng,
     * tongsheng and nosheng; nothing here picks among the three or interprets isfree.
     */
    public static class YunfeiEntity {

        private String id;
        private String proid;
        private String isfree;

        /**
         * Each CityFee field may be null on its own; toString prints null for any field that is
         * unset.
         */
        private CityFee tongcheng;

        private CityFee tongsheng;

        private CityFee nosheng;

        public void setId(String id) {
            this.id = id;
        }

        public void setProid(String proid) {
            this.proid = proid;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public void setTongcheng(CityFee tongcheng) {
            this.tongcheng = tongcheng;
        }

        public void setTongsheng(CityFee tongsheng) {
            this.tongsheng = tongsheng;
        }

        public void setNosheng(CityFee nosheng) {
            this.nosheng = nosheng;
        }

        public String getId() {
            return id;
        }

        public String getProid() {
            return proid;
        }

        public String getIsfree() {
            return isfree;
        }

        /**
         * Getters return the held CityFee object itself, so changes made through it affect this
         * entity.
         */
        public CityFee getTongcheng() {
            return tongcheng;
        }

        public CityFee getTongsheng() {
            return tongsheng;
        }

        public CityFee getNosheng() {
            return nosheng;
        }

        /**
         * Nested CityFee values print through CityFee.toString, so the dump shows their fields
         * rather than identity strings.
         */
        @Override
        public String toString() {
            return "YunfeiEntity{" +
                    "id='" + id + '\'' +
                    ", proid='" + proid + '\'' +
                    ", isfree='" + isfree + '\'' +
                    ", tongcheng=" + tongcheng +
                    ", tongsheng=" + tongsheng +
                    ", nosheng=" + nosheng +
                    '}';
        }

    }

    /**
     * Two string values with no parsing; havenumfree and everyfei are never combined or checked
     * against each other here.
     */
    public static class CityFee {
        private String havenumfree;
        private String everyfei;

        public void setHavenumfree(String havenumfree) {
            this.havenumfree = havenumfree;
        }

        public void setEveryfei(String everyfei) {
            this.everyfei = everyfei;
        }

        /**
         * Returns the raw string, possibly null; using it as a number requires the caller to parse
         * it.
         */
        public String getHavenumfree() {
            return havenumfree;
        }

        public String getEveryfei() {
            return everyfei;
        }

        @Override
        public String toString() {
            // Both values print quoted, so an unset one appears as 'null' in quotes.
            return "CityFee{" +
                    "havenumfree='" + havenumfree + '\'' +
                    ", everyfei='" + everyfei + '\'' +
                    '}';
        }
    }

    /**
     * Extra text fields reached through ProductBean.fields. shenhe here is separate from
     * ProductBean.shenhe, and nothing keeps the two in step.
     */
    public static class ProductDetails {

        private String shenhe;
        private String neisheng;
        private String visaknow;
        private String visadata;
        private String needvisa;
        private String selfproject;
        private String shoppingproject;
        private String impnotice;
        private String salesnotice;
        private String maintraffic;
        private String zhusu;
        private String youluncid;

        public String getShenhe() {
            return shenhe;
        }

        public void setShenhe(String shenhe) {
            this.shenhe = shenhe;
        }

        public String getNeisheng() {
            return neisheng;
        }

        public void setNeisheng(String neisheng) {
            this.neisheng = neisheng;
        }

        public String getVisaknow() {
            return visaknow;
        }

        public void setVisaknow(String visaknow) {
            this.visaknow = visaknow;
        }

        public String getVisadata() {
            return visadata;
        }

        public void setVisadata(String visadata) {
            this.visadata = visadata;
        }

        public String getNeedvisa() {
            return needvisa;
        }

        public void setNeedvisa(String needvisa) {
            this.needvisa = needvisa;
        }

        public String getSelfproject() {
            return selfproject;
        }

        public void setSelfproject(String selfproject) {
            this.selfproject = selfproject;
        }

        public String getShoppingproject() {
            return shoppingproject;
        }

        public void setShoppingproject(String shoppingproject) {
            this.shoppingproject = shoppingproject;
        }

        public String getImpnotice() {
            return impnotice;
        }

        public void setImpnotice(String impnotice) {
            this.impnotice = impnotice;
        }

        public String getSalesnotice() {
            return salesnotice;
        }

        public void setSalesnotice(String salesnotice) {
            this.salesnotice = salesnotice;
        }

        public String getMaintraffic() {
            return maintraffic;
        }

        public void setMaintraffic(String maintraffic) {
            this.maintraffic = maintraffic;
        }

        public String getZhusu() {
            return zhusu;
        }

        public void setZhusu(String zhusu) {
            this.zhusu = zhusu;
        }

        /**
         * Last of the details accessors; all twelve fields follow the same plain get and set
         * pattern, and each setter stores the value as given, null included.
         */
        public String getYouluncid() {
            return youluncid;
        }

        public void setYouluncid(String youluncid) {
            this.youluncid = youluncid;
        }
    }

}
