/*
 * Full-screen activity that shows the user agreement in a WebView and reports the user's choice
 * back to the activity that started it. The page address is looked up under the key "ug" and
 * loaded inside a runnable handed to the controller's post2MainThread. The agree and disagree
 * buttons both set result code 2, with an "isUserAgreement" extra that tells them apart. The
 * return and close buttons just finish.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kk.library.KKGameSdkController;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KLog;

/**
 * 用户协议详情
 **/
public class JYUserAgreementDetailsActivity extends Activity {

    public String TAG = "JYUserAgreementDetailsStage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(KKR.layout.jy_user_agreement_details_stage_layout);


        // Return and close call finish without setResult, so a caller that started this screen for
        // a result gets RESULT_CANCELED and no data intent.
        LinearLayout jyLlReturn = (LinearLayout) findViewById(KKR.id.jy_ll_return);
        jyLlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout jyLlClose = (LinearLayout) findViewById(KKR.id.jy_ll_close);
        jyLlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        final WebView jyWebUserAgreementDetails = (WebView) findViewById(KKR.id.jy_web_user_agreement_details);
        // JavaScript, DOM storage and script-opened windows are enabled so the agreement page's
        // scripts can run, and network images are explicitly allowed.
        jyWebUserAgreementDetails.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = jyWebUserAgreementDetails.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        webSettings.setBlockNetworkImage(false);// 设置是否不加载网络图片


        // The URL is read inside the runnable, when it runs, not during onCreate; the final
        // WebView reference lets the runnable reach the view.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                String url = KKRequestUtils.ins().getUfpUrl("ug");
                jyWebUserAgreementDetails.loadUrl(url);
            }
        });


        Button jyBtnNotAgreeUserAgreement = (Button) findViewById(KKR.id.jy_btn_not_agree_user_agreement);
        jyBtnNotAgreeUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both choice buttons use result code 2, so callers must read the
                // "isUserAgreement" extra to know which was picked: "isNotUserAgreement" here,
                // "isUserAgreement" below.
                intent.putExtra("isUserAgreement", "isNotUserAgreement");
                setResult(2, intent);
                finish();
            }
        });

        Button jyBtnAgreeUserAgreement = (Button) findViewById(KKR.id.jy_btn_agree_user_agreement);
        jyBtnAgreeUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isUserAgreement", "isUserAgreement");
                setResult(2, intent);
                finish();
            }
        });


    }

    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        super.onDestroy();
    }
}
