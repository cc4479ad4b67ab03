/*
 * Tests PreImgActivity, which previews the image paths passed in the intent with a position
 * counter. Deleting the shown image updates the counter, and leaving the screen hands the
 * remaining paths back as the result; without paths the screen closes at once.
 */
package com.syberia.dreamway.commonfunction;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syberia.dreamway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreImgTest {

    @Test
    public void deletingReturnsTheRemainingPaths() {
        // currentPosition 1 is zero-based, so the second of two paths is shown and the counter
        // reads 2/2.
        Intent intent = new Intent().putStringArrayListExtra("imagePaths", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")))
                .putExtra("currentPosition", 1);
        PreImgActivity a = Robolectric.buildActivity(PreImgActivity.class, intent).setup().get();
        TextView counter = (TextView) a.findViewById(R.id.activity_pre_img_tv_title);
        assertEquals("2/2", counter.getText().toString());
        // Deleting /b.jpg leaves one path, so the counter becomes 1/1.
        a.findViewById(R.id.activity_pre_img_iv_delete).performClick();
        assertEquals("1/1", counter.getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Going back finishes with RESULT_OK and returns the remaining list under the same
        // imagePaths key.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("/a.jpg"), Shadows.shadowOf(a).getResultIntent().getStringArrayListExtra("imagePaths"));
    }

    @Test
    public void withoutPathsTheScreenCloses() {
        // With no imagePaths extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(PreImgActivity.class, new Intent()).setup().get().isFinishing());
    }
}
