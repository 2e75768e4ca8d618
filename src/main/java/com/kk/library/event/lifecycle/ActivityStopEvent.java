package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

/**
 * activity onStop生命周期事件
 */
public class ActivityStopEvent implements Event {

}
