/*
 * Carries the values of one payment request. The alipay-prefixed fields start with preset values,
 * and four of them (out trade number, subject, total fee, body) can be replaced through setters
 * before the getters are read. The other alipay fields and wxPartnerId have getters only, so every
 * instance keeps their initial values.
 */
package com.syberia.dreamway.bean;

public class PaymentConfig {

    private String alipayPartnerId = "YOUR_ALIPAY_PARTNER_ID";
    private String alipaySellerId = "YOUR_ALIPAY_PARTNER_ID";
    private String alipayNotifyUrl = "http://notify.msp.hk/notify.htm";
    private String alipayOutTradeNo = "gt20160526141956546";
    private String alipaySubject = "测试的商品";
    private String alipayPaymentType = "1";
    /**
     * The fee is held as text, e.g. "0.01"; setAlipayTotalFee stores whatever string it is given
     * without checking its format.
     */
    private String alipayTotalFee = "0.01";
    private String alipayBody = "测试商品详细信息";
    private String alipayGoodsType = "1";

    /**
     * Replaces the initial trade number; nothing here checks its format or uniqueness.
     */
    public void setAlipayOutTradeNo(String alipayOutTradeNo) {
        this.alipayOutTradeNo = alipayOutTradeNo;
    }

    public void setAlipaySubject(String alipaySubject) {
        this.alipaySubject = alipaySubject;
    }

    public void setAlipayTotalFee(String alipayTotalFee) {
        this.alipayTotalFee = alipayTotalFee;
    }

    public void setAlipayBody(String alipayBody) {
        this.alipayBody = alipayBody;
    }

    public String getAlipaySellerId() {
        return alipaySellerId;
    }

    public String getAlipayPartnerId() {
        return alipayPartnerId;
    }

    public String getAlipayNotifyUrl() {
        return alipayNotifyUrl;
    }

    public String getAlipayOutTradeNo() {
        return alipayOutTradeNo;
    }

    public String getAlipaySubject() {
        return alipaySubject;
    }

    public String getAlipayPaymentType() {
        return alipayPaymentType;
    }

    public String getAlipayTotalFee() {
        return alipayTotalFee;
    }

    public String getAlipayBody() {
        return alipayBody;
    }

    public String getAlipayGoodsType() {
        return alipayGoodsType;
    }

    public String getWxPartnerId() {
        return wxPartnerId;
    }

    /**
     * Declared after the getter that reads it, which makes no difference in Java; it has no
     * setter.
     */
    private String wxPartnerId = "";
    private String wxTotalFee= "";
}
