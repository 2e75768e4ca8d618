/*
 * Bridges game payment and share results to the JaldaLorPlatform SDK. requestPayment turns the
 * string map it receives into a PaymentRequest, logs it, and hands it to the platform with a
 * handler. The handler reports each outcome to AndroidToJs.runPayCallback: 0 for success, -2 for
 * failure and -1 for a user cancel. setActivity must run before requestPayment, because the stored
 * activity is what the platform receives.
 */
package com.quatevo;

import android.app.Activity;

import com.fenlavex.quatevo.AndroidToJs;
import com.fenlavex.quatevo.util.LogUtil;
import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.event.handler.PaymentHandler;
import com.jaldalor.sdk.manager.PaymentManager;

import java.util.Map;

public class PayJump {
    private static String TAG = "JumpHandler";
    private static Activity activity;
    /**
     * Stored statically and used by every later payment request.
     */
    public static void setActivity(Activity act) { activity = act; }

    /**
     * The message is ignored; the share callback always receives -2.
     */
    public static void shareFailed(String msg) {
        AndroidToJs.runShareCallback(-2);
    }

    /**
     * Every value is read by its PayKey_ name; absent keys give null.
     */
    public static void requestPayment(Map<String, String> params) {
        PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
        request.setProductId(params.get("PayKey_goodsid"));
        // The product name and description both come from PayKey_paygold.
        request.setProductName(params.get("PayKey_paygold"));
        request.setProductDescription(params.get("PayKey_paygold"));

        // Integer.parseInt throws NumberFormatException on a missing or non-numeric value, so the
        // request is never sent; PayKey_level and PayKey_vipLevel behave the same way.
        request.setAmount(Integer.parseInt(params.get("PayKey_amt")));

        //标明服务器信息
        request.setServerId(params.get("PayKey_server_id"));
        request.setServerName(params.get("PayKey_server_name"));

        request.setGameUserId(params.get("PayKey_roleid"));
        request.setGameUsername(params.get("PayKey_roleName"));
        request.setGameUserLevel(Integer.parseInt(params.get("PayKey_level")));
        request.setGameUserVipLevel(Integer.parseInt(params.get("PayKey_vipLevel")));

        request.setGameExtra(params.get("PayKey_custom"));

        request.setCpOrder(params.get("PayKey_cporder"));
        // The request's paygold is always 0, whatever the map holds.
        request.setPaygold(0);
        String debugStr = "ProductId:" + request.getProductId() + ",ProductName:" + request.getProductName() +
                ",ProductDescription:" + request.getProductDescription() + ",Amount:" + request.getAmount() +
                ",ServerId:" + request.getServerId() + ",ServerName:" + request.getServerName() +
                ",GameUserId:" + request.getGameUserId() + ",GameUsername:" + request.getGameUsername() +
                ",GameUserLevel:" + request.getGameUserLevel() + ",GameUserVipLevel:" + request.getGameUserVipLevel() +
                ",setGameExtra:" + request.getGameExtra() + ",CpOrder:" + request.getCpOrder() +
                ",PayGold:" + request.getPaygold() ;
        // Every request field, including the role id and name, is written to the debug log.
        LogUtil.debug("request params=" + debugStr);

        // Result callbacks arrive through this handler after the call returns; requestPayment
        // itself returns nothing.
        JaldaLorPlatform.requestPay(activity, request, new PaymentHandler() {

            /**
             * 支付成功
             */
            @Override
            protected void onPaymentSuccess(String msg) {
                LogUtil.debug("onPaymentSuccess");
                AndroidToJs.runPayCallback(0, "成功");
            }

            /**
             * 支付失败。
             */
            @Override
            protected void onPaymentFailed() {
                LogUtil.debug("onPaymentFailed");
                AndroidToJs.runPayCallback(-2, "失败");
            }

            /**
             * 用户中断支付。
             */
            @Override
            protected void onUserCancel() {
                LogUtil.debug("onUserCancel");
                AndroidToJs.runPayCallback(-1, "取消");
            }
        });
    }
}
