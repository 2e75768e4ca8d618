/*
 * No-op IPermissiionCallBack base; declared abstract, so it must be subclassed to be used.
 */
package com.kk.library.interf;

public abstract class PermissiionCallBack implements IPermissiionCallBack {
    @Override
    public void onPermissionPhone(boolean isPhone) {

    }
}
