// Stand-in for the Pgyer SDK's crash collector (com.pgyersdk.crash.PgyCrashManager), not served
// here: no crash reports are sent, register does nothing.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    public static void register(Context context) {
    }
}
