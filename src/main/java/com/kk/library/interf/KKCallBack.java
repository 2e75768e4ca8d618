/*
 * Gives every ICallBack method an empty body and adds order, public-order and real-name overloads,
 * so a subclass overrides only the callbacks it needs.
 */
package com.kk.library.interf;

import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKOrderResponseBean;
import com.kk.library.model.KKPublicOrderResponseBean;
import com.kk.library.model.KKRealNameBean;

public abstract class KKCallBack implements ICallBack {

    //返回错误信息
    @Override
    public void onFailMsg(String msg) {

    }

    @Override
    public void onSuccessMsg(String msg) {

    }


    @Override
    public void onFail(String error) {

    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void loginOnSuccess(KKDataBean bean) {

    }

    /**
     * These bean overloads are reachable only through a KKCallBack reference, not an ICallBack
     * one; a literal null passed to onFail or onSuccess matches several overloads and will not
     * compile.
     */
    public void onFail(KKOrderResponseBean bean) {
    }

    public void onSuccess(KKOrderResponseBean bean) {
    }

    public void onFail(KKPublicOrderResponseBean bean) {
    }

    public void onSuccess(KKPublicOrderResponseBean bean) {
    }

    public void onSuccess(KKRealNameBean bean) {
    }
}
