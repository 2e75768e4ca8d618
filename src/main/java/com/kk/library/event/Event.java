package com.kk.library.event;

/**
 * <emp>所有事件的基类, 有效事件类型必须实现此接口, 否则观察者方法将不会收到消息</emp>
 *
 */
public interface Event {
}
