/*
 * Collects a real name and an 18-character ID number, posts them to the server, and swaps panels
 * in one activity according to the reply instead of opening new screens. A submit click is
 * validated by checkAccountIsvalid and then sent by bindingIdentity. The reply leads to one of
 * four outcomes: the success panel, the failure panel, a hand-over to the pending-verification
 * screen, or no change. The agreement checkbox controls whether submit is enabled, through the
 * shared isEnabled flag that the checkbox and the agreement panel's agree and decline buttons all
 * update. The user's account is read as JSON from preferences and written back with a new is_real
 * value when the server confirms verification.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.event.mannger.impl.RealNameAuthenticationEvent;
import com.kk.library.model.KKDataBean;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 请求实名认证 **/
public class JYRequestRealNameAuthenticationActivity extends Activity {

    /**
     * Real-name form with four panels (form, agreement details, success, failure), switched by
     * visibility. The success button reports SUCCESS and the top-bar close reports FAILED. The
     * close icon finishes without any event.
     */
    public String TAG = "JYRequestRealNameAuthenticationActivity";
    //用户名输入框
    public EditText jyEtRequestRealNameAuthenticationUsername;
    //身份证号框
    public EditText jyEtRequestRealNameAuthenticationId;
    //立即绑定按钮
    public Button jyBtnRequestRealNameAuthenticationSuccess;
    //用户协议按钮
    public Button jyBtnRequestRealNameAuthenticationUserAgreement;
    /**
     * Decline and agree buttons on the agreement details panel; each one returns to the form and
     * sets the checkbox and the submit button to match its choice.
     */
    public Button jyBtnRequestRealNameAuthenticationNotAgreeUserAgreement;
    public Button jyBtnRequestRealNameAuthenticationAgreeUserAgreement;



    //请求实名认证布局
    public LinearLayout jyLlRequestRealNameAuthentication;
    //请求实名认证布局-用户协议详情
    public LinearLayout jyLlRequestRealNameAuthenticationUserAgreementDetails;
    //请求实名认证-成功
    public LinearLayout jyLlRequestRealNameAuthenticationcg;
    //请求实名认证-失败
    public LinearLayout jyLlRequestRealNameAuthenticationsb;

    /**
     * Checkbox toggle state: a click applies the state this names (true checks, false unchecks)
     * and then flips it. The box starts checked, so this starts false and the first click after
     * opening unchecks it. The agree/decline buttons set it to match the state they show.
     */
    public Boolean isEnabled = false;
    /**
     * Starts true, and within this class it is read only in onCreate before any click can run, so
     * that check always passes; the agree and decline buttons write it, but nothing here reads it
     * again.
     */
    public Boolean isUserAgreement = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; Android rejects a
        // later request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(KKR.layout.jy_request_real_name_authentication_activity);

        // The four panels are looked up once here and switched only by visibility, so the same
        // views, and the text typed into them, survive every switch.
        jyLlRequestRealNameAuthentication = (LinearLayout) this.findViewById(KKR.id.jy_ll_request_real_name_authentication);
        jyLlRequestRealNameAuthenticationUserAgreementDetails = (LinearLayout) this.findViewById(KKR.id.jy_ll_request_real_name_authentication_user_agreement_details);
        jyLlRequestRealNameAuthenticationcg = (LinearLayout) this.findViewById(KKR.id.jy_ll_request_real_name_authentication_cg);
        jyLlRequestRealNameAuthenticationsb = (LinearLayout) this.findViewById(KKR.id.jy_ll_request_real_name_authentication_sb);

