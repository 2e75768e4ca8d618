/*
 * Calls its single abstract callback only when a UserCenterExitEvent's result is SUCCESS (0);
 * every other result is ignored.
 */
package com.kk.library.event.handler;

import com.kk.library.event.Handle;
import com.kk.library.event.UserCenterExitEvent;

public abstract class UserCenterExitHandler implements EventHandler {

    @Handle(UserCenterExitEvent.class)
    private void onUserCenterExit(UserCenterExitEvent event) {
        int eventRes = event.getResult();
        switch (eventRes) {
            case UserCenterExitEvent.SUCCESS:
                onUserCenterExitEventSuccess();
                break;
            default:
                break;
        }
    }

    public abstract void onUserCenterExitEventSuccess();

}
