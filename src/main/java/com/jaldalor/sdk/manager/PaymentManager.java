/*
 * Declares the payment entry point and the request it carries. Callers fill a PaymentRequest
 * through its setters and pass it to requestPay together with the activity and a PaymentHandler
 * that receives the result. PaymentRequest is a plain mutable holder with no checks: unset strings
 * stay null and unset numbers stay 0.
 */
package com.jaldalor.sdk.manager;

import android.app.Activity;

import com.jaldalor.sdk.engin.event.handler.PaymentHandler;
import com.jaldalor.sdk.utils.NotProguard;

/**
 * 支付控制器
 */
public interface PaymentManager extends NotProguard {

    /**
     * AbstractPaymentManager implements this by registering the handler and then calling doPay; if
     * the handler is null, nothing is registered and the outcome reaches no one.
     */
    void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler);

    /**
     * 支付请求参数；amount 以元为单位
     */
    class PaymentRequest implements NotProguard {
        /**
         * The string fields are stored exactly as given, with no null, empty or length checks, so
         * any validation must happen before the request is sent on.
         */
        private String productId;
        private String productName;
        private String productDescription;
        /**
         * An int, so only whole units can be expressed; zero and negative values are stored as
         * given.
         */
        private int amount;
        private int balance;
        private String serverId;
        private String serverName;
        private String gameUserId;
        private String gameUsername;
        /**
         * Levels are plain ints with no range check; unset, they stay 0.
         */
        private int gameUserLevel;
        private int gameUserVipLevel;
        private String gameExtra;
        private String cpOrder;
        private int paygold;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductDescription() {
            return productDescription;
        }

        public void setProductDescription(String productDescription) {
            this.productDescription = productDescription;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getBalance() {
            return balance;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public String getGameUserId() {
            return gameUserId;
        }

        public void setGameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
        }

        public String getGameUsername() {
            return gameUsername;
        }

        public void setGameUsername(String gameUsername) {
            this.gameUsername = gameUsername;
        }

        public int getGameUserLevel() {
            return gameUserLevel;
        }

        public void setGameUserLevel(int gameUserLevel) {
            this.gameUserLevel = gameUserLevel;
        }

        public int getGameUserVipLevel() {
            return gameUserVipLevel;
        }

        public void setGameUserVipLevel(int gameUserVipLevel) {
            this.gameUserVipLevel = gameUserVipLevel;
        }

        public String getGameExtra() {
            return gameExtra;
        }

        public void setGameExtra(String gameExtra) {
            this.gameExtra = gameExtra;
        }

        public String getCpOrder() {
            return cpOrder;
        }

        public void setCpOrder(String cpOrder) {
            this.cpOrder = cpOrder;
        }

        public int getPaygold() {
            return paygold;
        }

        public void setPaygold(int paygold) {
            this.paygold = paygold;
        }

        @Override
        public String toString() {
            // Meant for logging: null strings print inside the quotes, e.g. productId='null', and
            // numbers print raw.
            return "PaymentRequest{" +
                    "productId='" + productId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", productDescription='" + productDescription + '\'' +
                    ", amount=" + amount +
                    ", serverId='" + serverId + '\'' +
                    ", serverName='" + serverName + '\'' +
                    ", gameUserId='" + gameUserId + '\'' +
                    ", gameUsername='" + gameUsername + '\'' +
                    ", gameUserLevel=" + gameUserLevel +
                    ", gameUserVipLevel=" + gameUserVipLevel +
                    ", gameExtra='" + gameExtra + '\'' +
                    ", cpOrder='" + cpOrder + '\'' +
                    ", paygold=" + paygold +
                    '}';
        }
    }
}
