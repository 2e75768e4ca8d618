package com.tapdb.sdk;

import android.content.Context;

/**
 * Stand-in for the TapDB analytics SDK (not served). It sends nothing; it keeps what it was
 * started with so a run can read it.
 */
public class TapDB {

    public static volatile String appId;
    public static volatile String channel;
    public static volatile String gameVersion;

    public static void init(Context context, String appId, String channel, String gameVersion) {
        TapDB.appId = appId;
        TapDB.channel = channel;
        TapDB.gameVersion = gameVersion;
    }
}
