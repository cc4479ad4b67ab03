// Stand-in for the JMessage SDK (cn.jpush.im.android.api.content.MessageContent), not served here:
// the body of a message with its string extras (kept with the message in the stand-in's store).
package cn.jpush.im.android.api.content;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    private final Map<String, String> stringExtras = new LinkedHashMap<>();

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    public Map<String, String> getStringExtras() {
        return stringExtras;
    }

    public abstract ContentType getContentType();
}
