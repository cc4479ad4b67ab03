/*
 * Extends MerchantMediaItem with a format string. The path is kept in the inherited urls field, so
 * getPath, setPath and urls always hold the same value, and the checked flag also comes from the
 * parent.
 */
package com.syberia.dreamway.merchant.main.upload;

/**
 * 媒体信息对象(视频/图片)
 */

public class VideoInfo extends MerchantMediaItem {

    //视频存储格式
    private String format;

    public VideoInfo() {
    }

    /**
     * The path goes straight into the inherited urls field, and format stays null.
     */
    public VideoInfo(String path) {
        this.urls = path;
    }

    public VideoInfo(String path, String format) {
        this.urls = path;
        this.format = format;
    }

    public String getPath() {
        return urls;
    }

    public void setPath(String path) {
        this.urls = path;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Reads and writes the inherited checked field directly.
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Prints the inherited fields first, then format.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", title='" + title + '\'' +
                ", urls='" + urls + '\'' +
                ", keys='" + keys + '\'' +
                ", isDel=" + isDel +
                ", checked=" + checked +
                ", format='" + format + '\'' +
                '}';
    }
}
