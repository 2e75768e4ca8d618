/*
 * Login-flow stage, shown as a fragment under KKOriginalLoginActivity, that collects a real name
 * and an ID number. It posts them with the user id and phone number to the server URL looked up
 * under "df". Its arguments supply "jsonData" (a JSON object holding "userid"), "pwd" and "phone".
 * When the request returns, it hands a Bundle to the host activity, which moves to either the
 * authentication-failed or the authentication-succeeded stage. Tracking events record when the
 * view is shown and each tap on submit.
 */
package com.kk.library.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定实名
 **/
public class JYBindingIdentityStage extends KKStage {

    public String TAG = "JYBindingIdentityStage";

    public EditText jyEtBindingIdentityUsername;
    public EditText jyEtBindingIdentityId;

    public String jsonData, pwd, phone;
    public Bundle map;

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void clear() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must not be null; jsonData, pwd and phone are kept so they can be passed
        // on to the next stage.
        jsonData = getArguments().getString("jsonData");
        pwd = getArguments().getString("pwd");
        phone = getArguments().getString("phone");
        // A new Bundle is made each time the view is created, and both request callbacks reuse it.
        map = new Bundle();

        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        View v = inflater.inflate(KKR.layout.jy_binding_identity_stage_layout, null);

        jyEtBindingIdentityUsername = v.findViewById(KKR.id.jy_et_binding_identity_username);
        jyEtBindingIdentityId = v.findViewById(KKR.id.jy_et_binding_identity_id);
        ImageView jyIvBindingIdentityAccountClear = v.findViewById(KKR.id.jy_iv_binding_identity_account_clear);
        jyIvBindingIdentityAccountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jyEtBindingIdentityUsername.setText("");
            }
        });

        Button jyBtnBindingIdentitySuccess = v.findViewById(KKR.id.jy_btn_binding_identity_success);
        jyBtnBindingIdentitySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracked before validation, so it counts every tap, including taps that check
                // rejects.
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.RealnameviewNext, "");
                if (check(jyEtBindingIdentityUsername.getText().toString().trim(),
                        jyEtBindingIdentityId.getText().toString().trim())) {
                    bindingIdentity();
                }

            }
        });
        KKGameSdkPlatform.eventTracking(getContext(), KKTrack.RealnameView, "");
        return v;
    }

    /**
     * Stops at the first empty field, checking the name first, so showMessage reports only that
     * one field.
     */
    public boolean check(String realname, String idcard) {
        if (TextUtils.isEmpty(realname)) {
            showMessage("请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(idcard)) {
            showMessage("请输入身份证");
            return false;
        }
        return true;
    }

    public void bindingIdentity() {
        String url = KKRequestUtils.ins().getUfpUrl("df");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // jsonData must parse as a JSON object with a "userid" string; if parsing fails or the
            // key is missing, the JSONException is caught below and no request is sent.
            JSONObject jsonObject = new JSONObject(jsonData);
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", jsonObject.getString("userid"));
            params.put("phone", phone);
            params.put("realname", jyEtBindingIdentityUsername.getText().toString().trim());
            params.put("idcard", jyEtBindingIdentityId.getText().toString().trim());
            JYCommOKHttpRequest commOKHttpRequest = new JYCommOKHttpRequest(url, "POST", true, params) {
                @Override
                public void onCommOKHttpRequestFailed(final String code, final JSONObject data, final String msg) {
                    // The toast shows the message followed directly by the code, with no
                    // separator, and then the failed stage gets jsonData, phone and pwd.
                    KKGameSdkController.getInstance().showToast(msg + code);
                    //身份证认证失败
                    map.putString("jsonData", jsonData);
                    map.putString("phone", phone);
                    map.putString("pwd", pwd);
                    ((KKOriginalLoginActivity) getActivity()).toJYIdentityAuthenticationFailedStage(map);

                }

                // The success stage gets only pwd and phone. Both callbacks cast getActivity() to
                // KKOriginalLoginActivity, which throws ClassCastException under any other host
                // activity.
                @Override
                public void onCommOKHttpRequestSuccess(final JSONObject data) {
                    //身份证认证成功
                    map.putString("pwd", pwd);
                    map.putString("phone", phone);
                    ((KKOriginalLoginActivity) getActivity()).toJYIdentityAuthenticationSuccessStage(map);
                }
            };
            commOKHttpRequest.connect();
        } catch (JSONException e) {
            e.printStackTrace();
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

    @Override
    public void onDetach() {
        KLog.i("KKLoginStage", "onDetach");
        super.onDetach();
    }
}
