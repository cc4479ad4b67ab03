package com.syberia.dreamway.commonfunction;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.presenter.LoginPresenter;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.syberia.dreamway.utils.ConsultClickListener;
import com.syberia.dreamway.utils.SessionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Chat between two users of this device: consult, send, read, empty and failed sends. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Combined with nanoTime, it keeps usernames unique across every setUp in one run.
     */
    private static int seq;
    private BackendServer backend;
    private String alice, bob;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        alice = user("Alice");
        bob = user("Bob");
        // Bob logs in first and Alice last, so Alice is the signed-in user when each test starts.
        login(bob);
        login(alice);
    }

    private String user(String nick) {
        Map<String, Object> u = backend.addUser(nick.toLowerCase() + (++seq) + System.nanoTime(), "pw");
        // The tests expect this nickname as the chat title and the name in the conversation list.
        u.put("nickname", nick);
        return (String) u.get("uid");
    }

    /** Logs in as the app does (backend, then JMessage as "gwx" + uid). */
    private void login(final String uid) throws Exception {
        // Signs the current user out of the app, so the login below replaces them.
        SessionUtils.logout(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("username", (String) backend.find("users", "uid", uid).get("username"));
        params.put("passwd", "pw");
        // No view is passed, so success shows only through the chat client's own user, checked
        // below.
        new LoginPresenter(null).login(params, null);
        AppTestSupport.waitUntil(() -> JMessageClient.getMyInfo() != null
                && JMessageClient.getMyInfo().getUserName().equals("gwx" + uid));
    }

    /** Opens the chat with a user by the consult button of a product or merchant page. */
    private CommunicateActivity open(String uid) throws Exception {
        // A plain activity stands in for the product or merchant page; only the intent its
        // listener starts is used.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new ConsultClickListener(page, uid).onClick(new View(page));
        return open(shadowOf(page).getNextStartedActivity());
    }

    private CommunicateActivity open(Intent intent) throws Exception {
        final CommunicateActivity chat = Robolectric.buildActivity(CommunicateActivity.class, intent).setup().get();
        // The title fills in asynchronously, so a non-empty title marks the chat as ready.
        AppTestSupport.waitUntil(() -> title(chat).length() > 0);
        return chat;
    }

    private static String title(CommunicateActivity chat) {
        return ((TextView) chat.findViewById(R.id.common_main_header_tv_title)).getText().toString();
    }

    private static void send(CommunicateActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.activity_communicate_et_msg)).setText(text);
        chat.findViewById(R.id.activity_communicate_iv_send).performClick();
        // settle lets the send's reply arrive and run before the next step.
        AppTestSupport.settle();
    }

    private static RecyclerView rows(CommunicateActivity chat) {
        // Lets posted list updates run before the rows are read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return (RecyclerView) chat.findViewById(R.id.activity_communicate_rv_content);
    }

    private static String text(RecyclerView list, int pos, int id) {
        return ((TextView) list.getChildAt(pos).findViewById(id)).getText().toString();
    }

    @Test
    public void consultOpensChatAndSendsInOrder() throws Exception {
        CommunicateActivity chat = open(bob);
        assertEquals("Bob", title(chat));
        send(chat, "hello");
        send(chat, "are you there?");
        RecyclerView list = rows(chat);
        assertEquals(2, list.getChildCount());
        assertEquals("hello", text(list, 0, R.id.item_send_tv_content));
        assertEquals("are you there?", text(list, 1, R.id.item_send_tv_content));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_send_iv_failed).getVisibility());
    }

    /** Opens the conversation list and waits until its rows have their names. */
    private RecyclerView openFromList() throws Exception {
        CommunicateListActivity screen = Robolectric.buildActivity(CommunicateListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.fragment_communicate_list_rv_content);
        AppTestSupport.waitUntil(() -> {
            // Idles on each poll, so the list's posted updates run between checks.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return list.getChildCount() > 0 && text(list, 0, R.id.item_message_receive_tv_name).length() > 0;
        });
        return list;
    }

    private CommunicateActivity open(View row) throws Exception {
        row.performClick();
        // The row's context is the activity hosting the list, which records the chat intent it
        // starts.
        return open(shadowOf((Activity) row.getContext()).getNextStartedActivity());
    }

    @Test
    public void conversationListShowsLastMessageAndUnreadCount() throws Exception {
        CommunicateActivity chat = open(bob);
        send(chat, "first");
        send(chat, "last one");
        // Switching to Bob after Alice's two sends makes him the reader of both messages.
        login(bob);
        RecyclerView list = openFromList();
        assertEquals(1, list.getChildCount());
        assertEquals("Alice", text(list, 0, R.id.item_message_receive_tv_name));
        assertEquals("last one", text(list, 0, R.id.item_message_receive_tv_content));
        // Neither message has been read by Bob yet, so the unread badge shows 2.
        assertEquals("2", text(list, 0, R.id.item_message_receive_tv_new));
        chat = open(list.getChildAt(0));
        assertEquals("Alice", title(chat));
        RecyclerView messages = rows(chat);
        assertEquals(2, messages.getChildCount());
        // Row 1 is the later message, which uses the received-message layout on Bob's side.
        assertEquals("last one", text(messages, 1, R.id.item_receive_tv_content));
    }

    @Test
    public void messageTabListsConversationsEachTimeItIsShown() throws Exception {
        ActivityController<TouristMainActivity> screen = Robolectric.buildActivity(TouristMainActivity.class).setup();
        TouristMainActivity main = screen.get();
        send(open(bob), "hello bob");
        main.findViewById(R.id.activity_tourist_main_rb_chat).performClick();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_communicate_list_rv_content);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Before the user switch, the tab lists Alice's own conversation with Bob.
        assertEquals(1, list.getAdapter().getItemCount());
        login(bob);
        main.findViewById(R.id.activity_tourist_main_rb_mine).performClick();
        // Leaving the tab and returning must reload the list for the user now signed in.
        main.findViewById(R.id.activity_tourist_main_rb_chat).performClick();
        AppTestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return list.getChildCount() > 0 && text(list, 0, R.id.item_message_receive_tv_name).length() > 0;
        });
        assertEquals(1, list.getChildCount());
        assertEquals("Alice", text(list, 0, R.id.item_message_receive_tv_name));
        assertEquals("hello bob", text(list, 0, R.id.item_message_receive_tv_content));
        // The main screen stays stopped while Bob replies; the list must show the reply once the
        // screen resumes.
        screen.pause().stop();
        send(open(list.getChildAt(0)), "hi alice");
        screen.restart().start().resume();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals("hi alice", text(list, 0, R.id.item_message_receive_tv_content));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        CommunicateActivity chat = open(bob);
        send(chat, "");
        assertEquals(0, rows(chat).getChildCount());
        // An empty send must create no conversation either.
        assertNull(JMessageClient.getSingleConversation("gwx" + bob));
    }

    @Test
    public void failedSendShowsFailureMark() throws Exception {
        // Carol is added to the backend but never logged in, unlike Alice and Bob, and the send to
        // her is expected to fail.
        CommunicateActivity chat = open(user("Carol"));
        send(chat, "anyone?");
        RecyclerView list = rows(chat);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_send_iv_failed).getVisibility());
    }

    @Test
    public void conversationListIsShownOnceAfterRotation() throws Exception {
        ActivityController<CommunicateListActivity> screen = Robolectric.buildActivity(CommunicateListActivity.class).setup();
        screen.recreate();
        // After recreation the list screen must hold one fragment, not one more for each restore.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
