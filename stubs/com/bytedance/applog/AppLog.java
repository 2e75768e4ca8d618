package com.bytedance.applog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Bytedance AppLog SDK (not served). The device id is empty until init; init
 * derives it from the app id and the device's ANDROID_ID and, like the SDK, loads it after init
 * returns: on the main looper, where the observers added by then are told through onIdLoaded.
 */
public class AppLog {

    private static volatile String did = "";
    private static volatile boolean enableLog;
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();

    public static String getDid() {
        return did;
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig config) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = config.aid + ":" + config.channel + ":" + androidId;
        final String loaded = String.valueOf(Math.abs(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                did = loaded;
                for (IDataObserver observer : observers) {
                    observer.onIdLoaded(loaded, "", "");
                }
            }
        });
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }
}
