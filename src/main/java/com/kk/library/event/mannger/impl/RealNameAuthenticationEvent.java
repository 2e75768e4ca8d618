/*
 * Reports a real-name check outcome as an Event, with SUCCESS and FAILED as the expected result
 * values.
 */
package com.kk.library.event.mannger.impl;

import com.kk.library.event.Event;

public final class RealNameAuthenticationEvent implements Event {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public int result;

    /**
     * Stores any int; nothing limits result to 0 or 1.
     */
    public RealNameAuthenticationEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
