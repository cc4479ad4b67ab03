/*
 * Holds the app's latest-version info. The Android entry is nested and carries the version code,
 * version name and download address, all as strings with getters only.
 */
package com.syberia.dreamway.bean;

/**
 * 应用的最新版本信息
 */
public class AppVersion {

    private AndroidVersionInfo android;

    public AndroidVersionInfo getAndroid() {
        return android;
    }

    /**
     * Nested holder for the Android version fields. There are no setters, so the values are fixed
     * once the object is built.
     */
    public static class AndroidVersionInfo {

        private String versionCode;
        private String versionName;
        private String apkurl;

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getApkurl() {
            return apkurl;
        }
    }
}
