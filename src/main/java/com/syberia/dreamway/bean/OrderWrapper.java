/*
 * Models one order as nested beans: the wrapper holds an Order, the Order holds an OrderDetails,
 * and that holds a ContactInfo. Reading contact data means walking getOrder, getContents, then
 * getLianxiinfo, and any link can be null because every reference field starts null and setters
 * accept anything. Many Order fields are typed Object rather than String, so their runtime type is
 * whatever was assigned and callers must check it before casting. No class here overrides equals,
 * hashCode or toString, so comparison is by identity.
 */
package com.syberia.dreamway.bean;

public class OrderWrapper {

    /**
     * The single entry point to the order data; null until setOrder is called, so callers must
     * check it before chaining getters.
     */
    private Order order;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Flat bean mixing String and Object fields; some fields are declared at the end of the class,
     * which has no effect on the accessors because Java field order does not matter to them.
     */
    public static class Order {

        /**
         * Held as text, so any count arithmetic requires parsing first.
         */
        private String crnum;
        private String a_orderno;
        private String a_unit;
        private String tbname;
        private Object fjs;
        private Object prodanwei;
        /**
         * paynum, tuikuannum and similar fields are typed Object, so numeric use needs a type
         * check and a conversion.
         */
        private Object paynum;
        private String sqtuikuan;
        private String gysuid;
        private Object tuikuantime;
        private Object wuliu;
        private Object frompay;
        /**
         * _status is a separate String field from the Object field status; setting one leaves the
         * other untouched, so code must read whichever was filled.
         */
        private String _status;
        private Object pay2time;
        private String dingjine;
        /**
         * Typed Object, so its runtime type decides equality; e.g. an Integer 5 and a String "5"
         * are not equal.
         */
        private Object id;
        private Object ispay;
        private Object otherjson;
        private Object frompay2;
        private Object status;
        /**
         * price, jine, dingjine, yue and youfei are all held as text; arithmetic needs parsing,
         * and the setters accept any string without checking its format.
         */
        private String price;
        private Object overtime;
        private String orderno;
        private Object tuikuannum;
        /**
         * ispay2, pay2num, pay2time and frompay2 mirror ispay, paynum, paytime and frompay as
         * separate fields; updating one set leaves the other unchanged.
         */
        private Object ispay2;
        private Object ishavedianping;
        /**
         * Null unless set, so getContents must be checked before reading beizhu, jsgs or
         * lianxiinfo.
         */
        private OrderDetails contents;
        private String uid;
        private String youfei;
        private String yue;

        /**
         * a_orderno is stored apart from orderno; neither accessor reads or updates the other.
         */
        public String getA_orderno() {
            return a_orderno;
        }

        public void setA_orderno(String a_orderno) {
            this.a_orderno = a_orderno;
        }

        /**
         * a_unit is a String, while unit and unit2 are Object; the three are independent fields.
         */
        public String getA_unit() {
            return a_unit;
        }

        public void setA_unit(String a_unit) {
            this.a_unit = a_unit;
        }

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getProid() {
            return proid;
        }

        public void setProid(String proid) {
            this.proid = proid;
        }

        public String getProtitle() {
            return protitle;
        }

        public void setProtitle(String protitle) {
            this.protitle = protitle;
        }

        /**
         * uid and gysuid are independent String fields; nothing here links or validates them.
         */
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getJine() {
            return jine;
        }

