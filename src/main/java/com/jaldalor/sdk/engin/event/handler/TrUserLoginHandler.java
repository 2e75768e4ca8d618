/*
 * Third-party login listener: routes the TrUserLoginEvent code so that SUCCESS passes the okhttp
 * Response to onLoginSuccess and FAILED calls onLoginFailed with no data.
 */
package com.jaldalor.sdk.engin.event.handler;

import com.jaldalor.sdk.engin.event.Handle;
import com.jaldalor.sdk.engin.event.TrUserLoginEvent;

import okhttp3.Response;

public abstract class TrUserLoginHandler implements OnceEventHandler {

    @Handle(TrUserLoginEvent.class)
    private void onUserLogin(TrUserLoginEvent event) {
        // Codes other than SUCCESS and FAILED reach neither callback.
        switch (event.getResult()) {
            case TrUserLoginEvent.SUCCESS:
                onLoginSuccess(event.getResponse());
                break;
            case TrUserLoginEvent.FAILED:
                onLoginFailed();
                break;
        }
    }

    /**
     * Receives the Response exactly as the event holds it; this class does not consume or close
     * it.
     */
    protected abstract void onLoginSuccess(Response response);

    protected abstract void onLoginFailed();
}
