package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent push SDK's operation callback (the SDK is not served): the result of a
 * push registration or account binding.
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
