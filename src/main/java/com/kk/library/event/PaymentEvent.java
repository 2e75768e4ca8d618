/*
 * Payment outcome carried through the KK event manager; the fields are public and non-final, so
 * any handler can change a value, and the getters return whatever the fields hold at that moment.
 */
package com.kk.library.event;

/**
 * 支付结果回调 (result: 0 success, 1 cancel, 3 failure, 4 no real name, 5 not adult, 6 tourist
 * real-name success)
 */
public final class PaymentEvent implements Event {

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
