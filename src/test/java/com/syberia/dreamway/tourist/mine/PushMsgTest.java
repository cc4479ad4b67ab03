/*
 * Robolectric checks for stored push messages. push() fakes JPush broadcasts addressed to the
 * app's own package, so the app's receiver saves them and reacts to an "opened" event.
 * PushMsgActivity then lists what was saved and marks each row by its read state. A second case
 * writes through PushMsgModel directly and reads the LitePal table back to confirm markAllRead
 * touches every row.
 */
package com.syberia.dreamway.tourist.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.AdActivity;
import com.syberia.dreamway.datas.PushMsgBean;
import com.syberia.dreamway.model.PushMsgModel;
import com.syberia.dreamway.tourist.mine.activities.PushMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMsgTest {

    /**
     * Builds a JPush-style broadcast with the title, an alert text (the title plus "!") and a
     * notification id. It adds the app package as both category and target package so the app's
     * receiver matches. Idling the main looper runs that receiver before the method returns.
     */
    private void push(String action, String title, int id) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        extras.putString("cn.jpush.android.ALERT", title + "!");
        extras.putInt("cn.jpush.android.NOTIFICATION_ID", id);
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtras(extras));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushedNotificationsAreListedWithReadMarks() {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "行程提醒", 11);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "优惠", 12);
        // The opened event carries no title. Only id 11 links it to the first received message,
        // and it must start AdActivity without adding another stored row.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null, 11);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), opened.getComponent().getClassName());

        PushMsgActivity activity = Robolectric.setupActivity(PushMsgActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_list_rv_content);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Exactly two rows are listed: one per received notification, none for the opened event.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.INVISIBLE, first.findViewById(R.id.item_push_msg_v_read).getVisibility());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_push_msg_v_read).getVisibility());
    }

    @Test
    public void markAllReadClearsEveryMark() {
        PushMsgModel model = new PushMsgModel();
        // Two messages are saved straight through the model, without any broadcast.
        model.saveMsg("a", "b", 21);
        model.saveMsg("c", "d", 22);
        model.markAllRead();
        // Reading from the LitePal table checks the stored flags directly rather than anything
        // held in memory.
        List<PushMsgBean> all = DataSupport.findAll(PushMsgBean.class);
        assertEquals(2, all.size());
        assertTrue(all.get(0).isHaveRead() && all.get(1).isHaveRead());
    }
}
