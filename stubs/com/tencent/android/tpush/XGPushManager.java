package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Tencent push SDK's manager (the SDK is not served). Registration answers with a
 * device token derived from the device's ANDROID_ID; accounts bound with upsertAccounts are kept
 * by token, and an empty account is refused.
 */
public class XGPushManager {

    public enum AccountType {
        UNKNOWN(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The accounts bound to each device token. */
    public static final Map<String, String> accounts = new ConcurrentHashMap<>();

    public static String token;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "xg:" + context.getPackageName() + ":" + androidId;
        token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        // Answers at once, on the caller's thread, before registerPush returns; the Tencent SDK
        // answers later, once its registration with the push server completes.
        callback.onSuccess(token, 0);
    }

    public static void upsertAccounts(Context context, String account, int accountType, XGIOperateCallback callback) {
        if (token == null) {
            callback.onFail(account, -1, "push not registered");
        } else if (account == null || account.isEmpty()) {
            callback.onFail(account, -2, "empty account");
        } else {
            accounts.put(token, accountType + ":" + account);
            callback.onSuccess(account, 0);
        }
    }
}
