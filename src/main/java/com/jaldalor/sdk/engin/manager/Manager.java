package com.jaldalor.sdk.engin.manager;

import com.jaldalor.sdk.engin.JaldaLorRunConfig;

/**
 * 管理器.
 */

public interface Manager {

    /**
     * 初始化manager.
     *
     * @param options 初始化参数
     */
    void init(JaldaLorRunConfig options);

    /**
     * 释放manager.
     */
    void release();

}
