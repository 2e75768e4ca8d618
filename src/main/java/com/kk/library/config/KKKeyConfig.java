/*
 * Holds the app key in a static field. The getter returns "" instead of null when the key is unset
 * or empty.
 */
package com.kk.library.config;

import android.text.TextUtils;

public class KKKeyConfig {
    public static String APPKEY;

    public static String getAPPKEY() {
        if (TextUtils.isEmpty(APPKEY)) {
            return "";
        }
        if(APPKEY.equals("")){
            return "";
        }
        return APPKEY;
    }
    public static void setAPPKEY(String APPKEY) {
        KKKeyConfig.APPKEY = APPKEY;
    }
}
