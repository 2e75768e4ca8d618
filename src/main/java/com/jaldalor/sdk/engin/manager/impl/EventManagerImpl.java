/*
 * Delivers events by reflection: dispatchEvent walks the registered handlers, collects each
 * handler's Handle methods whose declared type accepts the event, and invokes them with it.
 * Registration, removal and dispatch share one copy-on-write list, so a removal during a dispatch
 * does not disturb the loop. init does nothing, and release drops every handler at once.
 */
package com.jaldalor.sdk.engin.manager.impl;

import com.jaldalor.sdk.engin.JaldaLorRunConfig;
import com.jaldalor.sdk.engin.event.Event;
import com.jaldalor.sdk.engin.event.Handle;
import com.jaldalor.sdk.engin.event.handler.EventHandler;
import com.jaldalor.sdk.engin.event.handler.OnceEventHandler;
import com.jaldalor.sdk.engin.manager.EventManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件管理器实现。事件同步派发给每个注册的监听器中 {@link Handle} 标注、且类型匹配的方法
 * （沿父类链查找，方法可为private）；{@link OnceEventHandler} 收到一次事件后即被移除。
 * 派发时可注册新监听器（本次派发不含它），可在多个线程调用。
 */
public class EventManagerImpl implements EventManager {

    private final CopyOnWriteArrayList<EventHandler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void init(JaldaLorRunConfig options) {
    }

    @Override
    public void registerEventHandler(EventHandler eventHandler) {
        if (eventHandler != null) {
            // A handler registered twice is kept once, compared with equals, so it is not invoked
            // twice per event; a null handler is ignored.
            handlers.addIfAbsent(eventHandler);
        }
    }

    @Override
    public <T extends Event> void dispatchEvent(T event) {
        for (EventHandler handler : handlers) {
            List<Method> methods = new ArrayList<>();
            // The walk stops at Object; because matching uses isInstance, a method annotated with
            // a supertype of the event also matches, e.g. Handle(Event.class) receives every
            // event.
            for (Class<?> type = handler.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Handle handle = method.getAnnotation(Handle.class);
                    if (handle != null && handle.value().isInstance(event)) {
                        methods.add(method);
                    }
                }
            }
            // 一次性监听器先移除再交付；移除失败说明它已在别处收到事件
            if (methods.isEmpty() || (handler instanceof OnceEventHandler && !handlers.remove(handler))) {
                continue;
            }
            // Matching methods run subclass first; an exception from one skips the remaining
            // methods and handlers of this dispatch, and a once handler has already been removed
            // by then.
            for (Method method : methods) {
                invoke(handler, method, event);
            }
        }
    }

    private static void invoke(EventHandler handler, Method method, Event event) {
        try {
            // Needed because Handle methods, such as the ones in PaymentHandler and
            // UserLoginHandler, are private.
            method.setAccessible(true);
            method.invoke(handler, event);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers of dispatchEvent see the handler's own
            // RuntimeException or Error; a checked cause is wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void unRegisterEventHandler(EventHandler eventHandler) {
        handlers.remove(eventHandler);
    }

    @Override
    public void release() {
        handlers.clear();
    }
}
