package com.obtedex.core.common.util;

/**
 * Stand-in for the obtedex core library (not served).
 */
public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
