// Stand-in for the JMessage SDK (cn.jpush.im.android.api.event.MessageEvent), not served here:
// handed to the receivers registered with JMessageClient.registerEventReceiver when a message
// for the signed-in user arrives.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
