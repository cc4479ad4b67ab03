/*
 * Plain data holder for four order statistics, all stored as Strings with simple getters and
 * setters; none is parsed or checked, and each stays null until its setter runs.
 */
package com.syberia.dreamway.merchant.mine.stats;

public class OrderStats {
    private String count;
    private String ser;
    private String pro;
    private String avg;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSer() {
        return ser;
    }

    public void setSer(String ser) {
        this.ser = ser;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }
}
