/*
 * Data-free event; handlers recognise an Activity stop only by type.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity stop事件
 */

public class ActivityStopEvent implements Event {

    public ActivityStopEvent() {
        super();
    }
}
