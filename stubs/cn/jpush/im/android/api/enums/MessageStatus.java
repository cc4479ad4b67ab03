// Stand-in for the JMessage SDK (cn.jpush.im.android.api.enums.MessageStatus), not served here:
// a sent message goes created -> send_going -> send_success or send_fail; a received one is
// receive_success.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created,
    send_going,
    send_success,
    send_fail,
    receive_success
}
