/*
 * Robolectric tests that build a live Activity and show a ProgressDialog2 with a fixed style and a
 * width of 600. The first test checks that a message resource set before show() ends up in the
 * dialog's message view. The second test plays the dismiss animation to its end by hand. It then
 * checks that the dialog can be shown again with its content root visible.
 */
package com.torsanor.afccutil.dialog;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.torsanor.afccutil.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProgressDialog2Test {
    @Test
    public void showsTheMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog2 dialog = new ProgressDialog2(activity, AppResources.Style.myDialog);
        dialog.setWidth(600);
        dialog.setMessage(android.R.string.ok);
        dialog.show();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(AppResources.Id.message);
        assertEquals(activity.getString(android.R.string.ok), message.getText().toString());
    }

    @Test
    public void showsAgainAfterADismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog2 dialog = new ProgressDialog2(activity, AppResources.Style.myDialog);
        dialog.setWidth(600);
        dialog.show();
        // The root is taken while the dialog is showing, because the hide animation that dismiss()
        // starts is read from this view.
        View root = dialog.findViewById(android.R.id.content);
        dialog.dismiss();
        Animation hide = root.getAnimation();
        // Asking for the transformation at time 0 and then at the duration hint runs the animation
        // from its start to past its end without waiting. This lets any end-of-animation listener
        // fire, and idling the main looper then runs whatever work was posted to it.
        hide.getTransformation(0, new Transformation());
        hide.getTransformation(hide.computeDurationHint(), new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        dialog.show();
        // Checks that showing again does not leave the content root in the state the hide
        // animation ended in.
        assertEquals(View.VISIBLE, root.getVisibility());
    }
}
