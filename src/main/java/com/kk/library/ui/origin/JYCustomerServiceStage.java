/*
 * Shows the customer-service screen of KKOriginalLoginActivity. The close control returns to the
 * forgot-password stage. The button copies whatever text the customer-service TextView shows to
 * the system clipboard and confirms with a toast. One tracking event is sent when the view is
 * created and another on each copy, and clear has nothing to reset.
 */
package com.kk.library.ui.origin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.model.KKTrack;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KLog;

public class JYCustomerServiceStage extends KKStage {
    public String TAG = "JYChagePwdStage";

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        View view = inflater.inflate(KKR.layout.jy_customer_service_stage_layout, null);
        LinearLayout jyLlCLose = view.findViewById(KKR.id.jy_ll_close);
        jyLlCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KKOriginalLoginActivity) getActivity()).toJYForgetPwdStage();
            }
        });

        // The TextView's text is read when the button is tapped, not here, so the copy holds
        // whatever the layout or later code has put there by then.
        TextView jyTxCustomerServiceQq = view.findViewById(KKR.id.jy_tx_customer_service_qq);
        Button jyBtnCustomerService = view.findViewById(KKR.id.jy_btn_customer_service);
        jyBtnCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copy event is logged before the clipboard is written, once per tap.
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.SupportviewCopy, "");
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(null, jyTxCustomerServiceQq.getText());
// 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                KKGameSdkController.getInstance().showToast("复制成功");
            }
        });
        KKGameSdkPlatform.eventTracking(getContext(), KKTrack.SupportView, "");
        return view;
    }

    @Override
    public void clear() {
    }

    @Override
    public void onDetach() {
        KLog.i("KKLoginStage", "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        super.onDestroy();
    }
}
