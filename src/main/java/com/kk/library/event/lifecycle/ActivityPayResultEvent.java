/*
 * Carries a payment outcome (result code, order id, product id) as an Event for dispatch through
 * an EventManager.
 */
package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

public class ActivityPayResultEvent implements Event {

    public String orderId;
    public String productId;
    public int resultCode;

    /**
     * Argument order is resultCode, orderId, productId, unlike the field order; both ids are
     * stored without checks, so either may be null.
     */
    public ActivityPayResultEvent(int resultCode, String orderId, String productId){
        this.resultCode = resultCode;
        this.orderId = orderId;
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * The only setter, so a handler can change the code after construction.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
