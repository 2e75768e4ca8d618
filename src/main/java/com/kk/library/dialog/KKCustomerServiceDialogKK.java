/*
 * Shows a modal customer-service panel with three tab buttons and a label with the SDK version.
 * Each tab button reveals its own contact section and hides the other two. The selected tab's
 * button takes the gray background while the others take their own drawables, so the gray button
 * always marks the visible section. The QQ button starts in the gray selected state. Outside
 * touches and back are ignored, so only the close icon dismisses the dialog.
 */
package com.kk.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.library.KKGameSdkController;
import com.kk.library.utils.KKInitInfoUtils;
import com.kk.library.utils.KKR;

public class KKCustomerServiceDialogKK extends Dialog {

    public Context mContext;

    public KKCustomerServiceDialogKK(Context context) {
        this(context, KKR.style.ThemeDialogCustom);
    }

    /**
     * The layout must be set before initView, which looks up and wires every view.
     */
    public KKCustomerServiceDialogKK(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.setContentView(KKR.layout.kk_layout_service_customer_dialog);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initView();
    }

    public void initView() {

        ivClose = findViewById(KKR.id.iv_close);
        llQQService = findViewById(KKR.id.ll_qq_service);
        llWeixinService = findViewById(KKR.id.ll_weixin_service);
        llEmailService = findViewById(KKR.id.ll_email_service);
        btnQQService = findViewById(KKR.id.btn_qq_service);
        btnWeixinService = findViewById(KKR.id.btn_weixin_service);
        btnEmailService = findViewById(KKR.id.btn_email_service);
        tvSdkVersion = findViewById(KKR.id.tv_sdk_version);

        // The initial visibility of the three sections comes from the layout; only the button
        // state is set here.
        btnQQService.setBackgroundResource(KKR.drawable.servicce_gray_bg);
        // Concatenating forces the CharSequence overload of setText, so a numeric version is shown
        // as text rather than looked up as a string resource id.
        tvSdkVersion.setText("" + KKInitInfoUtils.getSdkVersionNum());

        // The QQ and WeChat handlers hand their view updates to
        // KKGameSdkController.post2MainThread. The email handler applies its changes directly in
        // the click callback. Either way the same three sections and three backgrounds are set, so
        // the resulting state matches.
        btnQQService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        llQQService.setVisibility(View.VISIBLE);
                        llWeixinService.setVisibility(View.GONE);
                        llEmailService.setVisibility(View.GONE);

                        btnQQService.setBackgroundResource(KKR.drawable.servicce_gray_bg);
                        btnWeixinService.setBackgroundResource(KKR.drawable.servicce_weixin_bg);
                        btnEmailService.setBackgroundResource(KKR.drawable.servicce_email_bg);
                    }
                });
            }
        });
        btnWeixinService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        llQQService.setVisibility(View.GONE);
                        llWeixinService.setVisibility(View.VISIBLE);
                        llEmailService.setVisibility(View.GONE);

                        btnQQService.setBackgroundResource(KKR.drawable.servicce_qq_bg);
                        btnWeixinService.setBackgroundResource(KKR.drawable.servicce_gray_bg);
                        btnEmailService.setBackgroundResource(KKR.drawable.servicce_email_bg);
                    }
                });
            }
        });
        btnEmailService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llQQService.setVisibility(View.GONE);
                llWeixinService.setVisibility(View.GONE);
                llEmailService.setVisibility(View.VISIBLE);

                btnQQService.setBackgroundResource(KKR.drawable.servicce_qq_bg);
                btnWeixinService.setBackgroundResource(KKR.drawable.servicce_weixin_bg);
                btnEmailService.setBackgroundResource(KKR.drawable.servicce_gray_bg);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public ImageView ivClose;//关闭按钮

    public LinearLayout llQQService;//QQ客服
    public LinearLayout llWeixinService;//微信客服
    public LinearLayout llEmailService;//电子邮箱

    public Button btnQQService;//QQ客服Bt
    public Button btnWeixinService;//微信客服Bt
    public Button btnEmailService;//电子邮箱Bt

    /**
     * Shows the value from KKInitInfoUtils.getSdkVersionNum; it is set once in initView.
     */
    public TextView tvSdkVersion;
}
