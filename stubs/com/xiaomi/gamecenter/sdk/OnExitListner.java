package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game SDK (not served): hears the exit dialog's answer (10001 = exit
 * confirmed).
 */
public interface OnExitListner {

    void onExit(int code);
}
