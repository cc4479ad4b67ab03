// Stand-in for the JMessage SDK (cn.jpush.im.android.api.enums.ContentType), not served here:
// the kinds of message content the stand-in carries (text only).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text
}
