/*
 * Shows the user agreement web page on a full-screen, untitled screen and returns the user's
 * choice to whichever activity started it for a result. Agree and decline both finish with result
 * code 2 and an "isUserAgreement" extra whose value is either "isUserAgreement" or
 * "isNotUserAgreement". The return bar and the close bar finish without calling setResult, so the
 * caller then gets Android's default cancelled result with no data.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kk.library.KKGameSdkController;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KLog;

public class JYPrivacyAgreeContinueActivity extends Activity {
    public String TAG = "JYUserAgreementDetailsStage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, which is why
        // these two calls come first; Android rejects a feature request made after that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(KKR.layout.jy_user_agreement_details_stage_layout);

        LinearLayout jyLlReturn = (LinearLayout) findViewById(KKR.id.jy_ll_return);
        jyLlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JYPrivacyAgreeContinueActivity.this.finish();
            }
        });
        LinearLayout jyLlClose = (LinearLayout) findViewById(KKR.id.jy_ll_close);
        jyLlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JYPrivacyAgreeContinueActivity.this.finish();
            }
        });

        final WebView jyWebUserAgreementDetails = (WebView) findViewById(KKR.id.jy_web_user_agreement_details);
        // JavaScript, DOM storage and script-opened windows are enabled for the agreement page
        // loaded below, with UTF-8 used when the page declares no encoding.
        jyWebUserAgreementDetails.getSettings().setJavaScriptEnabled(true);
        jyWebUserAgreementDetails.getSettings().setDomStorageEnabled(true);
        jyWebUserAgreementDetails.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        jyWebUserAgreementDetails.getSettings().setDefaultTextEncodingName("utf-8");
        jyWebUserAgreementDetails.getSettings().setBlockNetworkImage(false); //解决图片不显示
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                // The page address comes from KKRequestUtils under the key "ug", the same key the
                // real-name form uses for its own agreement panel.
                String url = KKRequestUtils.ins().getUfpUrl("ug");
                jyWebUserAgreementDetails.loadUrl(url);
            }
        });
        Button jyBtnNotAgreeUserAgreement = (Button) findViewById(KKR.id.jy_btn_not_agree_user_agreement);
        jyBtnNotAgreeUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("isUserAgreement","isNotUserAgreement");
                // Agree and decline share result code 2, so the caller has to read the
                // "isUserAgreement" extra to tell the two apart.
                setResult(2,intent);//用户不同意协议
                JYPrivacyAgreeContinueActivity.this.finish();
            }
        });
        Button jyBtnAgreeUserAgreement = (Button) findViewById(KKR.id.jy_btn_agree_user_agreement);
        jyBtnAgreeUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("isUserAgreement","isUserAgreement");
                setResult(2,intent);//用户同意协议
                JYPrivacyAgreeContinueActivity.this.finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        super.onDestroy();
    }
}
