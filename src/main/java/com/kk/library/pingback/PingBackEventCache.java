/*
 * Declares a store of pending pingback events, set up with a Context, that callers offer to, poll,
 * remove from and clear.
 */
package com.kk.library.pingback;

import android.content.Context;

public interface PingBackEventCache {
	public void init(Context context);
	public void release();
	public void offerEvent(PingBackEvent event);
	public PingBackEvent pollEvent();
	public void removeEvent(PingBackEvent event);
	public void clearEvent();
}
