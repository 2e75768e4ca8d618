/*
 * Abstract base that a game subclasses to receive SDK callbacks; every callback has an empty body,
 * so a subclass overrides only those it needs. It also holds static string keys for role
 * statistics data and payment data.
 */
package com.kk.library;

import com.kk.library.model.KKDataBean;

public abstract class KKGameSDKManagerInterface {
    /**
     * 初始化完成后回调接口
     */

    public void initStatusCallback(Integer initStatus, String message) {
    }

    /**
     * 登录后的回调接口
     *
     * @param loginStstus        登录状态
     * @param userInfoJsonObject 返回的用户信息
     */

    public void loginStatusCallback(Integer loginStstus, KKDataBean userInfoJsonObject) {
    }


    /**
     * 用户注销时的回调接口
     */

    public void logoutCallback() {
    }

    /**
     * 提交实名信息的回调
     *
     * @param infoStatus 提交状态
     */

    public void realInfoCallback(Integer infoStatus) {
    }


    /**
     * 角色登录接口回调
     *
     * @param loginStatus 登录状态
     * @param message     返回相关信息
     */

    public void statisticsCallback(Integer loginStatus, String message) {
    }

    /**
     * Statistics_roleid and PayKey_roleid hold the same text "roleid", so one map holding both key
     * sets would keep only one role id.
     */
    public static String Statistics_roleid = "roleid";
    public static String Statistics_rolename = "rolename";
    public static String Statistics_rolelevel = "rolelevel";
    public static String Statistics_zoneid = "zoneid";
    public static String Statistics_zonename = "zonename";
    public static String Statistics_mark = "mark";

    //开放接口 支付相关
    public static String PayKey_amt = "amt";
    public static String PayKey_cporder = "cporder";
    public static String PayKey_custom = "custom";
    public static String PayKey_goodsid = "goodsid";
    public static String PayKey_paygold = "paygold";
    public static String PayKey_roleid = "roleid";
    public static String PayKey_server_id = "server_id";
}
