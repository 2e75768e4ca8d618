/*
 * Supplies fixed SDK version and build strings, which the login flow writes to the log.
 */
package com.jaldalor.sdk.sdkproxy;

public class XIAOMIInitInfoUtils {

    public static String getSdkVersion() {
        return "jyxiaomisdk 1.2.0";
    }

    public static String getSDKBuild() {
        return "0";
    }
}
