/*
 * Result callbacks for library calls: success and failure in plain, message and string forms, plus
 * a login-bean success.
 */
package com.kk.library.interf;

import com.kk.library.model.KKDataBean;

public interface ICallBack {

    void onFail(String error);


    //返回错误信息
    void onFailMsg(String msg);

    //返回成功消息
    void onSuccessMsg(String msg);

    void onSuccess(String result);

    void onFail();

    void onSuccess();

    void loginOnSuccess(KKDataBean bean);
}
