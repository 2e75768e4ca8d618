/*
 * Base for payment managers. requestPay records the activity, tells the activity manager it is
 * active, registers the caller's handler and then calls the subclass's doPay. The subclass later
 * reports the outcome through one of the three notify methods, each of which dispatches an
 * ActivityPayResultEvent that reaches the handler once. Because registration happens before doPay,
 * a result reported synchronously inside doPay still finds the handler.
 */
package com.jaldalor.sdk.engin.manager;

import android.app.Activity;

import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.handler.PaymentHandler;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityPayResultEvent;
import com.jaldalor.sdk.manager.PaymentManager;

import java.lang.ref.SoftReference;

/**
 * 支付功能管理器. 结果以 {@link ActivityPayResultEvent} 派发给注册的 {@link PaymentHandler}.
 */
public abstract class AbstractPaymentManager implements PaymentManager {

    protected SoftReference<Activity> activityRef = null;

    protected Activity getActivityContext() {
        // Falls back to the controller's context, cast to Activity, when no payment has been
        // requested yet or the soft reference has been cleared.
        if (activityRef == null || activityRef.get() == null) {
            return (Activity) JaldaLorSDKController.getInstance().getContext();
        }
        return activityRef.get();
    }

    @Override
    public void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler) {
        activityRef = new SoftReference<Activity>(activity);
        JaldaLorSDKController.getInstance().getActivityManager().notifyActivityActive(activity);
        if (handler != null) {
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(handler);
        }
        doPay(request);
    }

    protected abstract void doPay(PaymentManager.PaymentRequest request);

    protected void notifyPaySuccess(String orderId) {
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(
                new ActivityPayResultEvent(PaymentHandler.SUCCESS, orderId, null));
    }

    protected void notifyCancelPay() {
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(
                new ActivityPayResultEvent(PaymentHandler.USER_CANCEL, null, null));
    }

    protected void notifyPayFailed() {
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(
                new ActivityPayResultEvent(PaymentHandler.FAILED, null, null));
    }
}
