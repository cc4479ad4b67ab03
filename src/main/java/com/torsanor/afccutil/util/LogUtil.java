/*
 * Thin wrappers over android.util.Log that log only while the static enabled flag is true. Each
 * call adds the "AAA" prefix to the tag. The one-argument versions use the fixed default tag, so
 * they log under "AAATestWay".
 */
package com.torsanor.afccutil.util;

import android.util.Log;

public class LogUtil
{
    private static final String defaultTag = "TestWay";
    private static final String tagPrefix = "AAA";
    /**
     * It is public and mutable, so setting it to false silences every method here at once.
     */
    public static boolean enabled = true;

    private LogUtil()
    {
    }

    public static void info(String msg)
    {
        if (enabled)
            Log.i(tagPrefix + defaultTag, msg);
    }

    public static void debug(String msg)
    {
        if (enabled)
            Log.d(tagPrefix + defaultTag, msg);
    }

    public static void error(String msg)
    {
        if (enabled)
            Log.e(tagPrefix + defaultTag, msg);
    }

    public static void verbose(String msg)
    {
        if (enabled)
            Log.v(tagPrefix + defaultTag, msg);
    }

    /**
     * The tag is prefixed, so a tag of "Net" logs as "AAANet".
     */
    public static void info(String tag, String msg)
    {
        if (enabled)
            Log.i(tagPrefix + tag, msg);
    }

    public static void debug(String tag, String msg)
    {
        if (enabled)
            Log.d(tagPrefix + tag, msg);
    }

    public static void error(String tag, String msg)
    {
        if (enabled)
            Log.e(tagPrefix + tag, msg);
    }
    
    public static void warn(String tag, String msg)
    {
    	if (enabled)
    		Log.w(tagPrefix + tag, msg);
    }

    public static void verbose(String tag, String msg)
    {
        if (enabled)
            Log.v(tagPrefix + tag, msg);
    }
}
