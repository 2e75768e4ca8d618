package com.mob;

/**
 * Stand-in for MobSDK's operation callback (MobSDK is not served).
 */
public abstract class OperationCallback<T> {

    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable throwable);
}
