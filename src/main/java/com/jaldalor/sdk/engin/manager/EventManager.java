/*
 * Event bus contract: register handlers, dispatch any Event subtype, and unregister them; init and
 * release are inherited from Manager.
 */
package com.jaldalor.sdk.engin.manager;

import com.jaldalor.sdk.engin.event.Event;
import com.jaldalor.sdk.engin.event.handler.EventHandler;

/**
 * 事件管理器负责管理事件的注册，反注册，分发
 */

public interface EventManager extends Manager{

    void registerEventHandler(EventHandler eventHandler);

     <T extends Event> void dispatchEvent(T event);

    void unRegisterEventHandler(EventHandler eventHandler);

}
