// Stand-in for the JMessage SDK (cn.jpush.im.android.api.model.Conversation), not served here:
// the signed-in user's single conversation with one partner, read from and written to the
// stand-in's store on this device.
package cn.jpush.im.android.api.model;

import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;

public class Conversation {
    private final String owner;
    private final String partner;
    private UserInfo targetInfo;

    Conversation(String owner, String partner) {
        this.owner = owner;
        this.partner = partner;
    }

    /**
     * Returns the conversation with userName (made if missing), or null when nobody is signed in.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ChatStore.createConversation(userName);
    }

    public Object getTargetInfo() {
        if (targetInfo == null) {
            targetInfo = ChatStore.userInfo(partner);
        }
        return targetInfo;
    }

    /**
     * Newest first, skipping offset messages, at most limit.
     */
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        return ChatStore.messages(owner, partner, true, offset, limit);
    }

    /**
     * Oldest first.
     */
    public List<Message> getAllMessage() {
        return ChatStore.messages(owner, partner, false, 0, -1);
    }

    public Message getLatestMessage() {
        List<Message> newest = ChatStore.messages(owner, partner, true, 0, 1);
        return newest.isEmpty() ? null : newest.get(0);
    }

    public int getUnReadMsgCnt() {
        return ChatStore.unreadCount(owner, partner);
    }

    public boolean resetUnreadCount() {
        return ChatStore.resetUnread(owner, partner);
    }

    public boolean deleteMessage(int messageId) {
        return ChatStore.deleteMessage(owner, partner, messageId);
    }

    /**
     * A new outgoing message from the signed-in user to the partner, stored with status created.
     * customFromName is not used by the stand-in.
     */
    public Message createSendMessage(MessageContent content, String customFromName) {
        return ChatStore.createSendMessage(owner, partner, content);
    }

    @Override
    public String toString() {
        return "Conversation{" + owner + " -> " + partner + "}";
    }
}
