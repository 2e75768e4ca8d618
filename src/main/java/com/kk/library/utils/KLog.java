/*
 * Static wrappers over android.util.Log that use the KKSDK tag when none is given.
 */
package com.kk.library.utils;

import android.util.Log;

/**
 * The SDKs' log wrapper over android.util.Log (used by com.kk.library and com.jaldalor.sdk).
 */
public class KLog {

    public static final String TAG = "KKSDK";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(Throwable e) {
        // Logs the throwable's stack trace under TAG with no separate message.
        Log.w(TAG, e);
    }
}
