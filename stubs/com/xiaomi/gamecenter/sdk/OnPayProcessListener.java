package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game SDK (not served): hears the pay result (0 paid, -18004 cancelled,
 * -18003 or other codes failed).
 */
public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
