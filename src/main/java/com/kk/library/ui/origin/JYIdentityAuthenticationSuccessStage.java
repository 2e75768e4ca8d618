/*
 * Shows the identity-verification success screen and lets the user log in with the phone and
 * password passed in as arguments. Its one button calls the inherited requestLogin with those
 * values. Creating the view logs the real-name success event.
 */
package com.kk.library.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kk.library.KKGameSdkPlatform;
import com.kk.library.model.KKTrack;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KLog;

/**
 * 身份认证成功，点击后登录
 */
public class JYIdentityAuthenticationSuccessStage extends KKStage {

    public String TAG = "JYIdentityAuthenticationSuccessStage";

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");

        // Arguments must be present. pwd and phone are captured once here and reused on every
        // button press.
        Bundle bundle = getArguments();
        final String pwd = bundle.getString("pwd");
        final String phone = bundle.getString("phone");
        View view = inflater.inflate(KKR.layout.jy_identity_authentication_success_stage_layout, null);

        Button btn_identity_authentication_success = view.findViewById(KKR.id.jy_btn_identity_authentication_success);
        btn_identity_authentication_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fixed third argument "sj" is passed through to requestLogin as given.
                requestLogin(phone, pwd, "sj");
            }
        });
        KKGameSdkPlatform.eventTracking(getContext(), KKTrack.RealnameViewSuccessview, "");
        return view;
    }

    /**
     * There are no fields to reset on this screen.
     */
    @Override
    public void clear() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        KLog.i("KKLoginStage", "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        super.onDestroy();
    }

}
