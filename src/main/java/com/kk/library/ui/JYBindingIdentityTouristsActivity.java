/*
 * A real-name form that logs a view-tracking event when opened, then submits the name, the ID card
 * number and the stored main account's user id. Outcomes go to the SDK event manager as
 * PaymentEvent values: 3 when no account is stored or the request fails, and 6 on success, after
 * which the screen shows a toast and closes. The back key is ignored, so in the code shown, a
 * successful request is what finishes this screen.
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
import java.util.Map;

import org.json.JSONObject;

/**
 * 游客实名认证
 */
public class JYBindingIdentityTouristsActivity extends Activity {

    public String TAG = "JYBindingIdentityTouristsActivity";

    public String userid;
    public String pwd;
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

        // The view is tracked once each time the activity is created, before any input.
        KKGameSdkPlatform.eventTracking(JYBindingIdentityTouristsActivity.this, KKTrack.TpayviewRealnameView, "");
        Intent intent = getIntent();
        // These three extras are kept in fields, but the request below takes its uid from the
        // stored main account, not from this userid.
        userid = intent.getStringExtra("userid");
        pwd = intent.getStringExtra("pwd");
        username = intent.getStringExtra("username");


        //姓名
        jyEtBindingIdentityUsername = (EditText) findViewById(KKR.id.jy_et_binding_identity_username);
        //身份证号
        jyEtBindingIdentityId = (EditText) findViewById(KKR.id.jy_et_binding_identity_id);

        ImageView ivAccountClear = (ImageView) findViewById(KKR.id.jy_iv_binding_identity_account_clear);
        ivAccountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon empties only the name field; the ID card field keeps its text.
                jyEtBindingIdentityUsername.setText("");
            }
        });

        Button jyBtnBindingIdentitySuccess = (Button) findViewById(KKR.id.jy_btn_binding_identity_success);
        jyBtnBindingIdentitySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check(jyEtBindingIdentityUsername.getText().toString().trim(), jyEtBindingIdentityId.getText().toString().trim())) {
                    bindingIdentity();
                }
                KKGameSdkPlatform.eventTracking(JYBindingIdentityTouristsActivity.this, KKTrack.TpayviewRealnameviewSuccessview, "");

            }
        });


    }

    public void bindingIdentity() {
        //实名认证
        String requestUrl = KKRequestUtils.ins().getUfpUrl("df");

        // An empty URL ends the call without a toast or a PaymentEvent, so listeners get no result
        // and the form stays open.
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        final KKDataBean kkDataBean = getUserMainAccount();
        if (kkDataBean == null) {
            KKGameSdkController.getInstance().showToast("请先登录");
            // A missing account sends the same PaymentEvent (3, null, "") as a failed request, so
            // listeners cannot tell the two apart from the event alone.
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null, ""));
            return;
        }
        map.put("uid", kkDataBean.getUserid());
        map.put("realname", jyEtBindingIdentityUsername.getText().toString().trim());
        map.put("idcard", jyEtBindingIdentityId.getText().toString().trim());
        JYCommOKHttpRequest request = new JYCommOKHttpRequest(requestUrl, "POST", true, map) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, final String desc) {

                KKGameSdkController.getInstance().showToast(desc + code);
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null, ""));
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) {
                // The success event is dispatched before the toast and finish, with 6 and the same
                // null and empty arguments as the failure events.
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(6, null, ""));

                KKGameSdkController.getInstance().showToast("完善信息成功");
                JYBindingIdentityTouristsActivity.this.finish();
            }
        };

        request.connect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty override that skips super swallows the back key, so the user cannot dismiss the
     * form this way.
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
        // Returns null both when nothing is stored and when Gson cannot parse the stored JSON;
        // bindingIdentity treats either case as not logged in.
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
