/*
 * Handles push broadcasts by their action string. A custom message is only logged. Opening a
 * notification starts the main tourist screen, or the ad screen when no live main screen is
 * referenced, and then marks that notification id read. A received notification's title, alert
 * text and id are saved through PushMsgModel, and any other action is only logged.
 */
package com.syberia.dreamway.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syberia.dreamway.activities.AdActivity;
import com.syberia.dreamway.model.PushMsgModel;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.torsanor.afccutil.util.LogUtil;

/**************************
 * Conclusion  Message    :  自定义推送接收者
 **************************/
public class JPushReceiver extends BroadcastReceiver {

    private final String tag = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        LogUtil.debug(tag, "onReceive - " + intent.getAction());
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.info(tag, "onReceive: MessageReceived");

            LogUtil.verbose(tag, "onReceive : 收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.info(tag, "onReceive: NotificationOpened");

            Intent clickIntent = new Intent(context, TouristMainActivity.class);
            // main screen not alive: start from the ad screen instead
            if(TouristMainActivity.contextRef == null || TouristMainActivity.contextRef.get() == null)
                clickIntent.setClass(context, AdActivity.class);
            // A receiver has no activity task, so NEW_TASK is needed to start an activity from
            // this context.
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(clickIntent);

            // Bundle.getInt returns 0 when the key is absent, and that 0 is then passed to
            // markRead.
            int id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            PushMsgModel model = new PushMsgModel();
            model.markRead(id);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.info(tag, "onReceive: Notification");

            // Title and alert text may be null if the extras lack them, and they are saved as
            // given.
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String content = bundle.getString("cn.jpush.android.ALERT");
            int id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

            PushMsgModel model = new PushMsgModel();
            model.saveMsg(title, content, id);

        }


    }



}
