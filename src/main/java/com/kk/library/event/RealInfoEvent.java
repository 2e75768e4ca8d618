/*
 * Wraps a single result code that RealInfoHandler forwards unchanged, whatever its value, to
 * onRealInfoQueryResults.
 */
package com.kk.library.event;

public final class RealInfoEvent implements Event {

    /** 实名制查询回调 **/
    public static final int onRealInfoQueryResults = 0;

    public int result;

    public RealInfoEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
