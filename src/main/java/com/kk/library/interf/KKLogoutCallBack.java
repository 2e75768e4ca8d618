/*
 * Single no-argument callback, kkLogout, for reporting a logout.
 */
package com.kk.library.interf;

public interface KKLogoutCallBack {
    void kkLogout();
}
