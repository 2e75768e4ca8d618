package com.jaldalor.sdk.sdkproxy;

public class XIAOMIInitInfoUtils {

    public static String getSdkVersion() {

        String sdkVersion = "jyxiaomisdk 1.2.0";
        return sdkVersion;
    }

    public static String getSDKBuild() {
        String sdkBulid = "0";
        return sdkBulid;
    }
}
