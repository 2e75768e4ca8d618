/*
 * Holds a boxed result code where SUCCESS is 1 and Fail is 0, the reverse of the success code 0
 * used by the other events.
 */
package com.jaldalor.sdk.engin.event;

public class RealActionEvent implements Event {

    public static Integer SUCCESS = 1;
    public static Integer Fail = 0;

    private Integer result;

    public RealActionEvent(Integer result) {
        this.result = result;
    }

    public Integer getResult() {
        return result;
    }
}
