/*
 * Follows the app's opening path in Robolectric, from the splash screen through the start-picture
 * pager to the tourist main screen, with native graphics so the main screen can be rendered to a
 * PNG. openAds seeds two picture rows, advances the main looper one second so the splash starts
 * the next screen, builds the pager screen from that intent and waits until both pictures are
 * loaded. The tests check skipping, the automatic move on from the second picture, staying put
 * after going back to the first, the offline fallback, and that pausing and resuming the splash
 * still starts the pager only once.
 */
package com.syberia.dreamway.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syberia.dreamway.AppTestSupport;
import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.AdActivity;
import com.syberia.dreamway.tourist.TouristMainActivity;
import com.torsanor.afccutil.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, start pictures, main screen (README's start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private AdActivity openAds() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        // Two rows give the pager a second page; the tests that call setCurrentItem(1) depend on
        // it.
        backend.insert("startpics", Collections.singletonMap("url", "https://m.tourapp.example/start-1.jpg"));
        backend.insert("startpics", Collections.singletonMap("url", "https://m.tourapp.example/start-2.jpg"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the next screen only after its queued main-thread work runs; advancing
        // the clock one second lets that happen before the started intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        // The pager screen is built from the exact intent the splash sent, so any extras it
        // carries are present.
        final AdActivity ad = Robolectric.buildActivity(AdActivity.class, next).setup().get();
        final ViewPager pager = (ViewPager) ad.findViewById(R.id.activity_ad_vp_container);
        // Pictures arrive asynchronously; waiting for at least two pages keeps setCurrentItem(1)
        // in the later tests valid.
        AppTestSupport.waitUntil(() -> pager.getAdapter().getCount() >= 2);
        return ad;
    }

    @Test
    public void launcherReachesMainScreen() throws Exception {
        AdActivity ad = openAds();
        // The first picture's URL is stored in preferences under sp_ads_yk_url1.
        assertEquals("https://m.tourapp.example/start-1.jpg", PrefsStore.getObject(ad, "sp_ads_yk_url1", null));
        ad.findViewById(R.id.activity_add_tv_skip).performClick();
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(TouristMainActivity.class.getName(), next.getComponent().getClassName());

        TouristMainActivity main = Robolectric.buildActivity(TouristMainActivity.class, next).setup().get();
        // The main screen publishes itself through a static reference, which must point at this
        // very instance.
        assertSame(main, TouristMainActivity.contextRef.get());
        main.findViewById(R.id.activity_tourist_main_rb_chat).performClick();
        // Fragment transactions from the tab click are queued on the main looper; idling runs them
        // before visibility is read.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab_chat").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab_main").isVisible());
        main.findViewById(R.id.activity_tourist_main_rb_main).performClick();
        ShadowLooper.idleMainLooper();
        View root = main.getWindow().getDecorView();
        // Gathers the visible texts and prints them, leaving a readable record in the test output
        // of what the main tab shows.
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Showing " + main.getClass().getName() + ":" + texts);
        // Exact 720 by 1280 specs give the decor view a real size; without measure and layout it
        // would draw nothing into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist; try-with-resources
        // closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that appends each non-empty text in brackets, so a view holding abc adds "
     * [abc]".
     */
    private static void collectTexts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void offlineShowsTheKeptPictures() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) ad.findViewById(R.id.activity_ad_vp_container);
        // With no network and nothing seeded here, the pager still has two pages, both already
        // attached as children after one idle.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void secondPictureMovesOnByItself() throws Exception {
        AdActivity ad = openAds();
        ((ViewPager) ad.findViewById(R.id.activity_ad_vp_container)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(TouristMainActivity.class.getName(),
                shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backToFirstPictureStaysThere() throws Exception {
        AdActivity ad = openAds();
        ViewPager pager = (ViewPager) ad.findViewById(R.id.activity_ad_vp_container);
        pager.setCurrentItem(1);
        // Half a second on the second picture, then back to the first: the following full second
        // must start nothing, so leaving the second picture stops the automatic move.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void splashResumedWithinASecondOpensTheAdsOnce() throws Exception {
        AppTestSupport.backend();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing and resuming inside the delay must not queue a second start: one intent appears,
        // and the next poll returns null.
        splash.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(AdActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
