package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

/**
 * activity onStart生命周期事件
 */
public class ActivityStartEvent implements Event {

}
