// Stand-in for the Umeng share SDK (com.umeng.socialize.PlatformConfig), not served here:
// the platform keys are not needed by the stand-in share board, so the setters do nothing.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
