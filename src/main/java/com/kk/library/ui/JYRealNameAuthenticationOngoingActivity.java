package com.kk.library.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kk.library.KKGameSdkController;
import com.kk.library.event.mannger.impl.RealNameAuthenticationEvent;
import com.kk.library.utils.KKR;

/** 实名认证进行中 **/
public class JYRealNameAuthenticationOngoingActivity extends Activity{

    /**
     * Shown while real-name verification is pending. Every exit (top bar, close icon, cancel
     * button) dispatches RealNameAuthenticationEvent(FAILED) before finishing, so listeners get the
     * same signal whichever one is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(KKR.layout.jy_request_real_name_authentication_ongoing_activity);


        //返回按钮
        LinearLayout jyLlClose = (LinearLayout) findViewById(KKR.id.jy_ll_close);
        jyLlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is dispatched before finish, so it is sent even though the screen is
                // closing.
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealNameAuthenticationEvent(RealNameAuthenticationEvent.FAILED));
                JYRealNameAuthenticationOngoingActivity.this.finish();
            }
        });
        //关闭按钮
        ImageView jyIvCloses = (ImageView) findViewById(KKR.id.jy_iv_closes);
        jyIvCloses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealNameAuthenticationEvent(RealNameAuthenticationEvent.FAILED));
                JYRealNameAuthenticationOngoingActivity.this.finish();
            }
        });

        //认证结果页面的取消按钮
        Button jyBidentificationOngoingCg = (Button) findViewById(KKR.id.jy_btn_request_real_name_authentication_ongoing_cg);
        jyBidentificationOngoingCg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealNameAuthenticationEvent(RealNameAuthenticationEvent.FAILED));
                JYRealNameAuthenticationOngoingActivity.this.finish();
            }
        });

    }

    /**
     * Empty override disables the back key, so the screen can only be left through the three
     * buttons, which always send FAILED.
     */
    @Override
    public void onBackPressed() {

    }
}
