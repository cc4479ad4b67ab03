/*
 * Converts dp values to pixels using the display density; the private constructor throws to block
 * instances.
 */
package com.torsanor.afccutil.display;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil
{
    private DensityUtil()
    {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int dp2px(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // which becomes 23.
        return (int) (dpValue * scale + 0.5f);
    }
}
