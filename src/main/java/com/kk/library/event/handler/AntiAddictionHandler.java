/*
 * Subclasses implement two callbacks; a private Handle-marked method, reachable from outside the
 * class only by reflection, takes each AntiAddictionEvent and calls one callback by result code,
 * passing the login flag and level through unchanged.
 */
package com.kk.library.event.handler;

import com.kk.library.event.AntiAddictionEvent;
import com.kk.library.event.Handle;

public abstract class AntiAddictionHandler implements EventHandler {

    @Handle(AntiAddictionEvent.class)
    private void onAntiAddiction(AntiAddictionEvent event) {
        int eventRes = event.getResult();
        switch (eventRes) {
            case AntiAddictionEvent.SUCCESS:
                onAntiAddictionHandlerSuccess(event.getIsantiLogin(), event.getAntiLevel());
                break;
            case AntiAddictionEvent.FAILED:
                // Inside this case event.getResult() is always FAILED, so the first argument is
                // always 1.
                onAntiAddictionHandlerFailed(event.getResult(), event.getIsantiLogin(), event.getAntiLevel());
                break;
            default:
                break;
        }
    }

    public abstract void onAntiAddictionHandlerSuccess(Boolean isantiLogin,  int antiLevel);

    public abstract void onAntiAddictionHandlerFailed(int result, Boolean isantiLogin, int antiLevel);

}
