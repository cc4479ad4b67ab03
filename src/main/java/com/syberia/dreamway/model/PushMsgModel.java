/*
 * Stores push notifications in a local LitePal table and reads them back, with no network calls.
 * saveMsg inserts a row marked unread, markRead and markAllRead set haveRead, and loadAllMsgs
 * returns every stored row synchronously on the calling thread.
 */
package com.syberia.dreamway.model;

import android.content.ContentValues;

import com.syberia.dreamway.base.BaseListModel;
import com.syberia.dreamway.base.ListListener;
import com.syberia.dreamway.datas.PushMsgBean;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PushMsgModel extends BaseListModel<PushMsgBean> {

    private final String tag = "PushMsgModel";

    public boolean saveMsg(String title, String content, int mNotificationId) {
        PushMsgBean mPushMsgBean = new PushMsgBean();
        mPushMsgBean.setTitle(title);
        mPushMsgBean.setContent(content);
        mPushMsgBean.setPushTime(System.currentTimeMillis());
        mPushMsgBean.setNotificationId(mNotificationId);
        mPushMsgBean.setHaveRead(false);
        LogUtil.info(tag, "popNewMsg: ");
        // Returns LitePal's save result, so false means the row was not written.
        return mPushMsgBean.save();
    }

    public void markRead(int notificationId) {
        ContentValues values = new ContentValues();
        values.put("haveRead", true);
        // Matches notificationid against the id as text. Every row sharing that id is marked, and
        // n is the number of rows updated, 0 when none match.
        int n = DataSupport.updateAll(PushMsgBean.class, values, "notificationid = ?",
                notificationId + "");
        // The full table is read here only to log it after the update.
        List<PushMsgBean> list = DataSupport.findAll(PushMsgBean.class);
        LogUtil.info(tag, "updatePushRead: " + n + ";NotifyId" + notificationId + ";\n" + list);
    }

    public void markAllRead() {
        ContentValues values = new ContentValues();
        values.put("haveRead", true);
        DataSupport.updateAll(PushMsgBean.class, values);
        LogUtil.info(tag, "updateAllPushRead: ");
    }

    public void loadAllMsgs(ListListener<PushMsgBean> listListener) {
        List<PushMsgBean> list = DataSupport.findAll(PushMsgBean.class);
        LogUtil.debug(tag, "getAllPushMsg: " + list);
        // An absent or empty table goes to onEmpty, never to onSuccess with an empty list.
        if (list == null || list.size() == 0) {
            if (listListener != null) {
                listListener.onEmpty();
            }

            return;
        }
        // Rows are copied into a fresh ArrayList before being handed to the listener.
        ArrayList<PushMsgBean> finalList = new ArrayList<>();
        finalList.addAll(list);
        if (listListener != null) {
            listListener.onSuccess(finalList);
        }
    }

}
