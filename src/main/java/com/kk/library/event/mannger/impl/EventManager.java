package com.kk.library.event.mannger.impl;

import com.kk.library.event.Event;
import com.kk.library.event.handler.EventHandler;

/**
 * 事件管理器 生命周期事件通过管理器进行分发
 */
public interface EventManager {

    //注册事件处理对象
    void registerEventHandler(EventHandler handler);

    //取消注册事件处理对象
    void unRegisterEventHandler(EventHandler handler);

    //生命周期事件向观察者分发
    <T extends Event>void dispatchEvent(T event);
}
