/*
 * One-shot payment listener: once registered with the event manager, it receives an
 * ActivityPayResultEvent through the private Handle method, which maps the result code to one of
 * three abstract callbacks.
 */
package com.jaldalor.sdk.engin.event.handler;

import com.jaldalor.sdk.engin.event.Handle;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityPayResultEvent;

/**
 * 支付
 */
public abstract class PaymentHandler implements OnceEventHandler {

    public static final int SUCCESS = 0;
    public static final int USER_CANCEL = 1;
    public static final int FAILED = 2;

    @Handle(ActivityPayResultEvent.class)
    private void onPayResult(ActivityPayResultEvent event) {
        // The codes are the constants above, which AbstractPaymentManager uses when it builds the
        // event; any other code calls no callback.
        switch (event.getResultCode()) {
            case SUCCESS:
                onPaymentSuccess(event.getOrderId());
                break;
            case USER_CANCEL:
                onUserCancel();
                break;
            case FAILED:
                onPaymentFailed();
                break;
        }
    }

    /**
     * 支付成功
     *
     * @param orderId 订单号
     */
    protected abstract void onPaymentSuccess(String orderId);

    /**
     * 支付失败
     */
    protected abstract void onPaymentFailed();

    /**
     * 用户取消支付
     */
    protected abstract void onUserCancel();
}
