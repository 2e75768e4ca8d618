package com.mob;

/**
 * Stand-in for MobSDK (not served): records the user's privacy grant, which the Mob SDKs need
 * before they work, and answers the callback.
 */
public class MobSDK {

    /** The grant last submitted, null before any. */
    public static volatile Boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
