package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA id SDK, which is not served: loading its native library, a no-op here.
 */
public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
