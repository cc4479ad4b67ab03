// Stand-in for the Pgyer SDK's update check (com.pgyersdk.update.PgyUpdateManager), not served
// here: no update server, register/unregister do nothing.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    public static void register(Activity activity, String appKey) {
    }

    public static void unregister() {
    }
}
