/*
 * Watches RemoveTouristsStateEvent and, only when the result is SUCCESS, hands its user bean to
 * the single abstract callback; there is no failure callback.
 */
package com.kk.library.event.handler;

import com.kk.library.event.Handle;
import com.kk.library.event.RemoveTouristsStateEvent;
import com.kk.library.model.KKDataBean;

public abstract class RemoveTouristsStateHandler implements EventHandler {

    @Handle(RemoveTouristsStateEvent.class)
    private void onRemoveTouristsState(RemoveTouristsStateEvent event) {
        int eventRes = event.getResult();
        switch (eventRes) {
            case RemoveTouristsStateEvent.SUCCESS:
                onRemoveTouristsStateHandlerSuccess(event.getUserInfo());
                break;
            // FAILED is matched but, like any other value, triggers nothing.
            case RemoveTouristsStateEvent.FAILED:
                break;
            default:
                break;
        }
    }

    public abstract void onRemoveTouristsStateHandlerSuccess(KKDataBean userInfo);

}
