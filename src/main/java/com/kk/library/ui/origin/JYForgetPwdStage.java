/*
 * Drives the forgot-password screen. The user types a phone number, asks for a verification code,
 * then submits that code with a new password. Requesting a code starts a 60-second countdown on
 * the code label before the "gc" request is sent, and a failed request cancels it and restores the
 * label. Submitting runs checkAccountIsvalid and, only if it passes, posts the phone, new password
 * and code to the "cfpc" address, returning to login on success. Every back, close and destroy
 * path cancels the countdown.
 */
package com.kk.library.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class JYForgetPwdStage extends KKStage {

    public String TAG = "JYForgetPwdStage";

    /**
     * Countdown length in milliseconds: 60 * 1000 = 60000, so the label counts down in whole
     * seconds from about 60.
     */
    public static final int VERIFICATION_CODE_COUNT_DOWN_TIME = 60 * 1000;
    /**
     * Static, so one timer is shared by every instance of this stage. It stays null until the
     * first code request, which is why each exit path checks for null before cancelling.
     */
    public static VerificationCodeTimer countDownTimer;
    public EditText jyEtForgetPwdUaername;
    public EditText jyEtForgetPwd;
    public EditText jyEtForgePwdVerificationCode;
    public TextView jyTvObtainForgetPwdVerificationCode;

    /**
     * Drives the code label: each tick keeps it disabled and shows the whole seconds left, and the
     * finish restores the clickable prompt.
     */
    public class VerificationCodeTimer extends CountDownTimer {
        public VerificationCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enabling here is what lets the user request another code once the full countdown
            // has elapsed.
            jyTvObtainForgetPwdVerificationCode.setEnabled(true);
            jyTvObtainForgetPwdVerificationCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            KLog.d("JYPhoneRegisteredStage", "onTick " + millisUntilFinished);
            jyTvObtainForgetPwdVerificationCode.setEnabled(false);
            // Integer division drops the fraction, e.g. 42750 ms left shows "42s".
            jyTvObtainForgetPwdVerificationCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        View view = inflater.inflate(KKR.layout.jy_forget_pwd_stage_layout, null);
        // The return row and return icon both log the back event, cancel the countdown and go to
        // login. The close row and icon below do the same without logging.
        LinearLayout jly_ll_return = view.findViewById(KKR.id.jy_ll_return);
        jly_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.FindpsdViewBack, "");
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        ImageView jy_iv_return = view.findViewById(KKR.id.jy_iv_returns);
        jy_iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.FindpsdViewBack, "");
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        LinearLayout jy_ll_close = view.findViewById(KKR.id.jy_ll_close);
        jy_ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        ImageView jy_iv_close = view.findViewById(KKR.id.jy_iv_closes);
        jy_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        jyEtForgetPwdUaername = view.findViewById(KKR.id.jy_et_forget_pwd_username);
        jyEtForgePwdVerificationCode = view.findViewById(KKR.id.jy_et_forget_pwd_verification_code);
        jyEtForgetPwd = view.findViewById(KKR.id.jy_et_forget_pwd);
        jyTvObtainForgetPwdVerificationCode = view.findViewById(KKR.id.jy_tv_obtain_forget_pwd_verification_code);
        jyTvObtainForgetPwdVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same phone rule as the first check in checkAccountIsvalid: the
                // trimmed text must be non-empty, at least 6 characters and accepted by
                // KKRegularUtils.matchValue. Otherwise no code is requested and no countdown
                // starts.
                if(TextUtils.isEmpty( jyEtForgetPwdUaername.getText().toString().trim())
                        || !(jyEtForgetPwdUaername.getText().toString().trim().length() >= 6)
                        || !(KKRegularUtils.matchValue(jyEtForgetPwdUaername.getText().toString().trim()))) {
                    showMessage("请输入手机号");
                    return;
                }
                obtainForgetPwddVerificationCode();
            }
        });
        Button jy_btn_forget_pwd_success = view.findViewById(KKR.id.jy_btn_forget_pwd_success);
        jy_btn_forget_pwd_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.FindpsdviewUpdate, "");
                // Fields are trimmed before validation. retrievePwd then reads and trims the same
                // fields again when building the request.
                if(checkAccountIsvalid(jyEtForgetPwdUaername.getText().toString().trim(), jyEtForgetPwd.getText().toString().trim(), jyEtForgePwdVerificationCode.getText().toString().trim())) {
                    retrievePwd();
                }
            }
        });

        TextView jy_tv_forget_pwd_customer_service = view.findViewById(KKR.id.jy_tv_forget_pwd_customer_service);
        jy_tv_forget_pwd_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KKOriginalLoginActivity) getActivity()).toJYCustomerServiceStage();
            }
        });
        // The view-shown event is logged each time the view is created, after all listeners are
        // attached.
        KKGameSdkPlatform.eventTracking(getContext(), KKTrack.FindpsdView, "");
        return view;
    }

    private void retrievePwd() {
        // An empty address ends the submit silently, with no message to the user.
        String url = KKRequestUtils.ins().getUfpUrl("cfpc");
        if(TextUtils.isEmpty(url)){
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // The keys phone, newpwd and verifycode form the request body, and their values are read
        // from the fields at submit time.
        map.put("phone", jyEtForgetPwdUaername.getText().toString().trim());
        map.put("newpwd", jyEtForgetPwd.getText().toString().trim());
        map.put("verifycode", jyEtForgePwdVerificationCode.getText().toString().trim());
        JYCommOKHttpRequest jyCommOKHttpRequest = new JYCommOKHttpRequest(url, "POST", true, map) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject data, String msg) {
                // The toast shows the message with the code appended directly after it.
                KKGameSdkController.getInstance().showToast(msg + code);
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject responseJson) {
                // On success the stage returns to the login page. The timer is cancelled when the
                // stage is destroyed.
                KKGameSdkController.getInstance().showToast("找回密码成功");
                ((KKOriginalLoginActivity) JYForgetPwdStage.this.getActivity()).toJYLogin();
            }
        };
        jyCommOKHttpRequest.connect();
    }

    /**
     * Checks phone, then code, then password, and stops at the first failure, showing its message
     * and returning false. For example, a valid phone with the 5-character code "12345" fails the
     * code length check, and the password is never examined.
     */
    public boolean checkAccountIsvalid(String account, String pwd, String code) {

        if(TextUtils.isEmpty(account) || !(account.length() >= 6) || !(KKRegularUtils.matchValue(account))) {
            showMessage("请输入手机号");
            return false;
        }
        // The code must be exactly 6 characters and must also pass KKRegularUtils.verifyCode.
        if(TextUtils.isEmpty(code) || !(code.length() == 6) || !(KKRegularUtils.verifyCode(code))) {
            showMessage("请输入正确的验证码");
            return false;
        }
        // The password uses the same minimum length and matchValue rule as the phone.
        if(TextUtils.isEmpty(pwd) || !(pwd.length() >= 6) || !(KKRegularUtils.matchValue(pwd))) {
            showMessage("密码只支持字母和数字，最少6位");
            return false;
        }
        return true;
    }

    private void obtainForgetPwddVerificationCode() {
        // If no address is available, this returns before the timer starts, so the label stays
        // clickable.
        String url = KKRequestUtils.ins().getUfpUrl("gc");
        if(TextUtils.isEmpty(url)){
            return;
        }
        // The countdown starts as soon as the request is issued, not when the server answers, so
        // the label is disabled while the request is in flight.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                countDownTimer = new VerificationCodeTimer(VERIFICATION_CODE_COUNT_DOWN_TIME, 1000);
                countDownTimer.start();
            }
        });

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", jyEtForgetPwdUaername.getText().toString().trim());
        map.put("type", "3");
        JYCommOKHttpRequest jyCommOKHttpRequest = new JYCommOKHttpRequest(url, "POST", true, map) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject data, String msg) {
                KKGameSdkController.getInstance().showToast(msg + code);
                // Timer and label changes are posted to the main thread, like the start above.
                // Resetting the label mirrors onFinish, so the user can retry at once instead of
                // waiting out the countdown.
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer.cancel();
                        jyTvObtainForgetPwdVerificationCode.setEnabled(true);
                        jyTvObtainForgetPwdVerificationCode.setText("获取验证码");
                    }
                });
            }

            // On success nothing changes, and the countdown keeps running until it finishes or the
            // stage exits.
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject responseJson) {

            }
        };
        jyCommOKHttpRequest.connect();
    }

    @Override
    public void clear() {
        // Empties the phone, code and password fields, leaving the countdown and label as they
        // are.
        jyEtForgetPwdUaername.setText("");
        jyEtForgePwdVerificationCode.setText("");
        jyEtForgetPwd.setText("");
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
        // Cancelling here stops onTick from writing to the label of a destroyed view.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
