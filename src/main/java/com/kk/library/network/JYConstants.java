/*
 * Shared, reassignable endpoint strings: an init path, the game host without a scheme, and the
 * statistics report URL.
 */
package com.kk.library.network;

public class JYConstants {
    public static String INTERFACE_INIT = "/show/version"; //初始化

  public static String UX_HOST_ADDRESS = "sy.gamehost.example";

  public static String PINGBACK_ADDRESS = "https://pingback.example"; //统计上报



}
