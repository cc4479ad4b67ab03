/*
 * Robolectric tests for DateWheelDialog. Each test builds the dialog from a start date of 15 March
 * 2024, 10:40, moves its year, month, day, hour and minute WheelViews by index or by a touch drag,
 * and presses the confirm button. The values the OnDateSetListener received are then read from the
 * shared picked array. The expected values show how wheel indexes map to dates: year index 0 is
 * 1900, the month index is the 0-based Calendar month, the day index is the day minus one, and the
 * hour and minute indexes are the values themselves.
 */
package com.torsanor.afccutil.wheelview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torsanor.afccutil.AppResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateWheelDialogTest {
    /**
     * Filled by the listener in the order year, month, day, hour, minute; it is a field so the
     * anonymous listener can write into it.
     */
    private final int[] picked = new int[5];
    private DateWheelDialog dialog;

    @Before
    public void showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so MARCH is 2. The hour and minute set here are the 10 and
        // 40 that tests which leave those wheels alone expect back.
        calendar.set(2024, Calendar.MARCH, 15, 10, 40);
        dialog = new DateWheelDialog(activity, new DateWheelDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth, int hor, int min) {
                int[] values = {year, monthOfYear, dayOfMonth, hor, min};
                System.arraycopy(values, 0, picked, 0, 5);
            }
        }, calendar, 600, 900, "Date");
        dialog.show();
    }

    private WheelView wheel(int id) {
        return (WheelView) dialog.findViewById(id);
    }

    private void confirm() {
        View decor = dialog.getWindow().getDecorView();
        // Draws the whole window once into an off-screen 600×900 bitmap before the click, so the
        // wheels get a draw pass as they would on screen.
        decor.draw(new Canvas(Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888)));
        dialog.findViewById(AppResources.Id.confirm_btn).performClick();
    }

    @Test
    public void pickedDateReachesTheListener() {
        // The year wheel starts at 1900, so index 2000 − 1900 = 100 selects 2000.
        wheel(AppResources.Id.year).setCurrentItem(2000 - 1900);
        wheel(AppResources.Id.month).setCurrentItem(1);
        // Day index 28 is the 29th, which February 2000 has because 2000 is a leap year.
        wheel(AppResources.Id.day).setCurrentItem(28);
        wheel(AppResources.Id.hours).setCurrentItem(8);
        wheel(AppResources.Id.mins).setCurrentItem(5);
        confirm();
        assertArrayEquals(new int[]{2000, 1, 29, 8, 5}, picked);
        // Confirming also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void februaryOf1900HasNo29th() {
        // Index 0 is 1900, which is not a leap year (divisible by 100 but not by 400). The 29th
        // picked at index 28 therefore comes back as 28, the last day of February.
        wheel(AppResources.Id.year).setCurrentItem(0);
        wheel(AppResources.Id.month).setCurrentItem(1);
        wheel(AppResources.Id.day).setCurrentItem(28);
        confirm();
        // The hour and minute wheels were not moved, so they keep the 10:40 of the start calendar.
        assertArrayEquals(new int[]{1900, 1, 28, 10, 40}, picked);
    }

    @Test
    public void dialogWithOnlyAListenerReportsTheCurrentDate() {
        // The dialog from the setup method is closed, and its context is reused to build one from
        // a listener alone; the assertion shows that such a dialog starts at the current date.
        dialog.dismiss();
        dialog = new DateWheelDialog(dialog.getContext(), new DateWheelDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth, int hor, int min) {
                picked[0] = year;
            }
        });
        dialog.show();
        confirm();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), picked[0]);
    }

    @Test
    public void draggingUpMovesToLaterItems() {
        WheelView month = wheel(AppResources.Id.month);
        // One gesture: a down at the wheel's centre, a move 80 pixels up and an up there, all with
        // the same down time t and 500 ms apart. The month wheel starts at MARCH (index 2) and is
        // expected to land on index 4, which is MAY.
        long t = SystemClock.uptimeMillis();
        float x = month.getWidth() / 2f, y = month.getHeight() / 2f;
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 80, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 80, 0));
        assertEquals(4, month.getCurrentItem());
        confirm();
        assertEquals(Calendar.MAY, picked[1]);
    }
}
