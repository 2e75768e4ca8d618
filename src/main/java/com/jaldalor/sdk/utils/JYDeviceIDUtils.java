package com.jaldalor.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识：IMEI（需要READ_PHONE_STATE，取不到时为""）、MSA回调给出的OAID、ANDROID_ID、包名和版本名
 */
public class JYDeviceIDUtils {

    private static String oaid = "";

    public static String getimei(Context context) {
        return getImeiOfSlot(context, 0);
    }

    public static String getimei2(Context context) {
        return getImeiOfSlot(context, 1);
    }

    private static String getImeiOfSlot(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : (slot == 0 ? tm.getDeviceId() : tm.getDeviceId(slot));
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOAID() {
        return oaid;
    }

    public static void setOAID(String id) {
        oaid = id == null ? "" : id;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
