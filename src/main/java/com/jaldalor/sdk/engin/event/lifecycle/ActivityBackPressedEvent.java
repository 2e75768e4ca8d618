package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * 后退
 */

public class ActivityBackPressedEvent implements Event {
}
