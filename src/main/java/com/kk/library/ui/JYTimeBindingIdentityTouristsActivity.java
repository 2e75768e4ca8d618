/*
 * Full-screen activity that collects a real name and an ID number and posts them to the server URL
 * looked up under the key "df", together with the user id from the stored login record. The submit
 * button runs check on both fields, and bindingIdentity sends the request only if check passes;
 * getUserMainAccount decodes the stored account from preferences. Results go out through the
 * controller's event manager. PaymentEvent(6) is dispatched and the screen closes on success, and
 * PaymentEvent(3) is dispatched when there is no account or the request fails. The back key is
 * ignored, and the only call to finish is in the success callback.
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
import android.widget.ImageView;

import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.event.PaymentEvent;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 绑定实名
 **/
public class JYTimeBindingIdentityTouristsActivity extends Activity {

    public String TAG = "JYTimeBindingIdentityTouristsActivity";

    public EditText jyEtBindingIdentityUsername;
    public EditText jyEtBindingIdentityId;

    public String pwd;
    public Bundle map;

    public String userid, username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KLog.i(TAG, "onCreateView");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title-less and fullscreen window settings must be applied before setContentView,
        // because requestWindowFeature throws once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(KKR.layout.jy_binding_identity_stage_layout);

        KKGameSdkPlatform.eventTracking(this, KKTrack.tnotimeview_realnameview, "");

        Intent intent = getIntent();
        // userid, pwd and username come from the launching intent, but none of them is sent with
        // the request; its uid comes from the stored account instead.
        userid = intent.getStringExtra("userid");
        pwd = intent.getStringExtra("pwd");
        username = intent.getStringExtra("username");


        jyEtBindingIdentityUsername = (EditText) findViewById(KKR.id.jy_et_binding_identity_username);
        jyEtBindingIdentityId = (EditText) findViewById(KKR.id.jy_et_binding_identity_id);
        ImageView jyIvBindingIdentityAccountClear = (ImageView) findViewById(KKR.id.jy_iv_binding_identity_account_clear);
        jyIvBindingIdentityAccountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jyEtBindingIdentityUsername.setText("");
            }
        });

        Button jyBtnBindingIdentitySuccess = (Button) findViewById(KKR.id.jy_btn_binding_identity_success);
        jyBtnBindingIdentitySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed before validation, so input made only of spaces counts
                // as empty; bindingIdentity reads and trims the fields again when it builds the
                // request.
                if (check(jyEtBindingIdentityUsername.getText().toString().trim(),
                        jyEtBindingIdentityId.getText().toString().trim())) {
                    bindingIdentity();
                }
                KKGameSdkPlatform.eventTracking(JYTimeBindingIdentityTouristsActivity.this, KKTrack.tnotimeview_realnameview_successview, "");

            }
        });
    }

    /**
     * Returns false at the first empty value, checking the name before the ID, and shows one toast
     * for that field; for example, if both are empty, only the name prompt appears.
     */
    public boolean check(String realname, String idcard) {
        if (TextUtils.isEmpty(realname)) {
            KKGameSdkController.getInstance().showToast("请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(idcard)) {
            KKGameSdkController.getInstance().showToast("请输入身份证");
            return false;
        }
        return true;
    }

    /**
     * 实名认证
     */
    public void bindingIdentity() {
        // An empty URL ends the method silently: no toast, no event and no request.
        String url = KKRequestUtils.ins().getUfpUrl("df");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        KKDataBean account = getUserMainAccount();
        // If there is no usable stored login, the user is asked to log in and PaymentEvent(3) is
        // dispatched, the same code used when the request fails.
        if (account == null) {
            KKGameSdkController.getInstance().showToast("请先登录");
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null, ""));
            return;
        }
        params.put("uid", account.getUserid());
        params.put("realname", jyEtBindingIdentityUsername.getText().toString().trim());
        params.put("idcard", jyEtBindingIdentityId.getText().toString().trim());
        // Overrides the two result callbacks; the request itself starts only when connect is
        // called below.
        JYCommOKHttpRequest commOKHttpRequest = new JYCommOKHttpRequest(url, "POST", true, params) {
            @Override
            public void onCommOKHttpRequestFailed(final String code, final JSONObject data, final String errorMsg) {
                KKGameSdkController.getInstance().showToast(errorMsg + code);
                // Failure dispatches PaymentEvent(3) and leaves the screen open, so the user can
                // submit again.
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null, ""));

            }

            @Override
            public void onCommOKHttpRequestSuccess(final JSONObject data) {
                // Success dispatches PaymentEvent(6) before the toast, and then finish closes this
                // screen.
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(6, null, ""));
                KKGameSdkController.getInstance().showToast("完善信息成功");
                finish();
            }
        };
        commOKHttpRequest.connect();
    }

    /**
     * 获取登录用户信息
     */
    public KKDataBean getUserMainAccount() {
        // The stored login is a JSON string under "SAVE_USER_KEY"; when nothing is stored, the
        // empty default comes back and the method returns null.
        String jsonData = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonData, KKDataBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        super.onDestroy();
    }

    /**
     * The empty body never calls super, so a back press neither closes the activity nor reaches
     * the default handling.
     */
    @Override
    public void onBackPressed() {
    }
}
