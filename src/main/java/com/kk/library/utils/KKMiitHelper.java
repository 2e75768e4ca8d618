/*
 * Bridges the MSA identifier SDK to an AppIdsUpdater: the constructor starts MdidSdkHelper.InitSdk
 * with this object as its listener, and each outcome is handed to OnIdsAvalid as one string, the
 * OAID on success or a marker otherwise.
 */
package com.kk.library.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class KKMiitHelper implements IIdentifierListener {

    /**
     * Set only when the constructor receives a non-null listener, which is the only case in which
     * InitSdk is called.
     */
    public AppIdsUpdater _listener;

    public KKMiitHelper(Context cxt, AppIdsUpdater lis) {
        if (lis == null) {
            return;
        }
        _listener = lis;
        initMSAWithContext(cxt);
    }

    public interface AppIdsUpdater {

        void OnIdsAvalid(String oaId);
    }

    private void initMSAWithContext(Context cxt) {

        // 初始化MDID SDK
        int errCode = 0;
        try {
            // Four listed return codes are forwarded as their decimal text, so 1008612 becomes
            // "1008612"; any other code forwards nothing here.
            errCode = MdidSdkHelper.InitSdk(cxt, true, this);
            // 以下返回码直接回调返回码
            if (errCode == 1008612) {
                _listener.OnIdsAvalid(String.valueOf(errCode));
            } else if (errCode == 1008613) {
                _listener.OnIdsAvalid(String.valueOf(errCode));
            } else if (errCode == 1008611) {
                _listener.OnIdsAvalid(String.valueOf(errCode));
            } else if (errCode == 1008615) {
                _listener.OnIdsAvalid(String.valueOf(errCode));
            }
        } catch (Throwable e) {
            _listener.OnIdsAvalid("MSAInitFAIL");
        }
        // errCode is still 0 here if InitSdk threw.
        KLog.i("OnSupport", "return value: " + errCode);

    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // One answer per result: the marker when unsupported or without a supplier, else the OAID.
        if (!isSupport) {
            this._listener.OnIdsAvalid("MSANOOAID2");
        } else if (supplier == null) {
            this._listener.OnIdsAvalid("MSANOOAID2");
        } else {
            //获取OAID
            String oaid = supplier.getOAID();

            this._listener.OnIdsAvalid(oaid);
        }
    }


}
