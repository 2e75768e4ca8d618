/*
 * Builds a base URL by putting the HTTP scheme before the configured host constant.
 */
package com.kk.library.network;

public class JYNetworkUtil {



    public static String getHostAddress() {

        return "http://" + JYConstants.UX_HOST_ADDRESS;

    }


}
