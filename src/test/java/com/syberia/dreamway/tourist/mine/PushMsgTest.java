package com.syberia.dreamway.tourist.mine;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syberia.dreamway.R;
import com.syberia.dreamway.datas.PushMsgBean;
import com.syberia.dreamway.model.PushMsgModel;
import com.syberia.dreamway.tourist.mine.activities.PushMsgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMsgTest {

    @Before
    public void setUp() {
        LitePalApplication.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedNotificationsAreListedWithReadMarks() {
        PushMsgModel model = new PushMsgModel();
        model.saveMsg("行程提醒", "明天出发", 11);
        model.saveMsg("优惠", "新品上线", 12);
        model.markRead(11);

        PushMsgActivity activity = Robolectric.setupActivity(PushMsgActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_list_rv_content);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.INVISIBLE, first.findViewById(R.id.item_push_msg_v_read).getVisibility());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_push_msg_v_read).getVisibility());
    }

    @Test
    public void markAllReadClearsEveryMark() {
        PushMsgModel model = new PushMsgModel();
        model.saveMsg("a", "b", 21);
        model.saveMsg("c", "d", 22);
        model.markAllRead();
        List<PushMsgBean> all = DataSupport.findAll(PushMsgBean.class);
        assertEquals(2, all.size());
        assertTrue(all.get(0).isHaveRead() && all.get(1).isHaveRead());
    }

    @Test
    public void noMessagesLeavesTheListEmpty() {
        PushMsgActivity activity = Robolectric.setupActivity(PushMsgActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_list_rv_content);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
