/*
 * Drives the phone-number registration screen: it reads isUserAgreement, source and userid from
 * the fragment arguments, wires the back and close controls to return to the login stage, and lets
 * the user request a verification code and then submit phone, code and password. Requesting a code
 * starts a 60-second VerificationCodeTimer that keeps the request text disabled until the timer
 * finishes or the request fails. Submission must first pass checkAccountIsvalid, then either posts
 * to the "up" endpoint or, when the agreement flag is absent, routes to the agreement details
 * stage with the shared bundle. A successful registration saves the account, moves on to the
 * identity binding stage and may dispatch RemoveTouristsStateEvent.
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
import com.kk.library.event.RemoveTouristsStateEvent;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册页面
 */
public class JYPhoneRegisteredStage extends KKStage {

    public String TAG = JYPhoneRegisteredStage.class.getSimpleName();

    @Override
    public String getTitle() {
        return "";
    }


    public EditText jyEtPhoneRegistered;

    public EditText jyEtRegisteredVerificationCode;

    public EditText jyEtRegisteredPwd;

    public Button jyIvUserAgreement;//协议按钮

    public Button jyBtnPhoneRegisteredSuccess;//注册提交按钮

    public TextView jyTxObtainRegisteredVerificationCode;

    public Bundle bundle;

    public String isUserAgreement;

    public String source;

    /**
     * Flipped on every agreement button click while the agreement flag is set; true means the
     * submit button is currently enabled, so the next click disables it.
     */
    public Boolean isEnabled = true;//协议按钮是否选中

    /**
     * A new timer is created on each code request, and it is cancelled on leaving the screen, on
     * request failure and in onDestroy; it stays null until the first request.
     */
    public VerificationCodeTimer countDownTimer;

    /**
     * Total countdown in milliseconds, ticked every 1000 ms by obtainRegisteredVerificationCode.
     */
    public int VERIFICATION_CODE_COUNT_DOWN_TIME = 60000;

