/*
 * Dispatches a PaymentEvent, by its raw integer result, to one of six abstract callbacks; any
 * result outside 0, 1, 3, 4, 5 and 6, such as 2, calls nothing. It implements OnceEventHandler
 * rather than plain EventHandler.
 */
package com.kk.library.event.handler;

import com.kk.library.event.Handle;
import com.kk.library.event.PaymentEvent;

public abstract class PaymentHandler implements OnceEventHandler {

    @Handle(PaymentEvent.class)
    private void onPayment(PaymentEvent event) {
        // Cases are not in numeric order, with 3 checked after 5; this has no effect on the
        // outcome because every case ends in break.
        switch (event.getResult()) {
            case 0:
                onPaymentSuccess(event.getOrderId());
                break;
            case 1:
                onUserCancel();
                break;
            case 4:
                onPaymentNoRealName();
                break;
            case 5:
                onPaymentNoAdult();
                break;
            case 3:
                onPaymentFailed(event.getOrderId(), event.getReason());
                break;
            case 6:
                onPaymentTouristsRealNameSUCCESS();
                break;
        }
    }

    public abstract void onPaymentSuccess(String orderId);

    public abstract void onUserCancel();

    public abstract void onPaymentNoRealName();
    public abstract void onPaymentNoAdult();
    public abstract void onPaymentTouristsRealNameSUCCESS();

    public abstract void onPaymentFailed(String orderId, String errMsg);

}
