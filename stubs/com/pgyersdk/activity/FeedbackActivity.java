// Stand-in for the Pgyer SDK's feedback screen (com.pgyersdk.activity.FeedbackActivity), not served
// here: no feedback screen, setBarImmersive does nothing.
package com.pgyersdk.activity;

public class FeedbackActivity {
    public static void setBarImmersive(boolean immersive) {
    }
}
