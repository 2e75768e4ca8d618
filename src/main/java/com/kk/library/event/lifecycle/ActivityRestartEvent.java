package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

/**
 * activity onRestart生命周期事件
 */
public class ActivityRestartEvent implements Event {

}
