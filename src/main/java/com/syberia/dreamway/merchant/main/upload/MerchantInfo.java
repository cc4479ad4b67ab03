package com.syberia.dreamway.merchant.main.upload;

/**
 * 服务费用的一项(usersj/getservicecostdr 的 data 值)
 */
public class MerchantInfo {

    private String v;

    public String getV() {
        return v;
    }
}
