/*
 * Shows the guest login screen for the userid passed in its arguments. The login button posts a
 * guest login request, and the register button sends the guest to phone registration with the
 * agreement flag, source bd and the guest's ids. Every button tap, and each time the view is
 * created, records a tracking event first. On success the response is parsed, saved, its userid is
 * registered with XGPushManager, the SDK is told of the login and the stage exits. On failure the
 * error is shown in a toast and reported as a login failure.
 */
package com.kk.library.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KLog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JYTouristsLoginStage extends KKStage {
    public String TAG = JYTouristsLoginStage.class.getSimpleName();
    public String userid, username;
    public int isRequestFail = 3;
    public KKDataBean dataBean;

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        userid = this.getArguments().getString("userid");
        username = this.getArguments().getString("username");
        View rootView = inflater.inflate(KKR.layout.jy_tourists_login_stage_layout, null);
        rootView.findViewById(KKR.id.jy_ll_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and close both record the same back event before returning to the login
                // stage.
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.TloginviewBack, "");
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        rootView.findViewById(KKR.id.jy_ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.TloginviewBack, "");
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        rootView.findViewById(KKR.id.jy_btn_tourists_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.TloginviewLogin, "");
                touristsLoginRequest();
            }
        });
        rootView.findViewById(KKR.id.jy_btn_tourists_to_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.TloginviewReg, "");
                Bundle bundle = new Bundle();
                bundle.putString("jumpPage", "JYTouristsLoginStage");
                bundle.putString("isUserAgreement", "isUserAgreement");
                bundle.putString("userid", userid);
                bundle.putString("username", username);
                // Builds the same bundle keys and values as the perfect-information stage's
                // button.
                bundle.putString("source", "bd");
                ((KKOriginalLoginActivity) getActivity()).toJYPhoneRegistered(bundle);
            }
        });
        // Recorded every time the view is created, after all the listeners are set.
        KKGameSdkPlatform.eventTracking(getContext(), KKTrack.TloginView, "");
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clear() {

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

    public void touristsLoginRequest() {
        KLog.i(TAG, "正在登录...");
        String requestUrl = KKRequestUtils.ins().getUfpUrl("tul");
        // An empty URL returns quietly, with no toast and no failure notice.
        if (TextUtils.isEmpty(requestUrl)) return;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", userid);
        // The guest is identified only by uid; is_tourist is sent as a fixed value.
        paramsMap.put("is_tourist", "1");

        JYCommOKHttpRequest commHttpRequest = new JYCommOKHttpRequest(requestUrl, "POST", true, paramsMap) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject obj, String msg) {
                KKGameSdkController.getInstance().showToast(msg + code);
                // Login failure is reported with the message only. The toast also shows the code.
                KKGameSdkPlatform.notifytLoginFailed(msg);
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject object) throws JSONException {
                // Gson maps the whole response JSON onto KKDataBean, and saveAccount stores it
                // before anything else.
                KKDataBean bean = new Gson().fromJson(object.toString(), KKDataBean.class);
                saveAccount(bean);
                // getString throws JSONException if userid is missing. By then saveAccount has
                // already run, and the exception leaves this callback before success is reported.
                XGPushManager.upsertAccounts(getContext(), object.getString("userid"), XGPushManager.AccountType.UNKNOWN.getValue(), new XGIOperateCallback() {
                    // The push registration result is only logged; neither callback changes the
                    // login flow.
                    @Override
                    public void onSuccess(Object data, int flag) {
                        KLog.i("XGPushManager", "XGPushManager onSuccess" + flag);

                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        KLog.i("XGPushManager", "XGPushManager onFail " + errCode);
                    }
                });
                KKGameSdkPlatform.notifytLoginSuccess(bean);
                // Exiting comes last, after the account is saved and success is reported.
                requestExit(false);
            }
        };
        commHttpRequest.connect();
    }
}
