// Part of the stand-in for the JMessage SDK (not served here): the chat store behind
// JMessageClient, Conversation, Message and UserInfo. Users, conversations and messages are kept
// on this device in the SQLite database "jmessage_standin.db", the signed-in user name in the
// SharedPreferences "jmessage_standin", so they outlive a sign-out and a restart.
// A message sent from A to B is stored in A's conversation with B (status send_success) and in
// B's conversation with A (unread, not yet delivered). B gets it as a MessageEvent when B signs
// in (or at once when B is the signed-in user). Callbacks and events run on the main thread.
package cn.jpush.im.android.api.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.api.BasicCallback;

/**
 * Runs a local, JMessage-like chat on this device instead of the JMessage server, so only users
 * signed in here can reach each other. All state is static and shared: the context, the database
 * helper, the main-thread handler and the signed-in user. init must run first, because db() throws
 * until a helper exists. The lock on ChatStore.class guards the database and the signed-in user,
 * while callbacks and events are posted to the main thread once that lock is released.
 */
public final class ChatStore {
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_LOGGED_IN = 871300;
    public static final int CODE_WRONG_PASSWORD = 871304;
    public static final int CODE_NOT_INITIALIZED = 871308;
    public static final int CODE_USER_NOT_EXIST = 898002;

    private static final String PREFS = "jmessage_standin";
    private static final String KEY_MY_NAME = "my_user_name";

    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static Context context;
    private static Handler mainHandler;
    private static DbHelper helper;
    private static UserInfo me;

