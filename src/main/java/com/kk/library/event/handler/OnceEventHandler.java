package com.kk.library.event.handler;

/**
 * <p>事件观察者接口, 在接受到事件通知时直接删除</p>
 *
 */
public interface OnceEventHandler extends EventHandler {
}
