/*
 * Prompts a guest to complete their account. The close control is hidden, and the one button opens
 * phone registration with the guest's userid and username, the agreement flag, source bd and
 * jumpPage JYTouristsLoginStage.
 */
package com.kk.library.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.library.utils.KKR;
import com.kk.library.utils.KLog;

public class JYTouristsPerfectInformationStage extends KKStage {
    public String TAG = JYTouristsPerfectInformationStage.class.getSimpleName();
    public String userid, username;

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        userid = this.getArguments().getString("userid");
        username = this.getArguments().getString("username");
        View rootView = inflater.inflate(KKR.layout.jy_tourists_perfect_information_layout,null);
        // With the close control gone, the button is the only action this layout leaves visible
        // for moving on.
        rootView.findViewById(KKR.id.jy_ll_close).setVisibility(View.GONE);
        rootView.findViewById(KKR.id.jy_btn_tourists_perfect_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same keys and values that JYTouristsLoginStage's register button sends,
                // so registration receives identical input from either screen.
                Bundle bundle = new Bundle();
                bundle.putString("jumpPage","JYTouristsLoginStage");
                bundle.putString("isUserAgreement", "isUserAgreement");
                bundle.putString("username", username);
                bundle.putString("source", "bd");
                bundle.putString("userid", userid);
                ((KKOriginalLoginActivity)getActivity()).toJYPhoneRegistered(bundle);
            }
        });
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
}
