/*
 * Forwards each RealActionEvent result to getResult unchanged and possibly null, where 1 means
 * success and 0 means failure.
 */
package com.jaldalor.sdk.engin.event.handler;

import com.jaldalor.sdk.engin.event.Handle;
import com.jaldalor.sdk.engin.event.RealActionEvent;

public abstract class RealResultHandle implements EventHandler {

    @Handle(RealActionEvent.class)
    private void onResult(RealActionEvent event) {
        getResult(event.getResult());
    }

    protected abstract void getResult(Integer res);

}
