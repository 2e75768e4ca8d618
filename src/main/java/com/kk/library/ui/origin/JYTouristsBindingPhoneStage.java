/*
 * Lets a guest account bind a phone number. The user asks for a verification code, then fills in
 * phone, code, password, real name and ID card, and submits. The get-code tap checks the phone,
 * starts a 60-second countdown on the shared static timer and posts the code request; a failed
 * code request cancels the countdown. The bind tap runs checkIsvalid and the agreement check, then
 * posts the bind request with automatic retries, and on success logs in with the new phone and
 * password. The userid and isUserAgreement arguments are read in onCreateView, so they must be set
 * before the view is created.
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
import android.widget.TextView;

import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;

import org.json.JSONObject;

public class JYTouristsBindingPhoneStage extends KKStage {
    public String TAG = JYTouristsBindingPhoneStage.class.getSimpleName();
    /**
     * Tracks the agreement box state, checked whenever the stage opens agreed. Each tap on the
     * agreement button flips it, and binding needs it checked.
     */
    public Boolean isEnabled = true;
    public EditText jyEtTouristsBindingPhone, jyEtTouristsBindingPhoneVerificationCode, jyEtTouristsBindingPhonePwd,
            jyEtTouristsBindingPhoneUsername, jyEtTouristsBindingPhoneIdCard;
    public TextView jyTxObtainTouristsBindingPhoneVerificationCode;
    public String userid, username;
    /**
     * Static, so one timer is shared by every instance of this stage. Each get-code tap replaces
     * it with a new timer, and both onDestroy and the code-request failure path cancel whichever
     * timer it holds at that moment.
     */
    public static VerificationCodeTimer countDownTimer;
    /**
     * Countdown length in milliseconds. With the 1000 ms tick interval passed in
     * obtainRegisteredVerificationCode, this is a 60-second wait before another code can be
     * requested.
     */
    public static final int VERIFICATION_CODE_COUNT_DOWN_TIME = 60000;
    /**
     * Attempts left for the bind request. With 3, a bind makes the first request plus up to two
     * automatic retries. Each tap on the bind button resets it.
     */
    public int isRequestFail = 3;

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        // isUserAgreement must be present, because the checks below call equals on it and a
        // missing key gives null.
        String isUserAgreement = this.getArguments().getString("isUserAgreement");
        userid = this.getArguments().getString("userid");
        username = this.getArguments().getString("username");
        View rootView = inflater.inflate(KKR.layout.jy_tourists_binding_phone_stage_layout, null);
        // All four back and close controls do the same thing: they return to the login stage
        // through the hosting activity. The cast means this stage only works inside
        // KKOriginalLoginActivity.
        rootView.findViewById(KKR.id.jy_ll_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        rootView.findViewById(KKR.id.jy_iv_returns).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        rootView.findViewById(KKR.id.jy_ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        rootView.findViewById(KKR.id.jy_iv_closes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        jyEtTouristsBindingPhone = rootView.findViewById(KKR.id.jy_et_tourists_binding_phone);
        jyTxObtainTouristsBindingPhoneVerificationCode = rootView.findViewById(KKR.id.jy_tx_obtain_tourists_binding_phone_verification_code);
        jyTxObtainTouristsBindingPhoneVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is accepted only if it is non-empty after trimming, at least 6
                // characters long and matched by KKRegularUtils.matchValue, which is the same
                // phone rule checkIsvalid applies. Otherwise a prompt is shown and no request is
                // sent.
                if (TextUtils.isEmpty(jyEtTouristsBindingPhone.getText().toString().trim()) ||
                        jyEtTouristsBindingPhone.getText().toString().trim().length() < 6 ||
                        !KKRegularUtils.matchValue(jyEtTouristsBindingPhone.getText().toString().trim())) {
                    showMessage("请输入手机号");
                    return;
                }
                obtainRegisteredVerificationCode();
            }
        });
        jyEtTouristsBindingPhoneVerificationCode = rootView.findViewById(KKR.id.jy_et_tourists_binding_phone_verification_code);
        jyEtTouristsBindingPhonePwd = rootView.findViewById(KKR.id.jy_et_tourists_binding_phone_pwd);
        final Button jyBtnTouristsBindingPhoneUserAgreement = rootView.findViewById(KKR.id.jy_btn_tourists_binding_phone_user_agreement);
        // Only the exact value isUserAgreement marks the box as checked. For any other value the
        // button keeps its layout background and isEnabled stays true, yet taps on this button and
        // on bind only show the read-the-agreement toast.
        if (isUserAgreement.equals("isUserAgreement")) {
            jyBtnTouristsBindingPhoneUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
            jyBtnTouristsBindingPhoneUserAgreement.setEnabled(true);
            isEnabled = true;
        }
        jyBtnTouristsBindingPhoneUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserAgreement.equals("isUserAgreement")) {
                    // The drawable is chosen from isEnabled before it is flipped. If isEnabled is
                    // true the box was checked, so the unchecked image is posted and isEnabled
                    // then becomes false; the next tap does the reverse.
                    KKGameSdkPlatform.post2MainThread(
                            isEnabled ?
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            jyBtnTouristsBindingPhoneUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_user_agreement);
                                        }
                                    } :
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            jyBtnTouristsBindingPhoneUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
                                        }
                                    }
                    );
                    isEnabled = !isEnabled;
                } else {
                    KKGameSdkController.getInstance().showToast("请先阅读用户协议");
                }
            }
        });
        rootView.findViewById(KKR.id.jy_tv_tourists_binding_phone_user_agreement_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Names this stage as the origin in the bundle given to the agreement details
                // stage.
                bundle.putString("jumpPage", "jyTouristsBindingPhoneStage");
                ((KKOriginalLoginActivity) getActivity()).toJYUserAgreementDetailsStage(bundle);
            }
        });
        jyEtTouristsBindingPhoneUsername = rootView.findViewById(KKR.id.jy_et_tourists_binding_phone_username);
        final ImageView jyIvTouristsBindingPhoneAccountClear = rootView.findViewById(KKR.id.jy_iv_tourists_binding_phone_account_clear);
        jyIvTouristsBindingPhoneAccountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the real-name field and hides its own clear icon.
                jyEtTouristsBindingPhoneUsername.setText("");
                jyIvTouristsBindingPhoneAccountClear.setVisibility(View.GONE);
            }
        });
        jyEtTouristsBindingPhoneIdCard = rootView.findViewById(KKR.id.jy_et_tourists_binding_phone_id_card);
        final ImageView jyIvTouristsBindingPhoneIdClear = rootView.findViewById(KKR.id.jy_iv_tourists_binding_phone_id_clear);
        jyIvTouristsBindingPhoneIdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jyEtTouristsBindingPhoneIdCard.setText("");
                jyIvTouristsBindingPhoneIdClear.setVisibility(View.GONE);
            }
        });

        rootView.findViewById(KKR.id.jy_btn_tourists_binding_phone_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only phone, code and password are validated here. Real name and ID card are sent
                // as typed, even when empty.
                if (
                        checkIsvalid(
                                jyEtTouristsBindingPhone.getText().toString().trim(),
                                jyEtTouristsBindingPhonePwd.getText().toString().trim(),
                                jyEtTouristsBindingPhoneVerificationCode.getText().toString().trim())
                ) {
                    // Both conditions must hold: the stage was opened with the agreement flag, and
                    // the box is still checked. Unchecking the box blocks binding with the
                    // read-the-agreement toast.
                    if (isUserAgreement.equals("isUserAgreement") && isEnabled) {
                        isRequestFail = 3;
                        touristsBindingPhone();
                    } else {
                        KKGameSdkController.getInstance().showToast("请先阅读用户协议");
                    }
                }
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
        // The timer is static, so this cancels whichever timer is current. Without this, a running
        // CountDownTimer would keep ticking and writing to this stage's label after the stage is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        KLog.i("KKLoginStage", "onDetach");
        super.onDetach();
    }

    /**
     * Drives the get-code label. Each tick disables the label and shows the whole seconds left,
     * and onFinish re-enables it with its original text.
     */
    public class VerificationCodeTimer extends CountDownTimer {
        public VerificationCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            jyTxObtainTouristsBindingPhoneVerificationCode.setEnabled(true);
            jyTxObtainTouristsBindingPhoneVerificationCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            KLog.d("JYPhoneRegisteredStage", "onTick " + millisUntilFinished);
            jyTxObtainTouristsBindingPhoneVerificationCode.setEnabled(false);
            // Integer division truncates, so 59999 ms left shows as 59s.
            jyTxObtainTouristsBindingPhoneVerificationCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Checks the fields in a fixed order (phone, then code, then password) and reports only the
     * first failure. For example, a valid phone with the code 12345 stops at the code check, even
     * if the password is also wrong.
     */
    public boolean checkIsvalid(String phone, String pwd, String verificationCode) {
        String message = null;
        if (!TextUtils.isEmpty(phone) && phone.length() >= 6 && KKRegularUtils.matchValue(phone)) {
            // The code must be exactly 6 characters long and must pass KKRegularUtils.verifyCode.
            if (TextUtils.isEmpty(verificationCode) || verificationCode.length() != 6 || !KKRegularUtils.verifyCode(verificationCode)) {
                message = "请输入正确的验证码";
            } else if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6 && KKRegularUtils.matchValue(pwd)) {
                return true;
            } else {
                message = "密码只支持字母和数字，最少6位";
            }
        } else {
            message = "请输入手机号输";
        }
        // Reached on every failure path, so the user always sees a message when false is returned.
        showMessage(message);
        return false;
    }

    /**
     * The countdown starts on the main thread before the request is built. If the URL is empty,
     * the method returns before starting it.
     */
    public void obtainRegisteredVerificationCode() {
        String requestUrl = KKRequestUtils.ins().getUfpUrl("gc");
        if (TextUtils.isEmpty(requestUrl)) return;
        // Posted to the main thread so the timer is created there and its tick callbacks can
        // update the label. The network request below is built without waiting for this post to
        // run.
        KKGameSdkController.getInstance().post2MainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer = new VerificationCodeTimer(VERIFICATION_CODE_COUNT_DOWN_TIME, 1000);
                        countDownTimer.start();
                    }
                }
        );
        KLog.i(TAG, "获取验证码...");
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", jyEtTouristsBindingPhone.getText().toString().trim());
        paramsMap.put("type", "2");

        // The success callback does nothing, so after a successful request the countdown simply
        // runs until it finishes.
        JYCommOKHttpRequest commHttpRequest = new JYCommOKHttpRequest(requestUrl, "POST", true, paramsMap) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject obj, String msg) {
                // Shows msg and code joined with no separator.
                KKGameSdkController.getInstance().showToast(msg + code);
                // Cancels the countdown and restores the label on the main thread, so the user can
                // ask for a code again right away.
                KKGameSdkController.getInstance().post2MainThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                countDownTimer.cancel();
                                jyTxObtainTouristsBindingPhoneVerificationCode.setEnabled(true);
                                jyTxObtainTouristsBindingPhoneVerificationCode.setText("获取验证码");
                            }
                        }
                );
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject object) {
            }
        };
        commHttpRequest.connect();
    }

    /**
     * Sends the uid from the arguments plus the trimmed form fields. An empty URL returns with no
     * request and no message.
     */
    public void touristsBindingPhone() {
        String requestUrl = KKRequestUtils.ins().getUfpUrl("tur");
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("uid", userid);
        paramsMap.put("pwd", jyEtTouristsBindingPhonePwd.getText().toString().trim());
        paramsMap.put("phone", jyEtTouristsBindingPhone.getText().toString().trim());
        paramsMap.put("idcard", jyEtTouristsBindingPhoneIdCard.getText().toString().trim());
        paramsMap.put("realname", jyEtTouristsBindingPhoneUsername.getText().toString().trim());
        paramsMap.put("vericode", jyEtTouristsBindingPhoneVerificationCode.getText().toString().trim());
        JYCommOKHttpRequest commOKHttpRequest = new JYCommOKHttpRequest(requestUrl, "POST", true, paramsMap) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject obj, String msg) {
                // Traces the retry count from the reset value of 3: the first failure leaves 2 and
                // retries, the second leaves 1 and retries, and the third leaves 0 and shows the
                // error.
                isRequestFail--;
                if (isRequestFail <= 0) {
                    KKGameSdkController.getInstance().showToast(msg + code);
                } else {
                    // A retry is a recursive call that rebuilds the request from the fields'
                    // current values, so any edits made in between are sent.
                    touristsBindingPhone();
                }
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject object) {
                // Reads phone and password from the fields again rather than reusing the values
                // that were sent. The value sj is passed as given.
                requestLogin(jyEtTouristsBindingPhone.getText().toString().trim(),
                        jyEtTouristsBindingPhonePwd.getText().toString().trim(),
                        "sj");
            }
        };
        commOKHttpRequest.connect();
    }
}