        //返回按钮
        LinearLayout jyLlClose = (LinearLayout) findViewById(KKR.id.jy_ll_close);
        // Finishes first, then dispatches FAILED. The close icon below only finishes.
        jyLlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JYRequestRealNameAuthenticationActivity.this.finish();
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealNameAuthenticationEvent(RealNameAuthenticationEvent.FAILED));
            }
        });
        //关闭按钮
        ImageView jyIvClose = (ImageView) findViewById(KKR.id.jy_iv_closes);
        jyIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JYRequestRealNameAuthenticationActivity.this.finish();
            }
        });

        jyEtRequestRealNameAuthenticationUsername = (EditText) findViewById(KKR.id.jy_et_request_real_name_authentication_username);
        jyEtRequestRealNameAuthenticationId = (EditText) findViewById(KKR.id.jy_et_request_real_name_authentication_id);
        // The submit button is looked up before its listener is set because the checkbox setup
        // just below already enables it.
        jyBtnRequestRealNameAuthenticationSuccess = (Button) findViewById(KKR.id.jy_btn_request_real_name_authentication_success);
        //进入用户协议详情页面
        TextView jyRequestRealNameAuthenticationUserAgreementDetails = (TextView) findViewById(KKR.id.jy_tv_request_real_name_authentication_user_agreement_details);
        jyRequestRealNameAuthenticationUserAgreementDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the agreement hides the form; the agree and decline buttons on that
                // panel are the way back.
                jyLlRequestRealNameAuthenticationUserAgreementDetails.setVisibility(View.VISIBLE);
                jyLlRequestRealNameAuthentication.setVisibility(View.GONE);
            }
        });
        jyBtnRequestRealNameAuthenticationUserAgreement = (Button) findViewById(KKR.id.jy_btn_request_real_name_authentication_user_agreement);
        // isUserAgreement is still true here, so the screen always opens with the box checked and
        // submit enabled, which matches isEnabled starting as false.
        if (isUserAgreement) {
            jyBtnRequestRealNameAuthenticationUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
            jyBtnRequestRealNameAuthenticationUserAgreement.setEnabled(true);
            jyBtnRequestRealNameAuthenticationSuccess.setEnabled(true);
        }
        jyBtnRequestRealNameAuthenticationUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Traced from opening: the first click takes the else branch, which unchecks the
                // box, disables and greys submit, and sets isEnabled to true. The second click
                // checks the box, re-enables submit and sets the flag back to false. Only the
                // checkbox background change is posted through post2MainThread; the submit button
                // is changed directly inside the click.
                if (isEnabled) {
                    KKGameSdkPlatform.post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            jyBtnRequestRealNameAuthenticationUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
                        }
                    });
                    jyBtnRequestRealNameAuthenticationSuccess.setEnabled(true);
                    jyBtnRequestRealNameAuthenticationSuccess.setBackgroundResource(KKR.drawable.jy_ic_btn_phone_registered_success);
                } else {
                    KKGameSdkPlatform.post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            jyBtnRequestRealNameAuthenticationUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_user_agreement);
                        }
                    });
                    jyBtnRequestRealNameAuthenticationSuccess.setEnabled(false);
                    jyBtnRequestRealNameAuthenticationSuccess.setBackgroundResource(KKR.drawable.jy_ic_btn_phone_registered_not_success);
                }
                isEnabled = !isEnabled;
            }
        });

        //立即绑定
        jyBtnRequestRealNameAuthenticationSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed for validation and trimmed again when passed to
                // bindingIdentity, so leading or trailing spaces are never checked or sent, and a
                // name made only of spaces counts as empty.
                if (checkAccountIsvalid(jyEtRequestRealNameAuthenticationUsername.getText().toString().trim(), jyEtRequestRealNameAuthenticationId.getText().toString().trim())) {
                    //绑定实名认证信息
                    bindingIdentity(jyEtRequestRealNameAuthenticationUsername.getText().toString().trim(),jyEtRequestRealNameAuthenticationId.getText().toString().trim());
                }
            }
        });

        //用户协议详情界面
        final WebView jyWebUserAgreementDetails = (WebView) findViewById(KKR.id.jy_web_request_real_name_authentication_user_agreement_details);
        jyWebUserAgreementDetails.getSettings().setJavaScriptEnabled(true);
        jyWebUserAgreementDetails.getSettings().setDomStorageEnabled(true);
        jyWebUserAgreementDetails.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        jyWebUserAgreementDetails.getSettings().setDefaultTextEncodingName("utf-8");
        jyWebUserAgreementDetails.getSettings().setBlockNetworkImage(false); //解决图片不显示
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                // Loads the same "ug" page that the standalone agreement screen shows.
                String url = KKRequestUtils.ins().getUfpUrl("ug");
                jyWebUserAgreementDetails.loadUrl(url);
            }
        });


        //实名认证不同意用户协议
        jyBtnRequestRealNameAuthenticationNotAgreeUserAgreement = (Button) findViewById(KKR.id.jy_btn_request_real_name_authentication_not_agree_user_agreement);
        jyBtnRequestRealNameAuthenticationNotAgreeUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining disables submit, so the form can't be sent until the checkbox is
                // clicked; with isEnabled now true, that click checks the box again.
                isUserAgreement = false;
                isEnabled = true;
                jyLlRequestRealNameAuthentication.setVisibility(View.VISIBLE);
                jyLlRequestRealNameAuthenticationUserAgreementDetails.setVisibility(View.GONE);
                KKGameSdkPlatform.post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        jyBtnRequestRealNameAuthenticationUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_user_agreement);
                    }
                });
                jyBtnRequestRealNameAuthenticationSuccess.setEnabled(false);
                jyBtnRequestRealNameAuthenticationSuccess.setBackgroundResource(KKR.drawable.jy_ic_btn_phone_registered_not_success);
            }
        });
        //实名认证同意用户协议
        jyBtnRequestRealNameAuthenticationAgreeUserAgreement = (Button) findViewById(KKR.id.jy_btn_request_real_name_authentication_agree_user_agreement);
        jyBtnRequestRealNameAuthenticationAgreeUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting restores the opening state: the box is checked, submit is enabled, and
                // the next checkbox click unchecks the box.
                isUserAgreement = true;
                isEnabled = false;
                jyLlRequestRealNameAuthentication.setVisibility(View.VISIBLE);
                jyLlRequestRealNameAuthenticationUserAgreementDetails.setVisibility(View.GONE);
                KKGameSdkPlatform.post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        jyBtnRequestRealNameAuthenticationUserAgreement.setBackgroundResource(KKR.drawable.jy_ic_iv_check_user_agreement);
                    }
                });
                jyBtnRequestRealNameAuthenticationSuccess.setEnabled(true);
                jyBtnRequestRealNameAuthenticationSuccess.setBackgroundResource(KKR.drawable.jy_ic_btn_phone_registered_success);
            }
        });
        //实名认证成功页面的按钮
        Button jyBidentificationCg = (Button) findViewById(KKR.id.jy_btn_request_real_name_authentication_cg);
        // The only path that reports SUCCESS.
        jyBidentificationCg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes before dispatching, in the same order as the top-bar close.
                JYRequestRealNameAuthenticationActivity.this.finish();
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealNameAuthenticationEvent(RealNameAuthenticationEvent.SUCCESS));
            }
        });
        //实名认证失败重新验证按钮
        Button jyBidentificationFailed = (Button) findViewById(KKR.id.jy_btn_request_real_name_authentication_failed);
        jyBidentificationFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新认证
                jyLlRequestRealNameAuthentication.setVisibility(View.VISIBLE);
                jyLlRequestRealNameAuthenticationsb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Name must be non-empty after trimming. The ID must be exactly 18
     * characters; its content is not checked. An empty ID or one of 17 characters both show the
     * same "enter ID number" toast and return false.
     */
    public boolean checkAccountIsvalid(String realName, String idCard) {
        // The name is checked first, so when both fields are empty only the name toast appears.
        if (TextUtils.isEmpty(realName)) {
            KKGameSdkController.getInstance().showToast("请输入姓名");
            return false;
        }
        if (!TextUtils.isEmpty(idCard)) {
            if (idCard.length() == 18) {
                return true;
            } else {
                KKGameSdkController.getInstance().showToast("请输入身份证号");
                return false;
            }
        } else {
            KKGameSdkController.getInstance().showToast("请输入身份证号");
            return false;
        }
    }

    /**
     * The empty override makes back do nothing on every panel. The activity is left through the
     * close controls, the success button or the hand-over to the pending screen.
     */
    @Override
    public void onBackPressed() {
    }

    //绑定实名认证信息
    public void bindingIdentity(String realName,String idCard){
        // The endpoint comes from KKRequestUtils under key "df". When it is empty the method
        // returns with no toast and no panel change, so the submit click appears to do nothing.
        String url = KKRequestUtils.ins().getUfpUrl("df");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Map<String,String> param = new HashMap<>();
        // uid is taken from the account that getUserMainAccount reads from preferences again on
        // each submit.
        param.put("uid", getUserMainAccount().getUserid());
        param.put("realname",realName);
        param.put("idcard",idCard);
        // The request carries the three form values and is sent by connect() at the end of the
        // expression; its two callbacks decide what replaces the form.
        new JYCommOKHttpRequest(url, "POST",true,param) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject dataJSON, String msg) {
                // Every failure callback, whatever its code or message, replaces the form with the
                // failure panel, whose retry button leads back to the form.
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        //实名认证信息绑定失败
                        jyLlRequestRealNameAuthentication.setVisibility(View.GONE);
                        jyLlRequestRealNameAuthenticationsb.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) throws JSONException {
                //实名认证信息绑定成功
                if (data.has("is_real")){
                    // is_real "2" opens the pending-verification screen and closes this one
                    // without dispatching any event; that screen reports FAILED when the user
                    // leaves it.
                    if (data.getString("is_real").equals("2")){
                        Intent jyIntent = new Intent(JYRequestRealNameAuthenticationActivity.this,JYRealNameAuthenticationOngoingActivity.class);
                        startActivity(jyIntent);
                        finish();
                        return;
                    }
                    // Any value other than "1" or "2", for example "0", returns here: the form
                    // stays on screen and nothing is saved.
                    if (!data.getString("is_real").equals("1")){
                        return;
                    }
                    // For "1", a new bean is built from the stored account's fields, with only
                    // is_real taken from the response, then saved through saveUserInfo before the
                    // success panel is shown. The stored account is read again here rather than
                    // reused from the request.
                    KKDataBean kkDataBean = getUserMainAccount();
                    KKDataBean saveKKDataBean = new KKDataBean();
                    saveKKDataBean.setVkey(kkDataBean.getVkey());
                    saveKKDataBean.setUserid(kkDataBean.getUserid());
                    saveKKDataBean.setPwd(kkDataBean.getPwd());
                    saveKKDataBean.setUsername(kkDataBean.getUsername());
                    saveKKDataBean.setPhone(kkDataBean.getPhone());
                    saveKKDataBean.setIs_tourist(kkDataBean.getIs_tourist());
                    saveKKDataBean.setIs_real(data.getString("is_real"));
                    saveKKDataBean.setIs_adult(kkDataBean.getIs_adult());
                    saveKKDataBean.setAnti_level(kkDataBean.getAnti_level());
                    saveKKDataBean.setIs_phone(kkDataBean.getIs_phone());
                    saveKKDataBean.setIs_treg(kkDataBean.getIs_treg());
                    KKGameSdkController.getInstance();
                    KKGameSdkController.saveUserInfo(saveKKDataBean);
                    KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            jyLlRequestRealNameAuthentication.setVisibility(View.GONE);
                            jyLlRequestRealNameAuthenticationcg.setVisibility(View.VISIBLE);
                        }
                    });
                }else {
                    // A reply without is_real still shows the success panel, but nothing is saved,
                    // so the stored account keeps its earlier is_real value.
                    KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            jyLlRequestRealNameAuthentication.setVisibility(View.GONE);
                            jyLlRequestRealNameAuthenticationcg.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }.connect();
    }


    public KKDataBean getUserMainAccount() {
        // The account is stored as a JSON string under "SAVE_USER_KEY"; a missing or empty entry
        // returns null without any parsing.
        String info = KKSPUtils.getInstance().getString("SAVE_USER_KEY","");
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        // Any exception from parsing is caught and turned into null, so callers get the same
        // result as when no account is stored.
        try {
            return new Gson().fromJson(info, KKDataBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
