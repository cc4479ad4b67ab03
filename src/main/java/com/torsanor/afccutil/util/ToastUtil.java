package com.torsanor.afccutil.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Convenience class to make showing a Toast notification easier.
 */
public class ToastUtil {
	
	/**
	 * Global switch; while false, every show method returns without showing anything.
	 */
	public static boolean enabled = true;
	
    private ToastUtil() {
        // Throws so that even reflective instantiation fails.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Convenience method for displaying a Toast notification.
     * Makes sure you always have proper duration set.
     *
     * @param context  cannot be null
     * @param message  cannot be null
     */
    public static void showShort(Context context, CharSequence message) {
    	// Toast.makeText needs a thread with a Looper, normally the main thread.
    	if (enabled)
    		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * @see #showShort(android.content.Context, CharSequence)
     */
    public static void showShort(Context context, int message) {
    	// Here message is a string resource id, not a number to display.
    	if (enabled)
    		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * @see #showShort(android.content.Context, CharSequence)
     */
    public static void showLong(Context context, CharSequence message) {
    	if (enabled)
    		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int message) {
    	if (enabled)
    		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Convenience method for displaying a Toast notification.
     *
     * @param context  cannot be null
     * @param message  cannot be null
     * @param duration cannot be null
     */
    public static void show(Context context,
                                            CharSequence message,
                                            int duration) {
    	// Duration is passed through unchanged; Toast.LENGTH_SHORT or Toast.LENGTH_LONG are the
    	// expected values.
    	if (enabled)
    		Toast.makeText(context, message, duration).show();
    }

    /**
     * @see #show(android.content.Context, CharSequence, int)
     */
    public static void show(Context context,
                                               int message,
                                               int duration) {
    	if (enabled)
    		Toast.makeText(context, message, duration).show();
    }
}
