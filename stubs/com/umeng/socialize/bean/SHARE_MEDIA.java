// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA), not served here:
// the share platforms the app lists on its share board, with the names the board shows.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("新浪微博"),
    QZONE("QQ空间"),
    QQ("QQ"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    @Override
    public String toString() {
        return showWord;
    }
}