    public String userid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        // Only the exact value "isUserAgreement" counts as accepted; any other value sends
        // submission to the agreement details stage instead of registering.
        isUserAgreement = getArguments().getString("isUserAgreement");
        KLog.d(JYPhoneRegisteredStage.class.getSimpleName(), "onTick " + getArguments().getString("source"));
        source = getArguments().getString("source");
        userid = getArguments().getString("userid");
        // One bundle is reused by the agreement-details route and the binding-stage route, so keys
        // written on one path are still present when the other path passes it on.
        bundle = new Bundle();
        View _view = inflater.inflate(KKR.layout.jy_phone_registered_stage_layout, null);
        LinearLayout jyll_return = _view.findViewById(KKR.id.jy_ll_return);
        jyll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.PhoneregviewBack, "");
                // Cancelling here stops onTick and onFinish from changing this view's text after
                // the stage is left.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });

        ImageView jy_iv_returns = _view.findViewById(KKR.id.jy_iv_returns);
        jy_iv_returns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.PhoneregviewBack, "");
                if (countDownTimer != null)
                    countDownTimer.cancel();
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });

        LinearLayout jy_ll_close = _view.findViewById(KKR.id.jy_ll_close);
        jy_ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });

        ImageView jy_iv_closes = _view.findViewById(KKR.id.jy_iv_closes);
        jy_iv_closes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });

        jyEtPhoneRegistered = _view.findViewById(KKR.id.jy_et_phone_registered);
        jyEtRegisteredVerificationCode = _view.findViewById(KKR.id.jy_et_registered_verification_code);
        jyEtRegisteredPwd = _view.findViewById(KKR.id.jy_et_registered_pwd);
        jyTxObtainRegisteredVerificationCode = _view.findViewById(KKR.id.jy_tx_obtain_registered_verification_code);
        jyTxObtainRegisteredVerificationCode.setOnClickListener(new View.OnClickListener() {//获取验证码
            @Override
            public void onClick(View v) {
                // Same phone rule as checkAccountIsvalid: trimmed text of at least 6 characters
                // that passes KKRegularUtils.matchValue; otherwise no request is made and a prompt
                // is shown.
                if (!TextUtils.isEmpty(jyEtPhoneRegistered.getText().toString().trim()) && jyEtPhoneRegistered.getText().toString().trim().length() >= 6 && KKRegularUtils.matchValue(jyEtPhoneRegistered.getText().toString().trim()))
                    obtainRegisteredVerificationCode();//发送验证码到手机
                else
                    showMessage("请输入手机号");
            }
        });

        _view.findViewById(KKR.id.jy_tv_user_agreement_details).setOnClickListener(new View.OnClickListener() {//用户协议详情
            @Override
            public void onClick(View view) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.PhoneregviewUseragree, "");
                // Passes this stage's name as jumpPage, together with userid and source, to the
                // agreement details stage.
                bundle.putString("jumpPage", "jpPhoneRegisteredStage");
                bundle.putString("userid", userid);
                bundle.putString("source", source);
                ((KKOriginalLoginActivity) getActivity()).toJYUserAgreementDetailsStage(bundle);
            }
        });
        jyIvUserAgreement = _view.findViewById(KKR.id.jy_btn_user_agreement);
        jyBtnPhoneRegisteredSuccess = _view.findViewById(KKR.id.jy_btn_phone_registered_success);

        // When the agreement was already accepted, the screen starts with the checked icon and
        // both buttons enabled, which matches isEnabled starting as true.
        if (isUserAgreement.equals("isUserAgreement")) {
            jyIvUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
            jyIvUserAgreement.setEnabled(true);
            jyBtnPhoneRegisteredSuccess.setEnabled(true);
        }

        jyIvUserAgreement.setOnClickListener(new View.OnClickListener() {//用户协议按钮
            @Override
            public void onClick(View view) {
                // Without the accepted flag the toggle is refused with a toast, so the submit
                // button keeps its layout state.
                if (isUserAgreement.equals("isUserAgreement")) {
                    if (isEnabled) {
                        // Only the icon change is posted to the main thread; the submit button is
                        // updated directly, since click handlers already run on the main thread.
                        KKGameSdkPlatform.post2MainThread(new Runnable() {
                            @Override
                            public void run() {

                                jyIvUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_user_agreement);
                            }
                        });

                        jyBtnPhoneRegisteredSuccess.setEnabled(false);
                        jyBtnPhoneRegisteredSuccess.setBackgroundResource(KKR.drawable.jy_ic_btn_phone_registered_not_success);
                    } else {
                        KKGameSdkPlatform.post2MainThread(new Runnable() {
                            @Override
                            public void run() {
                                jyIvUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
                            }
                        });
                        jyBtnPhoneRegisteredSuccess.setEnabled(true);
                        jyBtnPhoneRegisteredSuccess.setBackgroundResource(KKR.drawable.jy_ic_btn_phone_registered_success);
                    }
                    // Flipped after the UI update, so the branch above always acts on the state
                    // from before this click.
                    isEnabled = !isEnabled;
                } else {
                    KKGameSdkController.getInstance().showToast("请先阅读用户协议");
                }
            }
        });

        jyBtnPhoneRegisteredSuccess.setOnClickListener(new View.OnClickListener() {//注册按钮
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.PhoneregviewNext, "");
                // Checks run in order phone, code, password; the first failure shows its message
                // and nothing is submitted.
                if (checkAccountIsvalid(jyEtPhoneRegistered.getText().toString().trim(), jyEtRegisteredPwd.getText().toString().trim(), jyEtRegisteredVerificationCode.getText().toString().trim())) {
                    if (isUserAgreement.equals("isUserAgreement"))
                        phoneRegistered();
                    else {
                        bundle.putString("jumpPage", "jpPhoneRegisteredStage");
                        bundle.putString("userid", userid);
                        bundle.putString("source", source);
                        ((KKOriginalLoginActivity) getActivity()).toJYUserAgreementDetailsStage(bundle);
                    }
                }
            }
        });

        KKGameSdkPlatform.eventTracking(getContext(), KKTrack.PhoneregView, "");
        return _view;
    }

    /**
     * Drives the label of the code-request text: each tick disables it and shows the whole seconds
     * left, and finishing re-enables it with the original prompt.
     */
    public class VerificationCodeTimer extends CountDownTimer {   // 倒计时 60秒

        public VerificationCodeTimer(long millisInFuture, long countDownInterval) {// 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            jyTxObtainRegisteredVerificationCode.setEnabled(true);
            jyTxObtainRegisteredVerificationCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {  // 计时过程显示,延时显示
            KLog.d(JYPhoneRegisteredStage.class.getSimpleName(), "onTick " + millisUntilFinished);
            jyTxObtainRegisteredVerificationCode.setEnabled(false);
            // Integer division truncates, e.g. 45800 ms left shows "45s".
            jyTxObtainRegisteredVerificationCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * 获取手机验证码
     */
    public void obtainRegisteredVerificationCode() {//获取验证码
        // An empty "gc" endpoint aborts before the timer starts, so the request text stays usable.
        String url = KKRequestUtils.ins().getUfpUrl("gc");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The timer starts before the request is sent, so further taps are blocked once the first
        // onTick disables the text, not by the network reply.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                countDownTimer = new VerificationCodeTimer(VERIFICATION_CODE_COUNT_DOWN_TIME, 1000); // 参数依次为总时长,和计时的时间间隔
                countDownTimer.start();  // 开始计时
            }
        });

        KLog.i(TAG, "获取验证码...");
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", jyEtPhoneRegistered.getText().toString().trim());//手机号
        // type is "2" when source is "bd" and "1" for any other source.
        params.put("type", source.equals("bd") ? "2" : "1");

        JYCommOKHttpRequest http = new JYCommOKHttpRequest(url, "POST", true, params) {
            // Success needs no action: the running countdown keeps the request text disabled until
            // it finishes.
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject response) {
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, String msg) {
                KKGameSdkController.getInstance().showToast(msg + code);
                // On failure the countdown is cancelled and the request text restored on the main
                // thread, so the user can retry without waiting the full 60 seconds.
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer.cancel();
                        jyTxObtainRegisteredVerificationCode.setEnabled(true);
                        jyTxObtainRegisteredVerificationCode.setText("获取验证码");
                    }
                });

            }
        };
        http.connect();//post请求 (获取验证码)
    }


    /**
     * 检测输入的信息是否合法
     * true:可以点击登录按钮
     */
    public boolean checkAccountIsvalid(String account, String pwd, String validCode) {

        String msg = "";
        // Phone and password share the matchValue rule and a minimum length of 6; the code must be
        // exactly 6 characters and pass verifyCode. E.g. a valid phone with a 5-character code
        // fails with the code message, and the password is never checked.
        if (TextUtils.isEmpty(account) || account.length() < 6 || !KKRegularUtils.matchValue(account)) {
            msg = "请输入手机号";
        } else if (TextUtils.isEmpty(validCode) || validCode.length() != 6 || !KKRegularUtils.verifyCode(validCode)) {
            msg = "请输入正确的验证码";
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || !KKRegularUtils.matchValue(pwd)) {
            msg = "密码只支持字母和数字，最少6位";
        } else
            return true;
        // Reached only on failure, and every failing branch above has already set msg.
        showMessage(msg);
        return false;
    }

    /**
     * 手机号码注册
     */
    public void phoneRegistered() {
        String url = KKRequestUtils.ins().getUfpUrl("up");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", jyEtPhoneRegistered.getText().toString().trim());//手机号
        params.put("pwd", jyEtRegisteredPwd.getText().toString().trim());//密码
        params.put("vericode", jyEtRegisteredVerificationCode.getText().toString().trim());//验证码
        // uid is sent only when source is "bd", taken from the userid argument.
        if (source.equals("bd"))
            params.put("uid", userid);
        JYCommOKHttpRequest http = new JYCommOKHttpRequest(url, "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject response) throws JSONException {
                // The saved account takes userid, username and the flag fields from the server
                // reply, but phone and password from the local inputs; is_adult and anti_level are
                // left blank.
                KKDataBean kkDataBean = new KKDataBean();
                // org.json's getString throws JSONException if a key is missing, and this method
                // declares that exception instead of handling it.
                kkDataBean.setUserid(response.getString("userid"));
                kkDataBean.setPwd(jyEtRegisteredPwd.getText().toString().trim());
                kkDataBean.setUsername(response.getString("username"));
                kkDataBean.setPhone(jyEtPhoneRegistered.getText().toString().trim());
                kkDataBean.setIs_tourist(response.getString("is_tourist"));
                kkDataBean.setIs_real(response.getString("is_real"));
                kkDataBean.setIs_adult("");
                kkDataBean.setAnti_level("");
                kkDataBean.setIs_phone(response.getString("is_phone"));
                kkDataBean.setIs_treg(response.getString("is_treg"));
                // The account is saved before switching stages.
                saveAccount(kkDataBean);
                // jumpPage is overwritten with "jumpPage", replacing any value written earlier on
                // the agreement route, and the raw reply is passed along as jsonData.
                bundle.putString("jumpPage", "jumpPage");
                bundle.putString("pwd", jyEtRegisteredPwd.getText().toString().trim());
                bundle.putString("phone", jyEtPhoneRegistered.getText().toString().trim());
                bundle.putString("jsonData", response.toString());
                ((KKOriginalLoginActivity) getActivity()).toJYBindingIdentityStage(bundle);

                // RemoveTouristsStateEvent is dispatched with the saved bean only when is_treg
                // equals "1", and only after navigation to the binding stage has been requested.
                if (response.getString("is_treg").equals("1")) {
                    KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RemoveTouristsStateEvent(0, kkDataBean));
                }
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, String msg) {
                KKGameSdkController.getInstance().showToast(msg + code);
            }
        };
        http.connect();//post请求 (手机注册)
    }


    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        // The null check covers a screen where no code was ever requested; cancelling stops ticks
        // from updating a destroyed view.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        KLog.i("KKLoginStage", "onDetach");
        super.onDetach();
    }

    @Override
    public void clear() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
