// Stand-in for the obtedex core library (not served): isEmpty, true for null or "".
package com.obtedex.core.common.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
