/*
 * Runs a phone form where the user enters a phone number, requests an SMS code, sets a password,
 * accepts the user agreement and submits to the "up" endpoint, then saves the returned account in
 * shared preferences as both the current account and the newest saved account. The "yk" extra
 * steers the flow: the value "yk" shows return controls that go back to the prompt screen, and
 * "yk" or "xt" adds the stored current account's userid to the submission. The agreement flag
 * arrives from JYUserAgreementDetailsActivity through onActivityResult and gates both the
 * agreement toggle and the submit. A shared VerificationCodeTimer locks the code button for sixty
 * seconds and is cancelled on every exit path.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.event.PaymentEvent;
import com.kk.library.event.RemoveTouristsStateEvent;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JYAuthenticationTouristsRealNamesActivity extends Activity {

    public String TAG = "JYAuthenticationTouristsRealNamesActivity";
    public EditText jyEtPhoneRegistered;
    public EditText jyEtRegisteredVerificationCode;
    public EditText jyEtRegisteredPwd;
    public TextView jyTxObtainRegisteredVerificationCode;
    public Button jyIvUserAgreement;
    public Button jyBtnPhoneRegisteredSuccess;
    public VerificationCodeTimer countDownTimer;
    public Bundle bundle;
    /**
     * Tracks the agreement toggle after acceptance: true means the next tap unchecks the agreement
     * and disables submit, and false means the next tap re-checks it and enables submit.
     */
    public Boolean isEnabled = true;
    /**
     * Set only from the agreement screen's result; every agreement check compares against the
     * exact string "isUserAgreement".
     */
    public String isUserAgreement = "";
    /**
     * Read from the launching intent's "yk" extra. The value "yk" shows the return controls and
     * selects code type 2, "xt" also selects type 2, and anything else selects type 1. Both "yk"
     * and "xt" need a stored current account when submitting.
     */
    public String yk = "";
    /**
     * Countdown length in milliseconds, 60 * 1000 = 60000, ticked every 1000 ms, so the code
     * button counts down from about 60s.
     */
    public int VERIFICATION_CODE_COUNT_DOWN_TIME = 60 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.i(TAG, "onCreateView" + isUserAgreement);
        // 去掉窗口的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口的属性，设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, which is why the window setup
        // comes first.
        setContentView(KKR.layout.jy_phone_registered_stage_layout);
        KKGameSdkPlatform.eventTracking(this, KKTrack.tnotimeview_phonebind,"");
        LinearLayout jyLayoutReturn = findViewById(KKR.id.jy_ll_return);
        Intent intent = getIntent();
        yk = intent.getStringExtra("yk");
        // Both return controls use the same steps: cancel the countdown, open the prompt screen
        // again and finish, rather than just closing.
        if (yk.equals("yk")) {
            // 返回
            jyLayoutReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KKGameSdkPlatform.eventTracking(JYAuthenticationTouristsRealNamesActivity.this, KKTrack.TpayviewpPhonebindingviewBack,"");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    Intent intent = new Intent(JYAuthenticationTouristsRealNamesActivity.this, JYAuthenticationTouristsRealNamesPromptActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // Without "yk" the return controls are hidden, leaving close as the only way out of
            // the screen.
            jyLayoutReturn.setVisibility(View.GONE);
        }
        ImageView jyIvReturn = findViewById(KKR.id.jy_iv_returns);
        if (yk.equals("yk")) {
            // 返回
            jyIvReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KKGameSdkPlatform.eventTracking(JYAuthenticationTouristsRealNamesActivity.this, KKTrack.TpayviewpPhonebindingviewBack,"");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    Intent intent = new Intent(JYAuthenticationTouristsRealNamesActivity.this, JYAuthenticationTouristsRealNamesPromptActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            jyIvReturn.setVisibility(View.GONE);
        }

        // 关闭
        LinearLayout jyLayoutClose = findViewById(KKR.id.jy_ll_close);
        // Close dispatches PaymentEvent(3, null, "") through the SDK event manager and finishes;
        // unlike return, it does not reopen the prompt screen.
        jyLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null, ""));
                finish();
            }
        });
        ImageView jyIvClose = findViewById(KKR.id.jy_iv_closes);
        // The close icon is always made visible, while the return icon may have been hidden above.
        jyIvClose.setVisibility(View.VISIBLE);
        jyIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null, ""));
                finish();
            }
        });
        jyEtPhoneRegistered = findViewById(KKR.id.jy_et_phone_registered);
        jyEtRegisteredVerificationCode = findViewById(KKR.id.jy_et_registered_verification_code);
        jyEtRegisteredPwd = findViewById(KKR.id.jy_et_registered_pwd);
        jyTxObtainRegisteredVerificationCode = findViewById(KKR.id.jy_tx_obtain_registered_verification_code);

        jyTxObtainRegisteredVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same phone rule as checkAccountIsvalid: not empty after trimming, at
                // least 6 characters, and accepted by KKRegularUtils.matchValue. The code and
                // password fields are not checked here, so a code can be requested before they are
                // filled.
                if (!TextUtils.isEmpty(jyEtPhoneRegistered.getText().toString().trim()) &&
                        jyEtPhoneRegistered.getText().toString().trim().length() >= 6 &&
                        KKRegularUtils.matchValue(jyEtPhoneRegistered.getText().toString().trim())) {
                    obtainRegisteredVerificationCode();
                } else {
                    KKGameSdkController.getInstance().showToast("请输入手机号");
                }
            }
        });

        TextView jyTvlook = findViewById(KKR.id.jy_tv_user_agreement_details);
        // Opens the agreement screen with request code 1; its answer is handled in
        // onActivityResult.
        jyTvlook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JYAuthenticationTouristsRealNamesActivity.this, JYUserAgreementDetailsActivity.class);
                intent.putExtra("jumpPage", "jyTouristsBindingPhoneStage");
                startActivityForResult(intent, 1);
            }
        });
        jyIvUserAgreement = findViewById(KKR.id.jy_btn_user_agreement);
        jyBtnPhoneRegisteredSuccess = findViewById(KKR.id.jy_btn_phone_registered_success);
        if (isUserAgreement.equals("isUserAgreement")) {
            jyIvUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
            jyIvUserAgreement.setEnabled(true);
            jyBtnPhoneRegisteredSuccess.setEnabled(true);
        }
        // Before acceptance a tap only shows a toast. After acceptance each tap flips isEnabled
        // and swaps the check icon and the submit button's state. Example: the first tap after
        // acceptance sees isEnabled true, unchecks the icon and disables submit, then isEnabled
        // becomes false.
        jyIvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUserAgreement.equals("isUserAgreement")) {
                    if (isEnabled) {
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
                    isEnabled = !isEnabled;
                } else {
                    //未阅读用户有协议
                    KKGameSdkController.getInstance().showToast("请先阅读用户协议");
                }
            }
        });


        // Nothing is sent unless all three inputs pass checkAccountIsvalid. Without agreement
        // acceptance the agreement screen opens instead of submitting.
        jyBtnPhoneRegisteredSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAccountIsvalid(jyEtPhoneRegistered.getText().toString().trim(), jyEtRegisteredPwd.getText().toString().trim(), jyEtRegisteredVerificationCode.getText().toString().trim())) {
                    if (isUserAgreement.equals("isUserAgreement")) {
                        phoneRegistered();
                    } else {
                        Intent intent = new Intent(JYAuthenticationTouristsRealNamesActivity.this, JYUserAgreementDetailsActivity.class);
                        intent.putExtra("jumpPage", "jyTouristsBindingPhoneStage");
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }

    //协议回来之后
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 for request 1 updates the flag; any other result leaves
        // isUserAgreement as it was.
        if (resultCode == 2 && requestCode == 1) {
            isUserAgreement = data.getStringExtra("isUserAgreement");
            // Acceptance re-checks the agreement icon but leaves the submit button and isEnabled
            // untouched, so the next toggle tap unchecks.
            if (isUserAgreement.equals("isUserAgreement")) {
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        jyIvUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
                        jyIvUserAgreement.setEnabled(true);
                    }
                });
            }
            KLog.i(TAG, "onCreateView" + isUserAgreement);
        }
    }

    /**
     * An inner class so its callbacks can reach the code button directly. It disables the button
     * on every tick and shows the whole seconds left, then enables the button and restores its
     * label when finished.
     */
    public class VerificationCodeTimer extends CountDownTimer {

        public VerificationCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            KLog.d("JYPhoneRegisteredStage", "onTick " + millisUntilFinished);
                jyTxObtainRegisteredVerificationCode.setEnabled(false);
                // Integer division drops the fraction, so 45500 ms shows as "45s".
                jyTxObtainRegisteredVerificationCode.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {
            jyTxObtainRegisteredVerificationCode.setEnabled(true);
            jyTxObtainRegisteredVerificationCode.setText("获取验证码");

        }
    }

    //校验手机号、验证码和密码
    public boolean checkAccountIsvalid(String telPhone, String pwd, String verificationCode) {
        // Checks run in the order phone, code, password, and only the first failure shows a toast.
        // The code must be exactly 6 characters and pass KKRegularUtils.verifyCode. Phone and
        // password share the minimum of 6 characters and KKRegularUtils.matchValue. Example: phone
        // "12345" fails on length before the code is examined.
        if (TextUtils.isEmpty(telPhone) || telPhone.length() < 6 || !KKRegularUtils.matchValue(telPhone)) {
            KKGameSdkController.getInstance().showToast("手机号输入有误");
            return false;
        } else if (TextUtils.isEmpty(verificationCode) || verificationCode.length() != 6 || !KKRegularUtils.verifyCode(verificationCode)) {
            KKGameSdkController.getInstance().showToast("请输入正确的验证码");
            return false;
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || !KKRegularUtils.matchValue(pwd)) {
            KKGameSdkController.getInstance().showToast("密码只支持字母和数字，最少6位");
            return false;
        }
        return true;
    }

    //退出
    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        // Stops the countdown so it no longer fires after the activity is gone, which also covers
        // exits that do not cancel it themselves.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    // 调用（上报）注册
    public void phoneRegistered() {

        // When the "up" URL from KKRequestUtils is empty, the method returns silently without a
        // toast.
        String url = KKRequestUtils.ins().getUfpUrl("up");
        if (TextUtils.isEmpty(url)) return;


        final HashMap<String, String> params = new HashMap<>();
        params.put("phone", jyEtPhoneRegistered.getText().toString().trim());
        params.put("pwd", jyEtRegisteredPwd.getText().toString().trim());
        params.put("vericode", jyEtRegisteredVerificationCode.getText().toString().trim());
        // For "yk" and "xt", the stored current account's userid is sent as uid; if no account is
        // stored, or it cannot be parsed, no request is made.
        if (yk.equals("yk") || yk.equals("xt")) {
            if (getUserMainAccount() == null) {
                KKGameSdkController.getInstance().showToast("请先登录");
                return;
            }
            params.put("uid", getUserMainAccount().getUserid());
        }
        new JYCommOKHttpRequest(url, "POST", true, params) {
            @Override
            public void onCommOKHttpRequestFailed(String errorCode, JSONObject errorJson, String errorMsg) {
                // A failed request shows errorMsg followed by errorCode in one toast.
                KKGameSdkController.getInstance().showToast(errorMsg + errorCode);
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject json) throws JSONException {
                // Builds the account from the response fields plus the phone and password still in
                // the inputs, with is_adult and anti_level set to empty strings. json.getString
                // throws JSONException if a field is missing, and this method declares that
                // exception.
                KKDataBean loginBean = new KKDataBean();
                loginBean.setUserid(json.getString("userid"));
                loginBean.setPwd(jyEtRegisteredPwd.getText().toString().trim());
                loginBean.setUsername(json.getString("username"));
                loginBean.setPhone(jyEtPhoneRegistered.getText().toString().trim());
                loginBean.setIs_tourist(json.getString("is_tourist"));
                loginBean.setIs_real(json.getString("is_real"));
                loginBean.setIs_adult("");
                loginBean.setAnti_level("");
                loginBean.setIs_phone(json.getString("is_phone"));
                loginBean.setIs_treg(json.getString("is_treg"));
                // The account is saved before the next screen opens, so it is already the stored
                // current account.
                saveAccount(loginBean);

                // Hands the new userid, username and password to
                // JYTimeBindingIdentityTouristsActivity, with "yk" set to "yk".
                Intent intent = new Intent(JYAuthenticationTouristsRealNamesActivity.this, JYTimeBindingIdentityTouristsActivity.class);
                intent.putExtra("jumpPage", "jyTouristsBindingPhoneStage");
                intent.putExtra("pwd", jyEtRegisteredPwd.getText().toString().trim());
                intent.putExtra("userid", json.getString("userid"));
                intent.putExtra("username", json.getString("username"));
                intent.putExtra("yk", "yk");
                startActivityForResult(intent, 1);

                // Notifies listeners with RemoveTouristsStateEvent.SUCCESS carrying the saved
                // account, then sends the same PaymentEvent as close and finishes this screen.
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RemoveTouristsStateEvent(RemoveTouristsStateEvent.SUCCESS, loginBean));
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, null, ""));
                finish();

            }
        }.connect();

    }

    /**
     * Returns the account stored as JSON under SAVE_USER_KEY, or null when nothing is stored or
     * Gson cannot parse it; parse errors are swallowed, so callers only ever see null.
     */
    public KKDataBean getUserMainAccount() {
        String userInfo = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        if (TextUtils.isEmpty(userInfo)) {
            return null;
        }
        try {
            return new Gson().fromJson(userInfo, KKDataBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the account under SAVE_USER_KEY as the current user, then puts it at the front of the
     * JSON list under SAVE_ACCOUNT_KEY, matching existing entries by userid. Example: saving B
     * into [A, B, C] gives [B, A, C], and saving a new D gives [D, A, B, C]. An unreadable list is
     * replaced by a new one, which drops the old entries.
     */
    public void saveAccount(KKDataBean usermain) {
        Gson gson = new Gson();
        // 保存当前用户信息
        KKSPUtils.getInstance().putString("SAVE_USER_KEY", gson.toJson(usermain));
        KLog.i("saveAccount", "当前用户信息存储-成功");

        // 本地保存登录账号
        String userJson = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
        List<KKDataBean> list;
        if (TextUtils.isEmpty(userJson)) {
            list = new ArrayList<>();
        } else {
            try {
                list = gson.fromJson(userJson, new TypeToken<List<KKDataBean>>() {
                }.getType());
            } catch (Exception e) {// 解析失败时新建 list
                list = new ArrayList<>();
            }
        }
        // 账号是否存在
        boolean checkAccountExist = false;
        // 当前要保存的账号与之前账号进行比对，看是否已经存在
        int checkIndex = 0;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // The loop stops at the first entry with the same userid, so only that entry is
                // removed before the account is re-added at index 0.
                if (list.get(i).getUserid().equals(usermain.getUserid())) {
                    checkAccountExist = true;
                    checkIndex = i;
                    break;
                }
            }
        }

        if (checkAccountExist) {
            // 存在
            list.remove(checkIndex);
            list.add(0, usermain);
            KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY", gson.toJson(list));
        } else {
            // 不存在
            list.add(0, usermain);
            KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY", gson.toJson(list));
        }
        KLog.i("saveAccount", checkAccountExist ? "本地(有)账号--存储且主账号设置成功" : "本地(无)此账号--存储且主账号设置成功");
    }

    // 获取验证码
    public void obtainRegisteredVerificationCode() {
        // The countdown is created and started on the main thread before the request goes out, so
        // the button locks at once; a failed request cancels it and restores the label.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                countDownTimer = new VerificationCodeTimer(VERIFICATION_CODE_COUNT_DOWN_TIME, 1000);
                countDownTimer.start();
            }
        });
        KLog.i(TAG, "获取验证码...");
        String url = KKRequestUtils.ins().getUfpUrl("gc");
        if (TextUtils.isEmpty(url)) return;


        final HashMap<String, String> params = new HashMap<>();
        params.put("phone", jyEtPhoneRegistered.getText().toString().trim());
        // The type is "2" for the yk values "yk" and "xt" and "1" for everything else.
        if (yk.equals("yk")) {
            params.put("type", "2");
        } else {
            params.put("type", yk.equals("xt") ? "2" : "1");
        }
        new JYCommOKHttpRequest(url, "POST", true, params) {
            @Override
            public void onCommOKHttpRequestFailed(String errorCode, JSONObject errorJson, String errorMsg) {
                KKGameSdkController.getInstance().showToast(errorMsg + errorCode);
                // Posts to the main thread before touching the timer and the button, undoing the
                // lock set at the start of obtainRegisteredVerificationCode.
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer.cancel();
                        jyTxObtainRegisteredVerificationCode.setEnabled(true);
                        jyTxObtainRegisteredVerificationCode.setText("获取验证码");
                    }
                });
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject json) {

            }
        }.connect();
    }
}
