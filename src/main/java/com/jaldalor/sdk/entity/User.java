package com.jaldalor.sdk.entity;

import com.jaldalor.sdk.utils.NotProguard;

/**
 * 用户信息
 */

public interface User extends NotProguard{

    /**
     * 用户唯一ID
     * @return
     */
    public String getUserId();

    /**
     * 用户显示昵称
     * @return
     */
    public String getDisplayName();

    /**
     * 用户防沉迷信息
     * @return
     */
    public String getUserAntiLevel();

    /**
     * 获取联运第三方平台名称
     * @return
     */
    public String getThirdPlatformName();

    /**
     * 获取第三方用户Id
     * @return
     */
    public String getThirdPlatformUserId();

    /**
     * 获取token
     * @return
     */
    public String getToken();

    /**
     * 获取联运第三方的用户ID
     * @return
     */
    public String getThirdPlatfromUserId();

}
