package com.jaldalor.sdk.engin.event;

import com.jaldalor.sdk.utils.NotProguard;

/**
 * 事件接口
 */
public interface Event extends NotProguard {

}
