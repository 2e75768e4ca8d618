package com.jaldalor.sdk.engin.event.handler;

/**
 * 一次性监听器
 *
 *
 */
public interface OnceEventHandler extends EventHandler {
}
