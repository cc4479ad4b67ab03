/*
 * Keeps the process-wide current user and two upload counters in static fields; the private
 * constructor prevents instances. getCurrentUserInfo lazily restores the user from the
 * sp_user_info preference when the held user has no uid and JMessageClient reports an account, and
 * saveInfoEternal writes it back as JSON. resetUser clears all three fields. setUserInfo ignores
 * null, so merchant is never null.
 */
package com.syberia.dreamway.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;

import com.google.gson.reflect.TypeToken;
import com.syberia.dreamway.utils.DataParser;
import com.torsanor.afccutil.prefs.PrefsStore;

import java.lang.reflect.Type;

public class UserSession {

    private static UserInfo2 merchant = new UserInfo2();//当前活动的merchant user
    private static String videoNum;//vedio upload number
    private static String picNum;// pic number

    private UserSession() {
    }

    public static UserInfo2 getCurrentUserInfo() {

        // Restores only when the uid is empty and JMessageClient.getMyInfo() is non-null. If the
        // restore finds nothing, the empty instance is still returned.
        if (TextUtils.isEmpty(merchant.getUid()) && JMessageClient.getMyInfo()!=null) {
            getUserInfoInConfig();
        }
        return merchant;
    }

    public static void resetUser() {
        merchant = new UserInfo2();
        picNum = null;
        videoNum = null;
    }

    public static void setUserInfo(UserInfo2 userInfo) {
        if (userInfo != null) {
            merchant = userInfo;
        }
    }

    /**
     * Skips the write when DataParser yields null, leaving any earlier saved JSON in place.
     */
    public static void saveInfoEternal(Context context) {
        String jsonStr = DataParser.INSTANCE.toJson(merchant);
        if (jsonStr != null) {
            PrefsStore.putObject(context, "sp_user_info", jsonStr);
        }
    }

    public static String getVideoNum() {
        return videoNum;
    }

    public static void setVideoNum(String vNum){
        videoNum = vNum;
    }

    public static String getPicNum() {
        return picNum;
    }

    public static void setPicNum(String pNum) {
        picNum = pNum;
    }

    /**
     * Uses the PrefsStore overload that takes no Context. An empty stored string or a null parse
     * result returns false and leaves merchant unchanged.
     */
    private static boolean getUserInfoInConfig() {
        String jsonStr = (String) PrefsStore.getObject("sp_user_info", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            Type type = new TypeToken<UserInfo2>() {
            }.getType();
            UserInfo2 userInfo = DataParser.INSTANCE.fromJsonType(jsonStr, type);
            if (userInfo != null) {
                UserSession.setUserInfo(userInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the private overload, this one rejects only a null string, so an empty stored value
     * is still handed to the parser.
     */
    public static boolean getUserInfoInConfig(Context con) {
        String jsonStr = (String) PrefsStore.getObject(con, "sp_user_info", "");
        Type type;
        if (jsonStr != null) {
            type = new TypeToken<UserInfo2>() {
            }.getType();
            UserInfo2 userInfo = DataParser.INSTANCE.fromJsonType(jsonStr, type);
            if (userInfo != null) {
                setUserInfo(userInfo);
                return true;
            }
        }
        return false;
    }


}
