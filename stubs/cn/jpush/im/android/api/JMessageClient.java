// Stand-in for the JMessage SDK (cn.jpush.im.android.api.JMessageClient), not served here.
// Chat between the users of this device, kept for real in the stand-in's store (see
// model/ChatStore): sign in (a new user name is registered on its first login), sign out, single
// conversations, text messages, unread counts, and MessageEvents for the signed-in user handed to
// the registered receivers on the main thread.
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.ChatStore;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    public static void init(Context context) {
        ChatStore.init(context);
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Answers 0 when signed in; a user name not known yet is registered with this password.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        ChatStore.login(userName, password, callback);
    }

    public static void logout() {
        ChatStore.logout();
    }

    /**
     * The signed-in user, or null.
     */
    public static UserInfo getMyInfo() {
        return ChatStore.myInfo();
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        ChatStore.getUserInfo(userName, callback);
    }

    /**
     * Receivers get MessageEvents through their public onEvent / onEventMainThread(MessageEvent).
     */
    public static void registerEventReceiver(Object receiver) {
        ChatStore.registerReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ChatStore.unregisterReceiver(receiver);
    }

    /**
     * The signed-in user's conversation with userName, or null if there is none.
     */
    public static Conversation getSingleConversation(String userName) {
        return ChatStore.conversation(userName);
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return ChatStore.conversation(userName);
    }

    public static List<Conversation> getConversationList() {
        return ChatStore.conversations();
    }

    public static boolean deleteSingleConversation(String userName) {
        return ChatStore.deleteConversation(userName);
    }

    public static void sendMessage(Message message) {
        ChatStore.sendMessage(message);
    }

    /**
     * The real SDK uses this to hold back notifications for the open chat; the stand-in shows no
     * notifications, so there is nothing to do.
     */
    public static void enterSingleConversation(String userName) {
    }

    public static void exitConversation() {
    }
}
