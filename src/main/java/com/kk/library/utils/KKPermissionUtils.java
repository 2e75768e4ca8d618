/*
 * Requests READ_PHONE_STATE through Dexter and reduces the outcome to one boolean for the caller's
 * PermissiionCallBack.
 */
package com.kk.library.utils;

import android.app.Activity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.kk.library.interf.PermissiionCallBack;

import java.util.List;

public class KKPermissionUtils {

    public static void getPhonePermission(Activity act, PermissiionCallBack permissiionCallBack){
        // The array holds just this permission, so "all granted" below means this one was granted.
        String[] per = {"android.permission.READ_PHONE_STATE"};
        Dexter.withActivity(act).withPermissions(per)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A denial still calls back, with false.
                        permissiionCallBack.onPermissionPhone(report.areAllPermissionsGranted());
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing at once lets the request proceed without this code showing
                        // any explanation first.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }
}
