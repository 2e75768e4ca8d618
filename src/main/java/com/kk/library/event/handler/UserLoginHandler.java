/*
 * Maps a UserLoginEvent to three abstract callbacks: SUCCESS passes the user bean, FAILED the
 * reason, USER_CANCEL nothing; TP_FAILED and unknown results call nothing.
 */
package com.kk.library.event.handler;

import com.kk.library.event.Handle;
import com.kk.library.event.UserLoginEvent;
import com.kk.library.model.KKDataBean;

public abstract class UserLoginHandler implements EventHandler {

    @Handle(UserLoginEvent.class)
    private void onUserLogin(UserLoginEvent event) {
        int eventRes = event.getResult();
        switch (eventRes) {
            case UserLoginEvent.SUCCESS:
                onLoginSuccess(event.getUserInfo());
                break;
            case UserLoginEvent.FAILED:
                // The reason is set only by the String constructor, so an event built with the
                // bean constructor passes null here.
                onLoginFailed(event.getReason());
                break;
            case UserLoginEvent.USER_CANCEL:
                onUserCancel();
        }
    }

    public abstract void onLoginSuccess(KKDataBean userInfo);

    public abstract void onUserCancel();

    public abstract void onLoginFailed(String reason);

}
