/*
 * Data-free event; handlers recognise an Activity destroy solely by this type.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity 销毁事件.
 */
public class ActivityDestoryEvent implements Event {

    public ActivityDestoryEvent() {
        super();
    }
}
