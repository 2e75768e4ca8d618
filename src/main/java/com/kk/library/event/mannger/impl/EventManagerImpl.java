/*
 * Keeps registered handlers in a copy-on-write list and finds their target methods by reflection
 * on every dispatch, without caching, so the cost grows with each handler's class chain. Unlike
 * the SDK's own manager it has no init or release: a handler stays until it is unregistered or,
 * for a once handler, until its first matching event.
 */
package com.kk.library.event.mannger.impl;

import com.kk.library.event.Event;
import com.kk.library.event.Handle;
import com.kk.library.event.handler.EventHandler;
import com.kk.library.event.handler.OnceEventHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件管理器实现: delivers each event, on the caller's thread, to every registered handler with a
 * {@link Handle} method (of its class or any superclass, private ones included) whose type takes
 * the event. A handler registered twice is kept once. An {@link OnceEventHandler} is removed when
 * it receives an event. Exceptions thrown by a handler reach the caller of dispatchEvent.
 */
public class EventManagerImpl implements EventManager {

    /**
     * Iteration works on a snapshot, so a handler added during a dispatch waits for the next
     * event, and removals never throw ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<EventHandler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void registerEventHandler(EventHandler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    @Override
    public void unRegisterEventHandler(EventHandler handler) {
        // Removing a handler that is not in the list does nothing; equals decides which entry is
        // removed.
        handlers.remove(handler);
    }

    @Override
    public <T extends Event> void dispatchEvent(T event) {
        for (EventHandler handler : handlers) {
            List<Method> targets = new ArrayList<>();
            for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Handle handle = method.getAnnotation(Handle.class);
                    // isInstance also lets a method declared for a supertype match, e.g. a
                    // Handle(Event.class) method receives every event, so one handler can have
                    // several targets.
                    if (handle != null && handle.value().isInstance(event)) {
                        targets.add(method);
                    }
                }
            }
            // A once handler is removed before delivery; if another thread removed it first, it
            // has had its event there.
            if (targets.isEmpty() || (handler instanceof OnceEventHandler && !handlers.remove(handler))) {
                continue;
            }
            // Targets run subclass methods before superclass ones; an exception from one skips the
            // remaining targets and handlers, and a once handler has already been removed by then.
            for (Method method : targets) {
                invoke(method, handler, event);
            }
        }
    }

    private static void invoke(Method method, EventHandler handler, Event event) {
        try {
            // Required for private Handle methods; without it, invoke throws
            // IllegalAccessException.
            method.setAccessible(true);
            method.invoke(handler, event);
        } catch (InvocationTargetException e) {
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
}