        public void setJine(String jine) {
            this.jine = jine;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getChufatime() {
            return chufatime;
        }

        public void setChufatime(String chufatime) {
            this.chufatime = chufatime;
        }

        public String getCrnum() {
            return crnum;
        }

        public void setCrnum(String crnum) {
            this.crnum = crnum;
        }

        /**
         * Returns the nested object itself, so changes made through it are seen by this Order.
         */
        public OrderDetails getContents() {
            return contents;
        }

        public void setContents(OrderDetails contents) {
            this.contents = contents;
        }

        public String getGuestinfo() {
            return guestinfo;
        }

        public void setGuestinfo(String guestinfo) {
            this.guestinfo = guestinfo;
        }

        public String getTbname() {
            return tbname;
        }

        public void setTbname(String tbname) {
            this.tbname = tbname;
        }

        public Object getEtnum() {
            return etnum;
        }

        public void setEtnum(Object etnum) {
            this.etnum = etnum;
        }

        public Object getYenum() {
            return yenum;
        }

        public void setYenum(Object yenum) {
            this.yenum = yenum;
        }

        public Object getFjs() {
            return fjs;
        }

        public void setFjs(Object fjs) {
            this.fjs = fjs;
        }

        public Object getUnit() {
            return unit;
        }

        public void setUnit(Object unit) {
            this.unit = unit;
        }

        public String getGysuid() {
            return gysuid;
        }

        public void setGysuid(String gysuid) {
            this.gysuid = gysuid;
        }

        /**
         * Returns the Object-typed status, not _status; use get_status for the String field.
         */
        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public String getDel() {
            return del;
        }

        public void setDel(String del) {
            this.del = del;
        }

        public Object getOvertime() {
            return overtime;
        }

        public void setOvertime(Object overtime) {
            this.overtime = overtime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public Object getProdanwei() {
            return prodanwei;
        }

        public void setProdanwei(Object prodanwei) {
            this.prodanwei = prodanwei;
        }

        /**
         * Typed Object, so comparing it to a literal with == tests identity; check the type and
         * use equals instead.
         */
        public Object getIshavedianping() {
            return ishavedianping;
        }

        public void setIshavedianping(Object ishavedianping) {
            this.ishavedianping = ishavedianping;
        }

        public String getDingjine() {
            return dingjine;
        }

        public void setDingjine(String dingjine) {
            this.dingjine = dingjine;
        }

        public String getYue() {
            return yue;
        }

        public void setYue(String yue) {
            this.yue = yue;
        }

        public String getSqtuikuan() {
            return sqtuikuan;
        }

        public void setSqtuikuan(String sqtuikuan) {
            this.sqtuikuan = sqtuikuan;
        }

        /**
         * Held as an untyped Object that nothing here parses, so any structure inside is left to
         * the caller.
         */
        public Object getOtherjson() {
            return otherjson;
        }

        public void setOtherjson(Object otherjson) {
            this.otherjson = otherjson;
        }

        public Object getWuliu() {
            return wuliu;
        }

        public void setWuliu(Object wuliu) {
            this.wuliu = wuliu;
        }

        public String getYoufei() {
            return youfei;
        }

        public void setYoufei(String youfei) {
            this.youfei = youfei;
        }

        public Object getStartline() {
            return startline;
        }

        public void setStartline(Object startline) {
            this.startline = startline;
        }

        public Object getPaynum() {
            return paynum;
        }

        public void setPaynum(Object paynum) {
            this.paynum = paynum;
        }

        public Object getPaytime() {
            return paytime;
        }

        public void setPaytime(Object paytime) {
            this.paytime = paytime;
        }

        public Object getIspay() {
            return ispay;
        }

        public void setIspay(Object ispay) {
            this.ispay = ispay;
        }

        public Object getTuikuannum() {
            return tuikuannum;
        }

        public void setTuikuannum(Object tuikuannum) {
            this.tuikuannum = tuikuannum;
        }

        public Object getTuikuantime() {
            return tuikuantime;
        }

        public void setTuikuantime(Object tuikuantime) {
            this.tuikuantime = tuikuantime;
        }

        public Object getPay2num() {
            return pay2num;
        }

        public void setPay2num(Object pay2num) {
            this.pay2num = pay2num;
        }

        public Object getIspay2() {
            return ispay2;
        }

        public void setIspay2(Object ispay2) {
            this.ispay2 = ispay2;
        }

        public Object getPay2time() {
            return pay2time;
        }

        public void setPay2time(Object pay2time) {
            this.pay2time = pay2time;
        }

        public Object getFrompay() {
            return frompay;
        }

        public void setFrompay(Object frompay) {
            this.frompay = frompay;
        }

        public Object getFrompay2() {
            return frompay2;
        }

        public void setFrompay2(Object frompay2) {
            this.frompay2 = frompay2;
        }


        public Object getUnit2() {
            return unit2;
        }

        public void setUnit2(Object unit2) {
            this.unit2 = unit2;
        }

        /**
         * The accessor name keeps the field's leading underscore, so this property is _status,
         * distinct from status.
         */
        public String get_status() {
            return _status;
        }

        public void set_status(String _status) {
            this._status = _status;
        }

        /**
         * These fields behave like those declared above the accessors; every one starts null.
         */
        private String proid;
        private String protitle;
        private String jine;
        private String addtime;
        private String chufatime;
        private String guestinfo;
        private Object startline;
        private Object etnum;
        private Object yenum;
        private String del;
        private Object unit;
        private Object paytime;
        private Object pay2num;
        private Object unit2;

    }

    /**
     * Holds beizhu, jsgs and the nested ContactInfo; lianxiinfo is null unless set, so reading tel
     * or address needs a null check at this level too.
     */
    public static class OrderDetails {

        private String beizhu;
        private String jsgs;
        private ContactInfo lianxiinfo;

        public String getJsgs() {
            return jsgs;
        }

        public void setJsgs(String jsgs) {
            this.jsgs = jsgs;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }


        public ContactInfo getLianxiinfo() {
            return lianxiinfo;
        }

        public void setLianxiinfo(ContactInfo lianxiinfo) {
            this.lianxiinfo = lianxiinfo;
        }

    }

    /**
     * Four independent Strings with no validation; setters store whatever is given, including null
     * or empty text.
     */
    public static class ContactInfo {

        private String lianxiren;
        private String tel;
        private String email;
        private String address;

        public String getLianxiren() {
            return lianxiren;
        }

        public void setLianxiren(String lianxiren) {
            this.lianxiren = lianxiren;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
