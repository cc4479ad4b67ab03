/*
 * Carries the outcome of an upload: two boolean flags and a list of VideoInfo items. The flags
 * start false and the list stays null until setData is called.
 */
package com.syberia.dreamway.merchant.main.upload;

import java.util.List;

/**
 * 上传结果
 */

public class UploadResult {

    //上传结果 --视频 --图片
    private boolean isUploadAll;
    //删除是否失败 --图片
    private boolean isDelFail;
    //数据 --图片
    private List<VideoInfo> data;

    /**
     * Per the field comments, this flag applies to both videos and images, while isDelFail and
     * data apply only to images.
     */
    public boolean isUploadAll() {
        return isUploadAll;
    }

    public void setIsUploadAll(boolean isUploadAll) {
        this.isUploadAll = isUploadAll;
    }

    public boolean isDelFail() {
        return isDelFail;
    }

    public void setIsDelFail(boolean isDelFail) {
        this.isDelFail = isDelFail;
    }

    public List<VideoInfo> getData() {
        return data;
    }

    public void setData(List<VideoInfo> data) {
        this.data = data;
    }

    /**
     * Uses the label UpResult, and prints the list through the list's own toString.
     */
    @Override
    public String toString() {
        return "UpResult{" +
                "isUploadAll=" + isUploadAll +
                ", isDelFail=" + isDelFail +
                ", data=" + data +
                '}';
    }
}
