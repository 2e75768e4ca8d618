/*
 * Gathers SDK version constants, locale, time zone, build, package, network and Wi-Fi facts as
 * strings. Getters that need a context check it for null first. The Wi-Fi getters share wifiInfo,
 * which yields null on a missing context or any failure, while getEip ignores its context and
 * walks the network interfaces instead.
 */
package com.kk.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App and device facts sent with the init request and the pingbacks. The context may be null (the
 * main activity is held softly); every getter then answers "".
 */
public class KKInitInfoUtils {

    /**
     * Fixed strings, returned unchanged by the two getters below.
     */
    public static final String SDK_VERSION = "1.0.0";
    public static final String SDK_VERSION_NUM = "100";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getSdkVersionNum() {
        return SDK_VERSION_NUM;
    }

    public static String getCountry() {
        // This reads the default locale rather than a context, so it can be empty when that locale
        // has no country.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage(Context context) {
        if (context == null) {
            return "";
        }
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getDname() {
        return Build.MANUFACTURER;
    }

    public static String getModelname() {
        return Build.MODEL;
    }

    public static String getOsversion() {
        return Build.VERSION.RELEASE;
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getBundleId(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI", "MOBILE" or "" without a network.
     */
    public static String getNetWork(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing manager and no connected active network both answer empty.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            // Every connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiname(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // The system wraps a known SSID in double quotes, so a quoted home becomes plain home.
        return info.getSSID().replace("\"", "");
    }

    public static String getMac(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null || info.getMacAddress() == null) {
            return "";
        }
        return info.getMacAddress();
    }

    /**
     * The first IPv4 address of the device that is not a loopback address.
     */
    public static String getEip(Context context) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, and the first
            // match wins; a SocketException or any other failure is logged and gives empty.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            KLog.w(e);
        }
        return "";
    }

    private static WifiInfo wifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The Wi-Fi service is fetched through the application context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
