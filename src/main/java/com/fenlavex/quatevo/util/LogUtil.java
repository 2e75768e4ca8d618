/*
 * Sends debug-level messages to Logcat, always under the tag "JY".
 */
package com.fenlavex.quatevo.util;

import android.util.Log;

public class LogUtil {

    private static String logTag = "JY";

    public static void debug(String msg)
    {
        Log.d(logTag,msg);
    }
}
