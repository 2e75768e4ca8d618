/*
 * Forwards the result of every RealInfoEvent, whatever its value, to the one abstract callback
 * without checking it.
 */
package com.kk.library.event.handler;

import com.kk.library.event.Handle;
import com.kk.library.event.RealInfoEvent;

public abstract class RealInfoHandler implements OnceEventHandler {
    @Handle(RealInfoEvent.class)
    private void onRealInfo(RealInfoEvent event){

        onRealInfoQueryResults(event.getResult());

    }

    public abstract void onRealInfoQueryResults(int eventRes);

}
