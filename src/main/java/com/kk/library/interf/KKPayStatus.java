/*
 * Two callbacks reporting a payment's success or failure with a message.
 */
package com.kk.library.interf;

public interface KKPayStatus {
    //返回成功
    void onSuccess(String msg);

    //返回错误
    void onFail(String msg);
}
