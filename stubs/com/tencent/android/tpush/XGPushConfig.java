package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the Tencent push SDK's configuration (the SDK is not served): keeps the debug flag
 * the app sets.
 */
public class XGPushConfig {

    public static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
