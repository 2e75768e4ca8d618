package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Stand-in for the Xiaomi game SDK (not served): hears the login result (0 success, -12 cancelled,
 * other codes failed).
 */
public interface OnLoginProcessListener {

    void finishLoginProcess(int code, MiAccountInfo account);
}
