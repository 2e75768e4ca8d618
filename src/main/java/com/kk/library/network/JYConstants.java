package com.kk.library.network;

public class JYConstants {
    public static String INTERFACE_INIT = "/show/version"; //初始化

  public static String UX_HOST_ADDRESS = "sy.gamehost.example";



}
