/*
 * Unpacks a QueryRealStatusEvent into its three boxed values and hands them to querySuccess. It
 * calls querySuccess for every event, without checking isSupport first.
 */
package com.jaldalor.sdk.engin.event.handler;

import com.jaldalor.sdk.engin.event.Handle;
import com.jaldalor.sdk.engin.event.QueryRealStatusEvent;

public abstract class RealStatusHandle implements EventHandler {

    @Handle(QueryRealStatusEvent.class)
    private void onResult(QueryRealStatusEvent event) {
        Boolean isSupport = event.getIsSupport();
        Boolean reaStatus = event.getReaStatus();
        Integer antiLevel = event.getAntiLevel();
        querySuccess(isSupport, reaStatus, antiLevel);
    }

    /**
     * Arguments arrive as support flag, real-name status and level, and any of them may be null.
     */
    protected abstract void querySuccess(Boolean isSupport, Boolean isReal, Integer antiLevel);
}
