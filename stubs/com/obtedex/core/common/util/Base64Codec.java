// Stand-in for the obtedex core library (not served): Base64 with android.util.Base64 flags
// (0 = DEFAULT, 2 = NO_WRAP).
package com.obtedex.core.common.util;

import android.util.Base64;

public class Base64Codec {
    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
