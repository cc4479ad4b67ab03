// Stand-in for the JMessage SDK (cn.jpush.im.android.api.model.Message), not served here:
// one message of a single conversation in the stand-in's store (id, sender, partner, content,
// status, creation time in ms).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    final int id;
    final String owner;
    final String partner;
    private final UserInfo fromUser;
    private final UserInfo targetInfo;
    private final MessageContent content;
    private final long createTime;
    volatile MessageStatus status;
    volatile BasicCallback sendCompleteCallback;

    Message(int id, String owner, String partner, UserInfo fromUser, UserInfo targetInfo,
            MessageContent content, MessageStatus status, long createTime) {
        this.id = id;
        this.owner = owner;
        this.partner = partner;
        this.fromUser = fromUser;
        this.targetInfo = targetInfo;
        this.content = content;
        this.status = status;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    /**
     * The conversation partner, for sent and received messages alike.
     */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageStatus getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCompleteCallback = callback;
    }
}
