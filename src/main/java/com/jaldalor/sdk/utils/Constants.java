/*
 * Collects the SDK's server settings: the four host fields are public and non-final, so they can
 * be reassigned at run time, and the two paths begin with a slash so they can be appended directly
 * to a host.
 */
package com.jaldalor.sdk.utils;

/**
 * SDK常量。*_HOST_ADDRESS 是不带协议的 host[:port]（NetworkUtil 负责加 "http://"），
 * 为可修改的设置，启动和测试时指向本地服务。
 */
public class Constants {

    public static String JR_HOST_ADDRESS = "jr.gamehost.example";

    public static String YOYO_HOST_ADDRESS = "api.app.game-sdk.example";

    public static String YOUXI_HOST_ADDRESS = "youxi.gamehost.example";

    public static String SY_YOUXI_HOST_ADDRESS = "sy.gamehost.example";

    //服务端返回 data 字段的AES密钥
    public static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    //初始化
    public static final String INTERFACE_INIT = "/show/version";

    //角色信息上报
    public static final String DATA_REPORTED = "/userv3/rolereport";
}
