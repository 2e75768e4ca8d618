package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

/**
 * activity销毁时点击事件
 */
public class ActivityDestoryEvent implements Event {

}
