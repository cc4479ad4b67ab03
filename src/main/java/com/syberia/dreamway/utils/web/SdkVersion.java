/*
 * True when the device runs API 21 (Lollipop) or newer.
 */
package com.syberia.dreamway.utils.web;

import android.os.Build;

public class SdkVersion {
    public static boolean isLollipopOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
