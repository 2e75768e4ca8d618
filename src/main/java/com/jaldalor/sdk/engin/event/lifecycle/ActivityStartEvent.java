/*
 * Data-free event; handlers recognise an Activity start only by type.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity Start事件
 */
public class ActivityStartEvent implements Event {

    public ActivityStartEvent() {
        super();
    }
}
