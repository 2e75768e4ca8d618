/*
 * Collects a real name and an ID card number and submits them with the user id of the main account
 * stored in preferences. The submit button runs check, which rejects only empty fields, and then
 * bindingIdentity posts the request. On success it opens JYIdentityAuthenticationSuccessActivity
 * with the stored user id plus the username and pwd from this screen's intent, and then closes. On
 * failure it shows the server message and stays open.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.model.KKDataBean;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证
 */
public class JYBindingIdentityActivity extends Activity {

    public String TAG = "JYBindingIdentityStage";


    public String pwd;
    public String yk;
    public String userid;
    public String username;

    public EditText jyEtBindingIdentityUsername;
    public EditText jyEtBindingIdentityId;
    public Bundle map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KLog.i(TAG, "onCreateView");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(KKR.layout.jy_binding_identity_stage_layout);


        Intent intent = getIntent();
        // pwd and username are not sent in the request; they are only passed on to the success
        // screen.
        pwd = intent.getStringExtra("pwd");
        username = intent.getStringExtra("username");


        //姓名
        jyEtBindingIdentityUsername = (EditText) findViewById(KKR.id.jy_et_binding_identity_username);
        //身份证号
        jyEtBindingIdentityId = (EditText) findViewById(KKR.id.jy_et_binding_identity_id);

        Button jyBtnBindingIdentitySuccess = (Button) findViewById(KKR.id.jy_btn_binding_identity_success);
        jyBtnBindingIdentitySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check(jyEtBindingIdentityUsername.getText().toString().trim(), jyEtBindingIdentityId.getText().toString().trim())) {
                    bindingIdentity();
                }
            }
        });
    }

    public void bindingIdentity() {
        //实名认证
        String requestUrl = KKRequestUtils.ins().getUfpUrl("df");

        // An empty URL ends the call without a toast, leaving the form as it was.
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        final KKDataBean kkDataBean = getUserMainAccount();
        // Without a saved main account, no request is sent and the user is told to log in first.
        if (kkDataBean == null) {
            KKGameSdkController.getInstance().showToast("请先登录");
            return;
        }
        map.put("uid", kkDataBean.getUserid());
        map.put("realname", jyEtBindingIdentityUsername.getText().toString().trim());
        map.put("idcard", jyEtBindingIdentityId.getText().toString().trim());
        JYCommOKHttpRequest request = new JYCommOKHttpRequest(requestUrl, "POST", true, map) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, final String desc) {

                // Failure only shows the server description plus code; the screen stays open for
                // another attempt.
                KKGameSdkController.getInstance().showToast(desc + code);
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) {

                // The success screen gets the user id from the stored account rather than from
                // this activity's userid field.
                Intent intent = new Intent(JYBindingIdentityActivity.this, JYIdentityAuthenticationSuccessActivity.class);
                intent.putExtra("userid", kkDataBean.getUserid());
                intent.putExtra("username", username);
                intent.putExtra("pwd", pwd);
                startActivity(intent);
                // Finishing after startActivity takes this form off the back stack, so leaving the
                // success screen does not bring the form back.
                JYBindingIdentityActivity.this.finish();
            }
        };

        request.connect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty override that skips super swallows the back key; in the code shown, this screen
     * closes itself only after a successful request.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Returns false with a toast for the first empty field, checking the name first.
     */
    public boolean check(String realName, String idCard) {
        if (TextUtils.isEmpty(realName)) {
            KKGameSdkController.getInstance().showToast("请输入姓名");
            return false;
        } else if (TextUtils.isEmpty(idCard)) {
            KKGameSdkController.getInstance().showToast("请输入身份证");
            return false;
        }
        return true;
    }

    /**
     * 获取主账号
     */
    public KKDataBean getUserMainAccount() {
        // Returns null both when nothing is stored under SAVE_USER_KEY and when Gson cannot parse
        // the stored JSON.
        String saveJson = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        if (TextUtils.isEmpty(saveJson)) {
            return null;
        }
        try {
            return new Gson().fromJson(saveJson, KKDataBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        super.onDestroy();
    }
}
