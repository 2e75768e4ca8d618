/*
 * Lets a signed-in user bind a mobile number with two requests: one asks the server to send a
 * verification code, the other submits the phone, the code and the stored user id. Tapping the
 * code link validates the number, starts a 60-second countdown that disables the link, and posts
 * the code request; a failed code request cancels the countdown early. On a successful submit, a
 * copy of the stored main account marked as phone-bound is written back through saveAccount, a
 * BindMobilePhoneEvent is dispatched, and the screen closes. Every close control cancels the
 * countdown first, and so does onDestroy.
 */
package com.kk.library.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.kk.library.event.BindMobilePhoneEvent;
import com.kk.library.model.KKDataBean;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JYBindMobilePhoneActivity extends Activity {


    public String TAG = "JYBindMobilePhoneActivity";


    /**
     * 手机号码
     */
    public EditText jyEtPhoneRegistered;

    /**
     * 验证码
     */
    public EditText jyEtRegisteredVerificationCode;

    /**
     * 获取验证码
     */
    public TextView jyTxObtainRegisteredVerificationCode;
    /**
     * Created anew on each code request and cancelled by the close handlers, onDestroy and the
     * code request's failure path; it stays null until the first code request, hence the null
     * checks.
     */
    public VerificationCodeTimer countDownTimer;

    public Button jyBtnPhoneRegisteredSuccess;
    public Bundle bundle;

    public Boolean isEnabled = true;
    /**
     * Total countdown in milliseconds; with the 1000 ms tick set in
     * obtainRegisteredVerificationCode, the link counts down in whole seconds before it is
     * re-enabled.
     */
    public int VERIFICATION_CODE_COUNT_DOWN_TIME = 60 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(KKR.layout.jy_bind_mobile_phone_layout);

        bundle = new Bundle();

        LinearLayout llReturn = (LinearLayout) findViewById(KKR.id.jy_ll_return);
        // All four return and close controls do the same thing: they stop the countdown, which
        // would otherwise keep ticking and writing to the link after the screen is gone, and then
        // finish.
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                JYBindMobilePhoneActivity.this.finish();
            }
        });
        ImageView ivReturn = (ImageView) findViewById(KKR.id.jy_iv_returns);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                JYBindMobilePhoneActivity.this.finish();
            }
        });
        LinearLayout llClose = (LinearLayout) findViewById(KKR.id.jy_ll_close);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                JYBindMobilePhoneActivity.this.finish();
            }
        });
        ImageView ivCloses = (ImageView) findViewById(KKR.id.jy_iv_closes);
        ivCloses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                JYBindMobilePhoneActivity.this.finish();
            }
        });

        //手机号
        jyEtPhoneRegistered = (EditText) findViewById(KKR.id.jy_et_phone_registered);

        //验证码
        jyEtRegisteredVerificationCode = (EditText) findViewById(KKR.id.jy_et_registered_verification_code);


        //获取验证码
        jyTxObtainRegisteredVerificationCode = (TextView) findViewById(KKR.id.jy_tx_obtain_registered_verification_code);
        jyTxObtainRegisteredVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when the trimmed number is non-empty, at least 6
                // characters long and accepted by KKRegularUtils.matchValue; any failed test shows
                // the same prompt to enter a phone number.
                if (!TextUtils.isEmpty(jyEtPhoneRegistered.getText().toString().trim()) && jyEtPhoneRegistered.getText().toString().trim().length() >= 6 &&
                        KKRegularUtils.matchValue(jyEtPhoneRegistered.getText().toString().trim())) {
                    obtainRegisteredVerificationCode();
                } else {
                    KKGameSdkController.getInstance().showToast("请输入手机号");
                }
            }
        });

        jyBtnPhoneRegisteredSuccess = (Button) findViewById(KKR.id.jy_btn_phone_registered_success);
        jyBtnPhoneRegisteredSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At submit time, check tests only for empty fields, so the length and pattern
                // test from the code link is not repeated on the number being submitted.
                if (check(jyEtPhoneRegistered.getText().toString().trim(), jyEtRegisteredVerificationCode.getText().toString().trim())) {
                    phoneRegistered();
                }
            }
        });
    }

    /**
     * Returns false with a toast for the first empty field, testing the phone before the code.
     */
    public boolean check(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            KKGameSdkController.getInstance().showToast("请输入手机号");
            return false;
        } else if (TextUtils.isEmpty(code)) {
            KKGameSdkController.getInstance().showToast("请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        // Cancelling here also covers exits that do not go through the close controls, such as the
        // system back key.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * 手机注册
     */
    public void phoneRegistered() {
        //手机注册
        String requestUrl = KKRequestUtils.ins().getUfpUrl("pb");
        // An empty URL from KKRequestUtils ends the call without a toast or an event.
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The uid is taken from the main account stored under SAVE_USER_KEY, so this expects an
        // earlier login to have saved one.
        final KKDataBean account = getUserMainAccount();

        map.put("uid", account.getUserid());
        map.put("phone", jyEtPhoneRegistered.getText().toString().trim());
        map.put("vericode", jyEtRegisteredVerificationCode.getText().toString().trim());
        JYCommOKHttpRequest request = new JYCommOKHttpRequest(requestUrl, "POST", true, map) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, final String desc) {

                KKGameSdkController.getInstance().showToast(desc);
                // Failure reports FAILED with the server description followed by the error code.
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new BindMobilePhoneEvent(BindMobilePhoneEvent.FAILED, desc + code));
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) {

                // The bean is rebuilt field by field from the stored account; only phone is
                // replaced with the entered number and is_phone with "1", and any field not set
                // here keeps its new-instance value.
                KKDataBean kkAccountInfosData = new KKDataBean();
                kkAccountInfosData.setVkey(account.getVkey());
                kkAccountInfosData.setUserid(account.getUserid());
                kkAccountInfosData.setUsername(account.getUsername());
                kkAccountInfosData.setPhone(jyEtPhoneRegistered.getText().toString().trim());
                kkAccountInfosData.setPwd(account.getPwd());
                kkAccountInfosData.setIs_tourist(account.getIs_tourist());
                kkAccountInfosData.setIs_real(account.getIs_real());
                kkAccountInfosData.setIs_adult(account.getIs_adult());
                kkAccountInfosData.setAnti_level(account.getAnti_level());
                kkAccountInfosData.setIs_phone("1");
                kkAccountInfosData.setIs_treg(account.getIs_treg());
                // saveAccount overwrites the main account and moves this user to the head of the
                // saved-account list.
                saveAccount(kkAccountInfosData);

                // The result is also recorded in the activity's bundle field: a jumpPage marker,
                // the bound phone and the raw response JSON.
                bundle.putString("jumpPage", "jumpPage");
                bundle.putString("phone", jyEtPhoneRegistered.getText().toString().trim());
                bundle.putString("jsonData", data.toString());
                // SUCCESS with no message reports success, dispatched only after the account has
                // been saved.
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new BindMobilePhoneEvent(BindMobilePhoneEvent.SUCCESS, null));
                finish();
            }
        };
        request.connect();
    }


    /**
     * 获取验证码
     */
    public void obtainRegisteredVerificationCode() {

        // Posting keeps the creation of the timer, and so its UI callbacks, on the main thread; it
        // is queued before the request is built, so the link locks as soon as a code is asked for.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                countDownTimer = new VerificationCodeTimer(VERIFICATION_CODE_COUNT_DOWN_TIME, 1000);
                countDownTimer.start();
            }
        });
        KLog.i(TAG, "获取验证码...");
        String requestUrl = KKRequestUtils.ins().getUfpUrl("gc");
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", jyEtPhoneRegistered.getText().toString().trim());
        map.put("type", "2");
        JYCommOKHttpRequest request = new JYCommOKHttpRequest(requestUrl, "POST", true, map) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject response, final String desc) {

                // Failure shows the server description with the code appended, then, on the main
                // thread, stops the countdown and restores the link so the user can ask again at
                // once.
                KKGameSdkController.getInstance().showToast(desc + code);
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer.cancel();
                        jyTxObtainRegisteredVerificationCode.setEnabled(true);
                        jyTxObtainRegisteredVerificationCode.setText("获取验证码");
                    }
                });

            }

            // Success changes nothing here; the running countdown keeps the link disabled until it
            // finishes.
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) {
            }
        };

        request.connect();
    }

    /**
     * 获取主账号
     */
    public KKDataBean getUserMainAccount() {
        // Returns null both when nothing is stored and when Gson cannot parse the stored JSON, so
        // callers see the two cases the same way.
        String saveJson = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        if (TextUtils.isEmpty(saveJson)) {
            return null;
        }
        try {
            return new Gson().fromJson(saveJson, KKDataBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存主账号
     */
    public void saveAccount(KKDataBean accountInfosData) {
        // Writes the account as the current main account, then keeps a most-recent-first list
        // under SAVE_ACCOUNT_KEY with one entry per user id; an empty or unparsable list starts
        // over as empty. Example: with [A, B, C] stored, saving B' gives [B', A, C], and saving a
        // new D gives [D, A, B, C].
        Gson gson = new Gson();
        KKSPUtils.getInstance().putString("SAVE_USER_KEY", gson.toJson(accountInfosData));
        KLog.i("saveAccount", "当前用户信息存储-成功");

        String saveJson = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
        List<KKDataBean> savedAccounts;
        if (TextUtils.isEmpty(saveJson)) {
            savedAccounts = new ArrayList<>();
        } else {
            try {
                savedAccounts = gson.fromJson(saveJson, new TypeToken<List<KKDataBean>>() {
                }.getType());
            } catch (Exception e) {
                savedAccounts = new ArrayList<>();
            }

        }
        boolean isRepeat = false;
        int repeatNum = 0;
        if (savedAccounts.size() > 0) {
            // The search stops at the first entry with the same user id, so only that entry is
            // replaced.
            for (int i = 0; i < savedAccounts.size(); i++) {
                if (savedAccounts.get(i).getUserid().equals(accountInfosData.getUserid())) {
                    isRepeat = true;
                    repeatNum = i;
                    break;
                }
            }
        }
        // Both branches put the account at index 0; the only difference is whether the old entry
        // at repeatNum is removed first.
        if (isRepeat) {
            savedAccounts.remove(repeatNum);
            savedAccounts.add(0, accountInfosData);
            KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY", gson.toJson(savedAccounts));
            KLog.i("saveAccount", "本地(有)账号--存储且主账号设置成功");
        } else {
            savedAccounts.add(0, accountInfosData);
            KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY", gson.toJson(savedAccounts));
            KLog.i("saveAccount", "本地(无)此账号--存储且主账号设置成功");
        }
    }

    /**
     * 计时器
     * 参数一总时间
     * 参数二时间间隔
     */
    public class VerificationCodeTimer extends CountDownTimer {

        public VerificationCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        public void onTick(long millisUntilFinished) {
            KLog.d("JYPhoneRegisteredStage", "onTick " + millisUntilFinished);
            jyTxObtainRegisteredVerificationCode.setEnabled(false);
            // Integer division truncates, so 42,700 ms remaining shows "42s"; the link is disabled
            // again on every tick.
            jyTxObtainRegisteredVerificationCode.setText(millisUntilFinished / 1000 + "s");
        }

        /**
         * CountDownTimer calls this only when the full time has run out, never after cancel, which
         * is why the code request's failure path resets the link itself.
         */
        public void onFinish() {
            jyTxObtainRegisteredVerificationCode.setEnabled(true);
            jyTxObtainRegisteredVerificationCode.setText("获取验证码");
        }
    }
}
