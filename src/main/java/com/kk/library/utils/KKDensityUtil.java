/*
 * Converts dp to rounded pixels.
 */
package com.kk.library.utils;

import android.content.res.Resources;

/**
 * dp to px without a Context: the screen density comes from the system resources.
 */
public class KKDensityUtil {

    public static int dp2px(int dp) {
        // Adding 0.5 rounds: 10 dp at density 2.75 gives 27.5 + 0.5, which is cast to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
