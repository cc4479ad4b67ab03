/*
 * Holds one sale offer as plain fields. The outer fields include price, unit and a time window,
 * and a nested ProductDetail holds the product's descriptive fields and its picture list. Every
 * member is a getter or setter, so nothing is checked, parsed or derived. Unset fields stay null,
 * and timeRest stays 0. Both classes have overtime and prono fields, and each copy is stored on
 * its own.
 */
package com.syberia.dreamway.merchant.sale.beans;

import java.util.List;

public class SaleProduct {

    private String gysuid;
    private String prono;
    /**
     * Null until setPro is called, so getPro can return null.
     */
    private ProductDetail _pro;
    private String unit;

    /**
     * Stored as a plain number and left at 0 when unset; no method computes it from the time
     * strings.
     */
    private long timeRest;
    private String tbname;
    /**
     * Both time values are kept as raw strings; nothing parses them or checks their order.
     */
    private String chufatime;//起始时间
    private String overtime;//结束时间
    /**
     * Kept as a string, so any arithmetic must parse it first.
     */
    private String price;
    private String prodanwei;

    public String getProno() {
        return prono;
    }

    public void setProno(String prono) {
        this.prono = prono;
    }

    public long getTimeRest() {
        return timeRest;
    }

    public void setTimeRest(long timeRest) {
        this.timeRest = timeRest;
    }

    public void setTbname(String tbname) {
        this.tbname = tbname;
    }

    public void setChufatime(String chufatime) {
        this.chufatime = chufatime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public void setGysuid(String gysuid) {
        this.gysuid = gysuid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProdanwei(String prodanwei) {
        this.prodanwei = prodanwei;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTbname() {
        return tbname;
    }

    public String getChufatime() {
        return chufatime;
    }

    public String getOvertime() {
        return overtime;
    }

    public String getGysuid() {
        return gysuid;
    }

    public String getPrice() {
        return price;
    }

    public String getProdanwei() {
        return prodanwei;
    }

    public String getUnit() {
        return unit;
    }

    public void setPro(ProductDetail pro) {
        _pro = pro;
    }

    public ProductDetail getPro() {
        return _pro;
    }

    /**
     * Separate from the outer fields: the outer overtime and prono are not updated from these, or
     * the other way round.
     */
    public static class ProductDetail{

        private String id;
        private String title;
        private String overtime;
        private String prono;
        private String types;
        private String unit;
        private String guige;
        /**
         * setPics stores the given list reference and getPics returns that same reference, so
         * changes through either are shared.
         */
        private List<String> pics;
        private String mode;
        private String types_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOvertime() {
            return overtime;
        }

        public void setOvertime(String overtime) {
            this.overtime = overtime;
        }

        public String getTypes() {
            return types;
        }

        public void setTypes(String types) {
            this.types = types;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getGuige() {
            return guige;
        }

        public void setGuige(String guige) {
            this.guige = guige;
        }

        public String getProno() {
            return prono;
        }

        public void setProno(String prono) {
            this.prono = prono;
        }

        public String getTypes_name() {
            return types_name;
        }

        public void setTypes_name(String types_name) {
            this.types_name = types_name;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }
    }

}
