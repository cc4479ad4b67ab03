/*
 * Carries the order number and flag string of an order; RechargePresenter takes the order number
 * from it to start the payment.
 */
package com.syberia.dreamway.tourist.mine.beans;

public class OrderInfo {
    private String flags;
    private String orderno;

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getFlags() {
        return flags;
    }
}
