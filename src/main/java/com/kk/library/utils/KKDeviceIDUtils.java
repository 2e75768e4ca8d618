/*
 * Reads the IMEI of SIM slot 0 or slot 1 and the Android ID. Every null or failure becomes an
 * empty string, so callers can put the values straight into parameters.
 */
package com.kk.library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device ids for the requests. Each answers "" when the id can't be read: no permission (always
 * the case for the IMEI from Android 10 on), no telephony, or nothing set.
 */
public class KKDeviceIDUtils {

    public static String getimei(Context context) {
        return imeiOfSlot(context, 0);
    }

    public static String getimei2(Context context) {
        return imeiOfSlot(context, 1);
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    private static String imeiOfSlot(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei;
            // getImei(slot) exists from API 26; older systems only give getDeviceId for the first
            // slot, so slot 1 answers empty there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei(slot);
            } else {
                imei = slot == 0 ? tm.getDeviceId() : "";
            }
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
