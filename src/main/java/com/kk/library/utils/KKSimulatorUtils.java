/*
 * Reports an emulator when any build field carries a known emulator marker, and otherwise decides
 * by the network operator name.
 */
package com.kk.library.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Tells an emulator from a device by the build's marks and the network operator.
 */
public class KKSimulatorUtils {

    public static boolean isSimulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is reached only when no build marker matched. An operator named android, in any
        // letter case, counts as an emulator, and a missing telephony service counts as a device.
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }
}
