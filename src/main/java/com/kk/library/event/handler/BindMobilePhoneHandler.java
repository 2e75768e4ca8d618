/*
 * Turns a BindMobilePhoneEvent into one of two abstract callbacks: SUCCESS calls the success
 * callback with no data, FAILED passes the code and error message, and any other code is dropped.
 */
package com.kk.library.event.handler;

import com.kk.library.event.BindMobilePhoneEvent;
import com.kk.library.event.Handle;

public abstract class BindMobilePhoneHandler implements EventHandler {

    @Handle(BindMobilePhoneEvent.class)
    private void onBindMobilePhone(BindMobilePhoneEvent event) {
        int eventRes = event.getResult();
        switch (eventRes) {
            case BindMobilePhoneEvent.SUCCESS:
                onBindMobilePhoneHandlerSuccess();
                break;
            case BindMobilePhoneEvent.FAILED:
                // The result passed here is always FAILED, that is 1.
                onBindMobilePhoneHandlerFailed(event.getResult(), event.getErrorMsg());
                break;
            default:
                break;
        }
    }

    public abstract void onBindMobilePhoneHandlerSuccess();

    public abstract void onBindMobilePhoneHandlerFailed(int result,String errorMsg);

}
