package com.jaldalor.sdk.engin.event;

/**
 * 平台释放事件
 */
public final class PlatformReleaseEvent implements Event {
    //标示和平台通信相关的资源都将释放。
}
