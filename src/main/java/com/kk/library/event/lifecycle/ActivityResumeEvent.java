package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

/**
 * activity onResume生命周期事件
 */
public class ActivityResumeEvent implements Event {

}
