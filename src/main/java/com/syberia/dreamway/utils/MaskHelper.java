/*
 * Shortens a user name for display: names containing "@" keep only the text before the first "@",
 * and other names are masked with five asterisks.
 */
package com.syberia.dreamway.utils;

import android.text.TextUtils;

public class MaskHelper {
    public static String maskName(String userName){
        if (TextUtils.isEmpty(userName)){
            return "";
        }else {
            if (userName.contains("@")){
                int i = userName.indexOf("@");
                return userName.substring(0,i);
            }else {
                // E.g. "abcdefghij" gives "abc*****ij", replacing characters 3 to 7; "ab" gives
                // "ab*****".
                return userName.length() > 8 ? userName.substring(0,3)+"*****"+ userName.substring(8):userName.substring(0,Math.min(3, userName.length()))+"*****";
            }
        }
    }

}
