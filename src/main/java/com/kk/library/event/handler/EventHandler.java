package com.kk.library.event.handler;

/**
 * <p>事件处理器的标记接口, 有效事件观察者必须实现此接口</p>
 *
 */
public interface EventHandler {
}
