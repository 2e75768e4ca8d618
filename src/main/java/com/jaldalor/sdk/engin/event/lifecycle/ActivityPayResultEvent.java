/*
 * Carries a payment outcome: an integer result code plus the order and product identifiers, all
 * set at construction.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity 支付结果事件
 */

public class ActivityPayResultEvent implements Event {

    private int resultCode;
    private String orderId;
    private String productId;

    public ActivityPayResultEvent(int resultCode, String orderId, String productId) {
        this.resultCode = resultCode;
        this.orderId = orderId;
        this.productId = productId;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Only the result code can change after construction, so a handler can overwrite it; the order
     * and product ids stay fixed.
     */
    public void setResultCode(int result) {
        this.resultCode = result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
