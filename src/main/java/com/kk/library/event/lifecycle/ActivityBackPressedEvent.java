package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

/**
 * activity返回时点击事件
 */
public class ActivityBackPressedEvent implements Event {

}
