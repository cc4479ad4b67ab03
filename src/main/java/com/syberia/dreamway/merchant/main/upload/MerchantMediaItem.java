/*
 * Holder of one media entry. id and urls are read and written through accessors, while isDel and
 * checked are mutable boolean flags.
 */
package com.syberia.dreamway.merchant.main.upload;

/**
 * 商家媒体条目(photo/getlist 的一项)
 */
public class MerchantMediaItem {

    protected String id;

    /**
     * uid, title and keys have no accessors. As protected fields they are reachable only from this
     * package or from subclasses.
     */
    protected String uid;

    protected String title;

    protected String urls;

    protected String keys;

    protected boolean isDel;

    protected boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public boolean isDel() {
        return isDel;
    }

    /**
     * The setter keeps the field's isDel spelling, so it is setIsDel rather than setDel.
     */
    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
