/*
 * Outcome of an exit request: 0 means EXIT and 1 means CANCEL. ExitHandler maps them to onExit and
 * onCancel.
 */
package com.jaldalor.sdk.engin.event;

public final class ExitEvent implements Event {

    public static final int EXIT = 0;
    public static final int CANCEL = 1;

    private int result;

    public ExitEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }


}
