package com.jaldalor.sdk.engin.event.handler;

import com.jaldalor.sdk.utils.NotProguard;

/**
 * 监听器接口
 */
public interface EventHandler extends NotProguard {

}
