/*
 * Builds a screen where a player registers and logs in with a phone number and SMS code in one
 * step, or takes a guest path instead. The "get code" label checks the number, starts a 60-second
 * countdown and posts a "gc" request; the submit button checks both fields, posts "up" with a
 * generated password, then passes phone and password to requestLogin. The guest button posts
 * device identifiers to "sup", and the reply's is_first and is_goto flags choose between two other
 * stages of KKOriginalLoginActivity or a direct "tul" guest login. The countdown label and guest
 * button are shared view state that request callbacks restore through post2MainThread.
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

import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.event.RemoveTouristsStateEvent;
import com.kk.library.model.KKDataBean;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class JYPhoneRegisteredAndLoginStage extends KKStage {
    public ImageView jyBtnPhoneRegisteredAndLoginTourists;
    public String TAG = "JYPhoneRegisteredAndLoginStage";
    /**
     * Countdown length in milliseconds, ticked once per second by the timer; onTick divides by
     * 1000 with integer truncation, so 59,998 ms left shows "59s".
     */
    public int VERIFICATION_CODE_COUNT_DOWN_TIME = 60000;

    /**
     * 手机号注册
     */
    public EditText jyEtPhoneRegisteredAndLogin;
    /**
     * 验证码
     */
    public EditText jyEtPhoneRegisteredAndLoginVerificationCode;
    /**
     * Acts as the button that asks for a code and, while the countdown runs, as its seconds
     * display.
     */
    public TextView jyTxObtainPhoneRegisteredAndLoginVerificationCode;
    /**
     * Null until the first code request is sent, which is why onDestroy checks it before
     * cancelling.
     */
    public VerificationCodeTimer countDownTimer;
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied against the container.
        View rootView = inflater.inflate(KKR.layout.jy_phone_registered_and_login_stage_layout, null);
        jyEtPhoneRegisteredAndLogin = rootView.findViewById(KKR.id.jy_et_phone_registered_and_login);
        jyEtPhoneRegisteredAndLoginVerificationCode = rootView.findViewById(KKR.id.jy_et_phone_registered_and_login_verification_code);

        jyTxObtainPhoneRegisteredAndLoginVerificationCode = rootView.findViewById(KKR.id.jy_tx_obtain_phone_registered_and_login_verification_code);
        jyTxObtainPhoneRegisteredAndLoginVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness and a minimum of 11 characters are checked; longer input or
                // non-digit characters pass and reach obtainVerificationCode.
                if (TextUtils.isEmpty(jyEtPhoneRegisteredAndLogin.getText().toString().trim())) {
                    showMessage("请输入手机号");
                    return;
                }
                if (jyEtPhoneRegisteredAndLogin.getText().toString().trim().length() < 11) {
                    showMessage("请输入正确的手机号");
                    return;
                }
                obtainVerificationCode();
            }
        });
        Button jyBtnPhoneRegisteredSuccess = rootView.findViewById(KKR.id.jy_btn_phone_registered_and_login_success);
        jyBtnPhoneRegisteredSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check only tests for empty fields, so the 11-character rule used for requesting
                // a code is not applied again here.
                if (check(jyEtPhoneRegisteredAndLogin.getText().toString().trim(), jyEtPhoneRegisteredAndLoginVerificationCode.getText().toString().trim())) {
                    phoneRegisteredAndLogin();
                }
            }
        });
        ImageView jyToLoginStage = rootView.findViewById(KKR.id.jy_btn_phone_registered_and_login_jump_login_stage);
        // The click handler casts getActivity() to KKOriginalLoginActivity, so this stage must be
        // hosted by that activity or the cast throws ClassCastException.
        jyToLoginStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        jyBtnPhoneRegisteredAndLoginTourists = rootView.findViewById(KKR.id.jy_btn_phone_registered_and_login_tourists);
        jyBtnPhoneRegisteredAndLoginTourists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first to block repeated taps. Every path that ends the attempt on this
                // screen turns it back on.
                jyBtnPhoneRegisteredAndLoginTourists.setEnabled(false);
                KLog.i(TAG, "JYPhoneRegisteredAndLoginStage jyBtnPhoneRegisteredAndLoginTourists");

                // Guests are refused only when an account is saved under "SAVE_ACCOUNT_KEY" and
                // the main account's is_treg is not "1"; with no saved account, or is_treg "1",
                // guest registration starts.
                if (!TextUtils.isEmpty(KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "")) && !getUserMainAccount().getIs_treg().equals("1")) {
                    KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            KKGameSdkController.getInstance().showToast("请使用正式账号登陆");
                            jyBtnPhoneRegisteredAndLoginTourists.setEnabled(true);
                        }
                    });

                }else {

                    // 游客注册
                    touristsRegisteredRequest();
                }
            }
        });
        return rootView;
    }

    @Override
    public void clear() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Drives the countdown on the code label, keeping it disabled with the remaining seconds while
     * ticking and restoring the original text and enabled state when time runs out.
     */
    public class VerificationCodeTimer extends CountDownTimer {

        public VerificationCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            KLog.d("JYPhoneRegisteredStage", "onTick " + millisUntilFinished);
            // Disabled on every tick, not once at start, so the label stays locked even if
            // something re-enables it mid-countdown.
            jyTxObtainPhoneRegisteredAndLoginVerificationCode.setEnabled(false);
            jyTxObtainPhoneRegisteredAndLoginVerificationCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            jyTxObtainPhoneRegisteredAndLoginVerificationCode.setEnabled(true);
            jyTxObtainPhoneRegisteredAndLoginVerificationCode.setText("获取验证码");
        }
    }

    private void obtainVerificationCode() {
        // Endpoint looked up by the key "gc"; if no URL is configured the method returns before
        // starting the countdown or sending anything.
        String url = KKRequestUtils.ins().getUfpUrl("gc");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The countdown starts before the server answers; the failure callback cancels it and
        // restores the label, while success leaves it running to the end.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                countDownTimer = new VerificationCodeTimer(VERIFICATION_CODE_COUNT_DOWN_TIME, 1000);
                countDownTimer.start();
            }
        });
        KLog.i(TAG, "获取验证码...");
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", jyEtPhoneRegisteredAndLogin.getText().toString().trim());
        // The same phone value as the length check in the click handler, trimmed again here before
        // sending.
        params.put("type", "1");
        JYCommOKHttpRequest request = new JYCommOKHttpRequest(url, "POST", true, params) {
            // Nothing is done on success; the player waits for the SMS while the countdown keeps
            // running.
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject response) {
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, String msg) {
                // The toast joins message and code with no separator, e.g. msg "error" and code
                // "1001" display "error1001".
                KKGameSdkController.getInstance().showToast(msg + code);
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer.cancel();
                        jyTxObtainPhoneRegisteredAndLoginVerificationCode.setEnabled(true);
                        jyTxObtainPhoneRegisteredAndLoginVerificationCode.setText("获取验证码");
                    }
                });


            }
        };
        request.connect();


    }


    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        // Cancelling stops further onTick calls from touching the label after this stage's views
        // are gone.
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
     * Shows a toast for the first empty field and returns false, so the phone message wins when
     * both fields are empty.
     */
    public boolean check(String phone, String verificationCode) {
        if (TextUtils.isEmpty(phone)) {
            KKGameSdkController.getInstance().showToast("请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            KKGameSdkController.getInstance().showToast("请输入验证码");
            return false;
        }
        return true;
    }

    private void phoneRegisteredAndLogin() {
        // Generated once per attempt and captured by the callback, so the same value is sent to
        // "up", stored in the bean and then used by requestLogin.
        final String password = randomPwd();
        final String phone=jyEtPhoneRegisteredAndLogin.getText().toString().trim();
        String url = KKRequestUtils.ins().getUfpUrl("up");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", jyEtPhoneRegisteredAndLogin.getText().toString().trim());
        params.put("pwd", password);
        params.put("vericode", jyEtPhoneRegisteredAndLoginVerificationCode.getText().toString().trim());
        JYCommOKHttpRequest request = new JYCommOKHttpRequest(url, "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject response) throws JSONException {
                // This bean only feeds the event below; requestLogin is given the phone and
                // password, not the bean.
                KKDataBean kkDataBean = new KKDataBean();
                kkDataBean.setUserid(response.getString("userid"));
                kkDataBean.setPwd(password);
                kkDataBean.setUsername(response.getString("username"));
                kkDataBean.setPhone(phone);
                kkDataBean.setIs_tourist(response.getString("is_tourist"));
                kkDataBean.setIs_real(response.getString("is_real"));
                kkDataBean.setIs_adult("");
                kkDataBean.setAnti_level("");
                kkDataBean.setIs_phone(response.getString("is_phone"));
                kkDataBean.setIs_treg(response.getString("is_treg"));
                //注册或登录成功移除游客登录中正式账号登录/注册通知
                if (response.getString("is_treg").equals("1")){
                    KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RemoveTouristsStateEvent(0,kkDataBean));
                }
                // 手机号注册登录成功，进行登录操作
                requestLogin(phone, password, "sj");
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, String msg) {
                // Failure only shows a toast; no button state is changed on this path.
                KKGameSdkController.getInstance().showToast(msg + code);
            }
        };
        request.connect();
    }

    /**
     * Builds a six-character password from a 27-character alphabet of 8 digits followed by 19
     * lowercase letters, so there are 27^6 = 387,420,489 possible results.
     */
    public static String randomPwd() {
        // SecureRandom is used so each character is drawn from a cryptographically strong
        // generator rather than a predictable seed.
        Random random = new SecureRandom();

        String str = "23456789";
        StringBuffer buf = new StringBuffer();
        buf.append(str);
        str = "abcdefghkmpqrstwxyz";
        buf.append(str);

        str = buf.toString();
        int range = str.length();

        StringBuffer sb = new StringBuffer();
        // nextInt(range) yields an index 0..26, picking each of the 27 characters with equal
        // chance, with repeats allowed.
        for (int i = 0; i < 6; i++)
            sb.append(str.charAt(random.nextInt(range)));

        return sb.toString();
    }

    /**
     * Logs in an existing guest by user id through the "tul" endpoint, flagged with is_tourist
     * "1"; an empty URL ends the method before any request is made.
     */
    public void touristsLoginRequest(String userid) {
        KLog.i(TAG, "正在登录...");
        String url = KKRequestUtils.ins().getUfpUrl("tul");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid",userid);
        params.put("is_tourist", "1");
        JYCommOKHttpRequest request = new JYCommOKHttpRequest(url, "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject response) throws JSONException {
                // The whole reply is mapped onto KKDataBean by Gson, so field names in the JSON
                // must match the bean's fields to be filled.
                KKDataBean kkDataBean = new Gson().fromJson(response.toString(), KKDataBean.class);
                // The account is saved first, then the reply's userid is bound as the push account
                // with type UNKNOWN; the push callbacks only log their outcome.
                saveAccount(kkDataBean);
                //设置账号
                XGPushManager.upsertAccounts(getContext(),response.getString("userid"),XGPushManager.AccountType.UNKNOWN.getValue(),new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object o, int flag) {
                        KLog.i("XGPushManager","XGPushManager onSuccess" + flag);
                    }

                    @Override
                    public void onFail(Object o, int errCode, String msg) {
                        KLog.i("XGPushManager","XGPushManager onFail " + errCode);
                    }
                });
                // After the platform is told of success the stage exits, so the guest button is
                // not re-enabled on this path.
                KKGameSdkPlatform.notifytLoginSuccess(kkDataBean);
                requestExit(false);
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, String msg) {
                KKGameSdkController.getInstance().showToast(msg + code);
                // Failure both reports the login failure to the platform and re-enables the guest
                // button so the player can try again.
                KKGameSdkPlatform.notifytLoginFailed(msg);
                touristsEnabled();
            }
        };
        request.connect();
    }

    /**
     * Each device parameter is the stored value for its key followed by getImei(); e.g. stored
     * oaid "abc" and imei "123" send "abc123", and an empty stored value sends the imei alone.
     */
    public void touristsRegisteredRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("imei", KKSPUtils.getInstance().getString(
                "imei", "")
                + KKGameSdkPlatform.getImei());
        params.put("idfa",
                KKSPUtils.getInstance().getString("IDFA",
                        "")
                        + KKGameSdkPlatform.getImei());
        params.put("androidid", KKSPUtils.getInstance().getString(
                "androidid", "")
                + KKGameSdkPlatform.getImei());
        params.put("oaid", KKSPUtils.getInstance().getString(
                "oaid", "")
                + KKGameSdkPlatform.getImei());

        JYCommOKHttpRequest request = new JYCommOKHttpRequest(KKRequestUtils.ins().getUfpUrl("sup"), "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject response) throws JSONException {
                if (response.has("is_first")) {
                    if (response.getString("is_first").equals("1")) {//是第一次打开游戏

                        // First launch (is_first "1") moves to the guest login stage, passing the
                        // reply's userid and username in a Bundle.
                        Bundle data = new Bundle();
                        data.putString("userid", response.getString("userid"));
                        data.putString("username",response.getString("username"));
                        ((KKOriginalLoginActivity) getActivity()).toJYTouristsLoginStage(data);
                    } else {//非第一次打开游戏
                        // If is_first is missing, or is_goto is missing on a later launch, the screen
                        // does not change and the guest button is turned back on.
                        if (response.has("is_goto")) {//非第一次是否走一键注册
                            // On later launches is_goto "1" logs in straight away with the
                            // returned userid; any other value moves to the guest
                            // perfect-information stage with userid and username.
                            if (response.getString("is_goto").equals("1")) {
                                touristsLoginRequest(response.getString("userid"));
                            } else {
                                Bundle data = new Bundle();
                                data.putString("userid", response.getString("userid"));
                                data.putString("username",response.getString("username"));
                                ((KKOriginalLoginActivity) getActivity()).toJYTouristsPerfectInformationStage(data);
                            }
                        } else {
                            touristsEnabled();
                        }
                    }
                } else {
                    // A reply without is_first ends the attempt here and re-enables the button.
                    touristsEnabled();
                }
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, String msg) {
                KKGameSdkController.getInstance().showToast(msg + code);
                touristsEnabled();
            }
        };
        request.connect();
    }

    /**
     * Turns the guest button back on when a guest attempt ends on this screen.
     */
    public void touristsEnabled() {
        // The change goes through post2MainThread like the other view updates made from request
        // callbacks in this class.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                jyBtnPhoneRegisteredAndLoginTourists.setEnabled(true);
            }
        });
    }
}
