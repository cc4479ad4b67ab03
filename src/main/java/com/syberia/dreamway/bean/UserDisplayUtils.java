/*
 * Static helpers that decide what to show for a user: a display name taken from zname, nickname or
 * a masked username, and an image URL from touxiang with null turned into an empty string. The
 * getMy and getMerchant helpers first fetch the current user from UserSession and then apply the
 * same rules. The private constructor keeps the class from being instantiated.
 */
package com.syberia.dreamway.bean;

import android.text.TextUtils;

import com.syberia.dreamway.utils.MaskHelper;

public class UserDisplayUtils {
    private UserDisplayUtils() {

    }

    public static String getUserNameByStatus(AbsUserInfo userInfo) {
        String result;
        // When issj is 1, zname wins and the masked username is the fallback; otherwise nickname
        // wins. E.g. issj 0, nickname empty, username set: the result is maskName(username).
        if (userInfo.getIsusertypes() != null && 1 == userInfo.getIsusertypes().getIssj()) {
            String zname = TextUtils.isEmpty(userInfo.getZname()) ? MaskHelper
                    .maskName(userInfo.getUsername()) : userInfo.getZname();
            result = zname;
        } else {
            result = !TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getNickname() : MaskHelper.maskName(userInfo.getUsername());
        }
        return result;
    }

    public static String getAvatarUrlByStatus(AbsUserInfo userInfo) {
        return userInfo.getTouxiang() == null ? "" : userInfo.getTouxiang();
    }

    public static String getMerchantHeadUrl() {
        UserInfo2 userInfo = UserSession.getCurrentUserInfo();
        String headPortraitUrl = userInfo.getTouxiang() == null ? "" : userInfo.getTouxiang();
        return headPortraitUrl;
    }

    public static String getCompanionHeadUrl(AbsUserInfo absUserInfo) {
        // Uses isEmpty, so an empty touxiang also yields an empty string, whereas getAvatarUrl
        // returns an empty value as is.
        String headPortraitUrl = TextUtils.isEmpty(absUserInfo.getTouxiang()) ? "" : absUserInfo.getTouxiang();
        return headPortraitUrl;
    }

    public static String getCompanionNikeName(AbsUserInfo userInfo) {
        // Unlike the other name helpers, which dereference the argument directly, this one returns
        // null for a null user.
        if (userInfo == null) {
            return null;
        }
        return !TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getNickname() : MaskHelper.maskName(userInfo.getUsername());
    }

    public static String getMyName() {
        UserInfo2 userInfo = UserSession.getCurrentUserInfo();
        return getUserName(userInfo);
    }

    public static String getMyAvatarUrl() {
        UserInfo2 userInfo = UserSession.getCurrentUserInfo();
        return getAvatarUrl(userInfo);
    }

    public static String getUserName(AbsUserInfo userInfo) {
        return !TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getNickname() : MaskHelper.maskName(userInfo.getUsername());
    }

    public static String getAvatarUrl(AbsUserInfo userInfo) {
        return userInfo.getTouxiang() == null ? "" : userInfo.getTouxiang();
    }

    public static String getServerRange(UserInfo2 userInfo2) {
        // With a null scope the result is the label alone.
        String renGounanLabel = "主营：";
        if (userInfo2.getScope() != null) {
            // strip the surrounding brackets of the scope list's text
            StringBuilder sb = new StringBuilder(userInfo2.getScope().toString());
            sb.deleteCharAt(0);
            sb.deleteCharAt(sb.length() - 1);
            renGounanLabel += sb.toString();
        }
        return renGounanLabel;
    }
}
