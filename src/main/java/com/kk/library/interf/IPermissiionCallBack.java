/*
 * Reports whether the phone permission is on, as a boolean.
 */
package com.kk.library.interf;

public interface IPermissiionCallBack {
    //返回手机是否开启权限
    void onPermissionPhone(boolean isPhone);
}
