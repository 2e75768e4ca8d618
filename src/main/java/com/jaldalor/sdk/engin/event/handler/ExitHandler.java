/*
 * Exit listener base: the @Handle method switches on the ExitEvent code, calling onExit for EXIT
 * and onCancel for CANCEL. It implements OnceEventHandler rather than plain EventHandler.
 */
package com.jaldalor.sdk.engin.event.handler;

import com.jaldalor.sdk.engin.event.ExitEvent;
import com.jaldalor.sdk.engin.event.Handle;

/**
 * 退出
 *
 */
public abstract class ExitHandler implements OnceEventHandler {

    /**
     * 退出事件处理
     */
    @Handle(ExitEvent.class)
    private void onExitEvent(ExitEvent event) {
        // Any code other than EXIT or CANCEL falls through the switch and triggers neither
        // callback.
        switch (event.getResult()) {
            case ExitEvent.EXIT:
                onExit();
                break;
            case ExitEvent.CANCEL:
                onCancel();
                break;
        }
    }

    /**
     * 退出
     *
     */
    protected abstract void onExit();

    /**
     * 取消退出
     */
    protected abstract void onCancel();
}
