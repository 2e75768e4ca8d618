package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's receiver base (not served). A broadcast carrying a
 * {@link MiPushCommandMessage} in {@link #EXTRA_COMMAND} goes to onCommandResult, and a "register"
 * result also to onReceiveRegisterResult.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_COMMAND = "key_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra(EXTRA_COMMAND);
        if (!(extra instanceof MiPushCommandMessage)) {
            // Only command results are dispatched here; the Xiaomi SDK's receiver also hands
            // pass-through and notification messages to their own callbacks.
            return;
        }
        MiPushCommandMessage message = (MiPushCommandMessage) extra;
        onCommandResult(context, message);
        if ("register".equals(message.getCommand())) {
            onReceiveRegisterResult(context, message);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
