/*
 * Prompt screen that leads to the phone form. Its button opens
 * JYAuthenticationTouristsRealNamesActivity with "yk" set to "yk" and the userid from its own
 * intent, then closes. Close dispatches PaymentEvent(3, null, "") and finishes, the same signal
 * the form sends on close.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kk.library.KKGameSdkController;
import com.kk.library.event.PaymentEvent;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KLog;

public class JYAuthenticationTouristsRealNamesPromptActivity extends Activity {
    public String userid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉窗口的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口的属性，设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(KKR.layout.jy_tourists_perfect_information_layout);

        Intent intent = getIntent();
        // Null when the launching intent has no "userid", as when the form's return controls start
        // this screen without extras; it is passed on unchanged.
        userid = intent.getStringExtra("userid");
        LinearLayout jyLayoutClose = findViewById(KKR.id.jy_ll_close);
        jyLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null, ""));
                finish();
            }
        });
        Button jyBtnJp = findViewById(KKR.id.jy_btn_tourists_perfect_information);
        jyBtnJp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing "yk" as "yk" makes the form show its return controls, which lead back
                // here.
                Intent intent = new Intent(JYAuthenticationTouristsRealNamesPromptActivity.this,JYAuthenticationTouristsRealNamesActivity.class);
                intent.putExtra("userid",userid);
                intent.putExtra("yk","yk");
                startActivity(intent);
                finish();
            }
        });
    }

    //退出
    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        super.onDestroy();
    }
}
