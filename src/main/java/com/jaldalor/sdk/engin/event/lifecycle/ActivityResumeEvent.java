/*
 * Data-free event; handlers recognise an Activity resume solely by this type.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity Resume事件
 */

public class ActivityResumeEvent implements Event {

    public ActivityResumeEvent() {
        super();
    }

}
