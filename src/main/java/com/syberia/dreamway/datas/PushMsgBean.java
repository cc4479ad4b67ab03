/*
 * LitePal-persisted push message. It holds a title, content, the push time as a long, a
 * notification id and a read flag, and each field is a column saved and queried through
 * DataSupport.
 */
package com.syberia.dreamway.datas;

import org.litepal.crud.DataSupport;

/**
 * 本地保存的推送消息: notificationId 为 JPush 通知 id, haveRead 为已读标记
 */
public class PushMsgBean extends DataSupport {

    private String title;
    private String content;
    private long pushTime;
    private int notificationId;
    private boolean haveRead;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    /**
     * There is only a setter. The id is stored and printed by toString but never read through a
     * getter.
     */
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    @Override
    public String toString() {
        // Leaves out content and pushTime.
        return "PushMsgBean{title=" + title + ", notificationId=" + notificationId + ", haveRead=" + haveRead + "}";
    }
}
