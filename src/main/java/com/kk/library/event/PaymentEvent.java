package com.kk.library.event;

/**
 * 支付结果回调
 */
public final class PaymentEvent implements Event {

    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    public static final int FAILED = 3;
    public static final int NO_REAL_NAME = 4;
    public static final int NO_ADULT = 5;
    public static final int TOURISTS_REAL_NAME_SUCCESS = 6;

    public int result;

    public String orderId;

    public String reason;

    public PaymentEvent(int result, String orderId, String reason) {
        this.result = result;
        this.orderId = orderId;
        this.reason = reason;
    }

    public int getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReason() {
        return reason;
    }
}
