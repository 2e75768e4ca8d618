/*
 * Shows a modal confirm dialog and reports the choice through ExitCallback; the dialog cannot be
 * closed with back or an outside touch, so the callback hears the choice only from the two
 * buttons.
 */
package com.jaldalor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 退出确认框：确定回调 onPositive，取消回调 onNegative
 */
public class ExitDialog {

    /**
     * callback must not be null; it is used only when a button is pressed.
     */
    public void exit(Activity activity, final ExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the callback runs, so the callback may
                        // finish the activity or open another dialog without this one still
                        // showing.
                        dialog.dismiss();
                        callback.onPositive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onNegative();
                    }
                })
                .show();
    }

    public interface ExitCallback {
        void onPositive();

        void onNegative();
    }
}
