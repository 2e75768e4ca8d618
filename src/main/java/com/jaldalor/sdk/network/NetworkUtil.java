/*
 * Builds base URLs for four hosts by prefixing the plain HTTP scheme to host values from
 * Constants; every getter is static and keeps no state.
 */
package com.jaldalor.sdk.network;

import com.jaldalor.sdk.utils.Constants;

public class NetworkUtil {

    public static String getJrHostAddress(){

        // The constant must hold no scheme, since one would end up doubled in the result.
        return "http://"+Constants.JR_HOST_ADDRESS;
    }
    public static String getYoYoHostAddress(){

        return "http://"+Constants.YOYO_HOST_ADDRESS;
    }
    public static String getYouXiHostAddress(){

        return "http://"+Constants.YOUXI_HOST_ADDRESS;

    }

    public static String getSyYouxiHostAddress(){

        return "http://"+Constants.SY_YOUXI_HOST_ADDRESS;

    }

}
