/*
 * Lazy singleton over one private SharedPreferences file; init must run before anything else.
 */
package com.kk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file: current user, account list, init answer and device ids. Read and
 * written from the main, network and timer threads; SharedPreferences is thread-safe.
 */
public class KKSPUtils {

    public static final String SP_NAME = "kk_sdk_config";

    public SharedPreferences sp;

    private KKSPUtils() {
    }

    public static class Holder {
        /**
         * Created on the first getInstance, through class loading.
         */
        public static KKSPUtils single = new KKSPUtils();
    }

    public static KKSPUtils getInstance() {
        return Holder.single;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        // Before init, reads give the default and the writes below are dropped.
        if (sp == null) {
            return defValue;
        }
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (sp == null) {
            return;
        }
        // apply writes to disk in the background without blocking the caller.
        sp.edit().putString(key, value).apply();
    }
}
