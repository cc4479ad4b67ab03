/*
 * Adapts a banner entry to the BannerItem interface by mapping its picture URL, title and link
 * onto the image, description and link accessors that the interface requires. Only the
 * constructors fill fields. No method here sets the remaining fields, and only toString reads
 * them.
 */
package com.syberia.dreamway.tourist.main.beans;

import com.syberia.dreamway.views.BannerItem;

public class AdsBean implements BannerItem {

    private String id;
    private String title;
    private String types;
    private String urls;
    private String paixu;
    private String addtime;
    private String isshow;
    private String uid;
    private String picurls;

    /**
     * Leaves urls unset, so getLinkUrl returns null for ads built with this constructor.
     */
    public AdsBean(String imgUrl, String description) {
        this.title = description;
        this.picurls = imgUrl;
    }

    public AdsBean(String imgUrl, String description, String urlLink) {
        this.urls = urlLink;
        this.picurls = imgUrl;
        this.title = description;
    }

    @Override
    public String getLinkUrl() {
        // Holds whatever the three-argument constructor received as urlLink, and null after the
        // two-argument one.
        return urls;
    }

    @Override
    public String getImgUrl() {
        return picurls;
    }

    @Override
    public String getDescription() {
        return title;
    }

    @Override
    public String toString() {
        // Lists every field, including those no constructor sets, which print as null.
        return "AdsBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", types='" + types + '\'' +
                ", urls='" + urls + '\'' +
                ", paixu='" + paixu + '\'' +
                ", addtime='" + addtime + '\'' +
                ", isshow='" + isshow + '\'' +
                ", uid='" + uid + '\'' +
                ", picurls='" + picurls + '\'' +
                '}';
    }
}
