/*
 * Shows the identity-verification failure screen and sends the user back to the identity binding
 * stage. At creation it reads the jsonData, phone and pwd arguments. The return row, close row and
 * retry button each copy these into one Bundle before calling toJYBindingIdentityStage, so every
 * exit carries the same data forward. Creating the view logs the real-name failure event.
 */
package com.kk.library.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kk.library.KKGameSdkPlatform;
import com.kk.library.model.KKTrack;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KLog;

/**
 * 身份认证失败，跳转身份验证页面
 */
public class JYIdentityAuthenticationFailedStage extends KKStage {

    public String TAG = "JYIdentityAuthenticationFailedStage";

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        // getArguments() must be non-null here. A missing key yields null, which is then passed on
        // unchanged.
        final String jsonData = getArguments().getString("jsonData");
        final String phone = getArguments().getString("phone");
        final String pwd = getArguments().getString("pwd");

        // One Bundle is shared by all three listeners. putString overwrites the same three keys,
        // so repeated clicks send identical contents.
        final Bundle map = new Bundle();

        View view = inflater.inflate(KKR.layout.jy_identity_authentication_failed_stage_layout, null);
        LinearLayout jly_ll_return = view.findViewById(KKR.id.jy_ll_return);
        jly_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.putString("jsonData", jsonData);
                map.putString("phone", phone);
                map.putString("pwd", pwd);
                ((KKOriginalLoginActivity) getActivity()).toJYBindingIdentityStage(map);
            }
        });
        // Close does not end the flow; it leads to the binding stage exactly like return.
        LinearLayout jy_ll_close = view.findViewById(KKR.id.jy_ll_close);
        jy_ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.putString("jsonData", jsonData);
                map.putString("phone", phone);
                map.putString("pwd", pwd);
                ((KKOriginalLoginActivity) getActivity()).toJYBindingIdentityStage(map);
            }
        });
        Button jy_btn_identity_authentication_failed = view.findViewById(KKR.id.jy_btn_identity_authentication_failed);
        jy_btn_identity_authentication_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.putString("jsonData", jsonData);
                map.putString("phone", phone);
                map.putString("pwd", pwd);
                ((KKOriginalLoginActivity) getActivity()).toJYBindingIdentityStage(map);
            }
        });
        KKGameSdkPlatform.eventTracking(getContext(), KKTrack.RealnameViewFailview, "");
        return view;
    }

    /**
     * There is nothing to reset, since this screen holds no input fields.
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
