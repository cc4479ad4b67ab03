// Stand-in for the Pgyer SDK's shake-to-feedback (com.pgyersdk.feedback.PgyFeedbackShakeManager),
// not served here: no shake listener, register/unregister do nothing.
package com.pgyersdk.feedback;

import android.app.Activity;

public class PgyFeedbackShakeManager {
    public static void register(Activity activity, boolean showDialog) {
    }

    public static void unregister() {
    }
}
