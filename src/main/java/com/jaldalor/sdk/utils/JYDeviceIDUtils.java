/*
 * Gathers device and app identifiers behind one class: every method except the OAID pair delegates
 * to the KK library, while the OAID is a static field that starts empty and is filled only through
 * setOAID.
 */
package com.jaldalor.sdk.utils;

import android.content.Context;

import com.kk.library.utils.KKDeviceIDUtils;
import com.kk.library.utils.KKInitInfoUtils;

/**
 * 设备标识：MSA回调给出的OAID；IMEI、ANDROID_ID、包名和版本名取自KK库的同名方法（取不到时为""）
 */
public class JYDeviceIDUtils {

    private static String oaid = "";

    public static String getimei(Context context) {
        return KKDeviceIDUtils.getimei(context);
    }

    public static String getimei2(Context context) {
        return KKDeviceIDUtils.getimei2(context);
    }

    public static String getOAID() {
        return oaid;
    }

    public static void setOAID(String id) {
        // Null is stored as an empty string, so getOAID never returns null.
        oaid = id == null ? "" : id;
    }

    public static String getAndroidId(Context context) {
        return KKDeviceIDUtils.getAndroidId(context);
    }

    public static String getBundleId(Context context) {
        return KKInitInfoUtils.getBundleId(context);
    }

    public static String getAppVersion(Context context) {
        return KKInitInfoUtils.getAppVersion(context);
    }
}
