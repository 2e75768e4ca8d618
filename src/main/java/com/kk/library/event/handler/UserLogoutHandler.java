/*
 * Routes a UserLogoutEvent to onLogoutSuccess for SUCCESS or onUserNotLogin for NOT_LOGIN; any
 * other result calls nothing, and the class implements OnceEventHandler rather than plain
 * EventHandler.
 */
package com.kk.library.event.handler;

import com.kk.library.event.Handle;
import com.kk.library.event.UserLogoutEvent;

public abstract class UserLogoutHandler implements OnceEventHandler {

    @Handle(UserLogoutEvent.class)
    private void onUserLogout(UserLogoutEvent event) {
        int eventRes = event.getResult();
        switch (eventRes) {
            case UserLogoutEvent.SUCCESS:
                onLogoutSuccess();
                break;
            case UserLogoutEvent.NOT_LOGIN:
                onUserNotLogin();
                break;
        }
    }


    public abstract void onLogoutSuccess();

    public abstract void onUserNotLogin();

}