    private ChatStore() {
    }

    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        if (helper != null) {
            helper.close();
        }
        helper = new DbHelper(context);
        receivers.clear();
        String name = prefs().getString(KEY_MY_NAME, null);
        me = name == null ? null : registeredUser(name);
    }

    // ---------------------------------------------------------------- users

    /**
     * Signs userName in; a user name not known yet is registered with this password first.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        int code;
        List<Message> pending = new ArrayList<>();
        synchronized (ChatStore.class) {
            if (helper == null) {
                code = CODE_NOT_INITIALIZED;
            } else {
                String stored = password(userName);
                // A name with no password is registered here with this password, whether it is new
                // or kept only as a profile row, and the login succeeds; the JMessage SDK instead
                // needs JMessageClient.register first and fails the login of a name that was never
                // registered.
                if (stored == null) {
                    userInfo(userName);
                    ContentValues values = new ContentValues();
                    values.put("password", password);
                    db().update("users", values, "name = ?", new String[]{userName});
                    code = CODE_OK;
                } else {
                    code = stored.equals(password) ? CODE_OK : CODE_WRONG_PASSWORD;
                }
                if (code == CODE_OK) {
                    me = registeredUser(userName);
                    prefs().edit().putString(KEY_MY_NAME, userName).apply();
                    pending = takeUndelivered(userName);
                }
            }
        }
        answer(callback, code, code == CODE_OK ? "Success"
                : code == CODE_WRONG_PASSWORD ? "invalid password" : "sdk not initialized");
        for (Message message : pending) {
            postEvent(message);
        }
    }

    public static synchronized void logout() {
        me = null;
        if (context != null) {
            prefs().edit().remove(KEY_MY_NAME).apply();
        }
    }

    public static synchronized UserInfo myInfo() {
        return me;
    }

    public static void getUserInfo(String userName, final GetUserInfoCallback callback) {
        final UserInfo info;
        synchronized (ChatStore.class) {
            info = helper == null ? null : registeredUser(userName);
        }
        if (callback != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(info != null ? CODE_OK : CODE_USER_NOT_EXIST,
                            info != null ? "Success" : "user not exist", info);
                }
            });
        }
    }

    /**
     * The user named userName (kept as a profile row if nobody registered that name yet).
     */
    static synchronized UserInfo userInfo(String userName) {
        UserInfo info = findUser(userName);
        if (info == null) {
            ContentValues values = new ContentValues();
            values.put("name", userName);
            db().insert("users", null, values);
            info = findUser(userName);
        }
        return info;
    }

    static synchronized void saveProfile(String userName, String nickname, String noteText) {
        userInfo(userName);
        ContentValues values = new ContentValues();
        values.put("nickname", nickname);
        values.put("note_text", noteText);
        db().update("users", values, "name = ?", new String[]{userName});
    }

    private static UserInfo registeredUser(String userName) {
        return password(userName) == null ? null : findUser(userName);
    }

    private static String password(String userName) {
        Cursor c = db().rawQuery("SELECT password FROM users WHERE name = ?", new String[]{userName});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static UserInfo findUser(String userName) {
        Cursor c = db().rawQuery("SELECT id, nickname, note_text FROM users WHERE name = ?",
                new String[]{userName});
        try {
            return c.moveToFirst() ? new UserInfo(c.getLong(0), userName, c.getString(1), c.getString(2)) : null;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- conversations

    public static synchronized Conversation conversation(String partner) {
        if (me == null) {
            return null;
        }
        Cursor c = db().rawQuery("SELECT 1 FROM conversations WHERE owner = ? AND partner = ?",
                new String[]{me.getUserName(), partner});
        try {
            return c.moveToFirst() ? new Conversation(me.getUserName(), partner) : null;
        } finally {
            c.close();
        }
    }

    static synchronized Conversation createConversation(String partner) {
        if (me == null) {
            return null;
        }
        ensureConversation(me.getUserName(), partner);
        return new Conversation(me.getUserName(), partner);
    }

    /**
     * The signed-in user's conversations, latest activity first; null when nobody is signed in.
     */
    public static synchronized List<Conversation> conversations() {
        if (me == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT partner FROM conversations WHERE owner = ? ORDER BY last_time DESC",
                new String[]{me.getUserName()});
        try {
            while (c.moveToNext()) {
                list.add(new Conversation(me.getUserName(), c.getString(0)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static synchronized boolean deleteConversation(String partner) {
        if (me == null) {
            return false;
        }
        String[] args = {me.getUserName(), partner};
        db().delete("messages", "owner = ? AND partner = ?", args);
        return db().delete("conversations", "owner = ? AND partner = ?", args) > 0;
    }

    static synchronized int unreadCount(String owner, String partner) {
        Cursor c = db().rawQuery("SELECT unread FROM conversations WHERE owner = ? AND partner = ?",
                new String[]{owner, partner});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    static synchronized boolean resetUnread(String owner, String partner) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        return db().update("conversations", values, "owner = ? AND partner = ?",
                new String[]{owner, partner}) > 0;
    }

    private static void ensureConversation(String owner, String partner) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("partner", partner);
        values.put("unread", 0);
        values.put("last_time", System.currentTimeMillis());
        db().insertWithOnConflict("conversations", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static void touchConversation(String owner, String partner, long time, boolean unread) {
        ensureConversation(owner, partner);
        db().execSQL("UPDATE conversations SET last_time = ?, unread = unread + ? WHERE owner = ? AND partner = ?",
                new Object[]{time, unread ? 1 : 0, owner, partner});
    }

    // ---------------------------------------------------------------- messages

    static synchronized List<Message> messages(String owner, String partner, boolean newestFirst,
                                               int offset, int limit) {
        String order = newestFirst ? " DESC" : " ASC";
        Cursor c = db().query("messages", new String[]{"id", "sender", "text", "extras", "status", "create_time"},
                "owner = ? AND partner = ?", new String[]{owner, partner}, null, null,
                "create_time" + order + ", id" + order, limit < 0 ? null : offset + "," + limit);
        List<Message> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                list.add(readMessage(c, owner, partner));
            }
        } finally {
            c.close();
        }
        return list;
    }

    static synchronized boolean deleteMessage(String owner, String partner, int id) {
        return db().delete("messages", "id = ? AND owner = ? AND partner = ?",
                new String[]{String.valueOf(id), owner, partner}) > 0;
    }

    static synchronized Message createSendMessage(String owner, String partner, MessageContent content) {
        long now = System.currentTimeMillis();
        int id = insertMessage(owner, partner, owner, content, MessageStatus.created, now, true);
        touchConversation(owner, partner, now, false);
        return new Message(id, owner, partner, userInfo(owner), userInfo(partner), content,
                MessageStatus.created, now);
    }

    /**
     * Sends a message made by createSendMessage: send_going, then send_success when the partner is
     * a registered user (the partner's copy is stored), else send_fail. The message's callback
     * gets the code on the main thread, after the status is set.
     */
    public static void sendMessage(Message message) {
        int code;
        String desc;
        Message delivered = null;
        synchronized (ChatStore.class) {
            setStatus(message, MessageStatus.send_going);
            if (me == null || !me.getUserName().equals(message.owner)) {
                code = CODE_NOT_LOGGED_IN;
                desc = "user not logged in";
            } else if (registeredUser(message.partner) == null) {
                code = CODE_USER_NOT_EXIST;
                desc = "user not exist";
            } else {
                code = CODE_OK;
                desc = "Success";
                if (!message.partner.equals(message.owner)) {
                    boolean online = me.getUserName().equals(message.partner);
                    int id = insertMessage(message.partner, message.owner, message.owner, message.getContent(),
                            MessageStatus.receive_success, message.getCreateTime(), online);
                    touchConversation(message.partner, message.owner, message.getCreateTime(), true);
                    if (online) {
                        delivered = findMessage(id);
                    }
                }
            }
            setStatus(message, code == CODE_OK ? MessageStatus.send_success : MessageStatus.send_fail);
        }
        answer(message.sendCompleteCallback, code, desc);
        if (delivered != null) {
            postEvent(delivered);
        }
    }

    private static void setStatus(Message message, MessageStatus status) {
        message.status = status;
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        db().update("messages", values, "id = ?", new String[]{String.valueOf(message.id)});
    }

    private static int insertMessage(String owner, String partner, String sender, MessageContent content,
                                     MessageStatus status, long time, boolean delivered) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("partner", partner);
        values.put("sender", sender);
        values.put("text", ((TextContent) content).getText());
        values.put("extras", new JSONObject(content.getStringExtras()).toString());
        values.put("status", status.name());
        values.put("create_time", time);
        values.put("delivered", delivered ? 1 : 0);
        return (int) db().insert("messages", null, values);
    }

    private static Message findMessage(int id) {
        Cursor c = db().rawQuery("SELECT id, sender, text, extras, status, create_time, owner, partner"
                + " FROM messages WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            return c.moveToFirst() ? readMessage(c, c.getString(6), c.getString(7)) : null;
        } finally {
            c.close();
        }
    }

    private static List<Message> takeUndelivered(String owner) {
        List<Message> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT id FROM messages WHERE owner = ? AND delivered = 0"
                + " ORDER BY create_time, id", new String[]{owner});
        try {
            while (c.moveToNext()) {
                list.add(findMessage(c.getInt(0)));
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("delivered", 1);
        db().update("messages", values, "owner = ? AND delivered = 0", new String[]{owner});
        return list;
    }

    private static Message readMessage(Cursor c, String owner, String partner) {
        TextContent content = new TextContent(c.getString(2));
        try {
            JSONObject extras = new JSONObject(c.getString(3));
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                content.setStringExtra(key, extras.isNull(key) ? null : extras.getString(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Message(c.getInt(0), owner, partner, userInfo(c.getString(1)), userInfo(partner), content,
                MessageStatus.valueOf(c.getString(4)), c.getLong(5));
    }

    // ---------------------------------------------------------------- events and callbacks

    public static void registerReceiver(Object receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unregisterReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    private static void answer(final BasicCallback callback, final int code, final String desc) {
        if (callback != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, desc);
                }
            });
        }
    }

    /**
     * Hands a MessageEvent, on the main thread, to each registered receiver's public
     * onEvent / onEventMainThread method that takes it.
     */
    private static void postEvent(final Message message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageEvent event = new MessageEvent(message);
                for (Object receiver : receivers) {
                    for (Method method : receiver.getClass().getMethods()) {
                        if ((method.getName().equals("onEvent") || method.getName().equals("onEventMainThread"))
                                && method.getParameterTypes().length == 1
                                && method.getParameterTypes()[0].isAssignableFrom(MessageEvent.class)) {
                            invoke(method, receiver, event);
                        }
                    }
                }
            }
        });
    }

    private static void invoke(Method method, Object receiver, MessageEvent event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    // ---------------------------------------------------------------- storage

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SQLiteDatabase db() {
        if (helper == null) {
            throw new IllegalStateException("JMessageClient.init(Context) was not called");
        }
        return helper.getWritableDatabase();
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "jmessage_standin.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE NOT NULL,"
                    + " password TEXT, nickname TEXT, note_text TEXT)");
            db.execSQL("CREATE TABLE conversations (owner TEXT NOT NULL, partner TEXT NOT NULL,"
                    + " unread INTEGER NOT NULL, last_time INTEGER NOT NULL, PRIMARY KEY (owner, partner))");
            db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT NOT NULL,"
                    + " partner TEXT NOT NULL, sender TEXT NOT NULL, text TEXT, extras TEXT, status TEXT NOT NULL,"
                    + " create_time INTEGER NOT NULL, delivered INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
