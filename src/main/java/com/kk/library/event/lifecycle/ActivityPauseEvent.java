package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

/**
 * activity onPause生命周期事件
 */
public class ActivityPauseEvent implements Event {

}
