/*
 * LitePal-persisted payment record waiting to be uploaded. It stores the order or recharge details
 * as strings, plus the type and a retry count, and DataSupport provides saving and querying. Every
 * field except id has both a getter and a setter.
 */
package com.syberia.dreamway.datas;

import org.litepal.crud.DataSupport;

/**
 * 本地保存的待上传支付记录: type 0 为订单支付确认, type 1 为充值记录; retryNum 为已重试次数
 */
public class PayedOrder extends DataSupport {

    /**
     * Only read here; there is no setter for it.
     */
    private long id;
    private int type;
    private int retryNum;
    private String uid;
    private String orderno;
    private String je;
    private String explain;
    private String frompay;
    private String paytype;
    private String unit;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRetryNum() {
        return retryNum;
    }

    /**
     * The record only stores the count. Raising it, and deciding when to give up, is left to
     * callers.
     */
    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getFrompay() {
        return frompay;
    }

    public void setFrompay(String frompay) {
        this.frompay = frompay;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
