/*
 * Holds four string settings for a storage service. They are set and read through plain accessors
 * with no checks, and each stays null until its setter runs.
 */
package com.syberia.dreamway.merchant.main.upload;

/**
 * 存储服务的配置对象
 */

public class StorageConfig {

    private String ak;

    private String sk;

    private String spacename; //空间名称

    private String domains;    //空间域名

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setSpacename(String spacename) {
        this.spacename = spacename;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }

    public String getAk() {
        return ak;
    }

    public String getSk() {
        return sk;
    }

    public String getSpacename() {
        return spacename;
    }

    public String getDomains() {
        return domains;
    }
}
