/*
 * Receives RealNameAuthenticationEvent, a type from the manager package, through a private
 * Handle-marked method and calls one of two argument-free abstract callbacks; like the payment
 * handler it implements OnceEventHandler.
 */
package com.kk.library.event.handler;

import com.kk.library.event.Handle;
import com.kk.library.event.mannger.impl.RealNameAuthenticationEvent;

public abstract class RealNameAuthenticationHandler implements OnceEventHandler {

    /**
     * SUCCESS calls the success callback, FAILED the failed one; any other result is dropped.
     */
    @Handle(RealNameAuthenticationEvent.class)
    private void onRealNameAuthenticationEvent(RealNameAuthenticationEvent event){
        // Only the result is read, so no other event data reaches either callback.
        int eventRes = event.getResult();
        switch (eventRes) {
            case RealNameAuthenticationEvent.SUCCESS:
                onRealNameAuthenticationEventSuccess();
                break;
            case RealNameAuthenticationEvent.FAILED:
                onRealNameAuthenticationEventFailed();
                break;
        }
    }

    public abstract void onRealNameAuthenticationEventSuccess();
    public abstract void onRealNameAuthenticationEventFailed();
}
