/*
 * After identity verification, this screen shows one button that resubmits the signed-in user's
 * credentials to the server, then stores the updated account and reports login success to the SDK.
 * The current account is kept in shared preferences as Gson JSON under SAVE_USER_KEY, and a
 * most-recent-first list of all accounts is kept under SAVE_ACCOUNT_KEY. onCreate needs a stored
 * account, or the screen closes with a login failure. On success, requestLogin merges the server's
 * is_real flag into that stored account through saveAccount; on failure it shows either a
 * non-cancelable notice dialog or a toast.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.model.KKDataBean;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JYIdentityAuthenticationSuccessActivity extends Activity {
    public String TAG = "JYIdentityAuthenticationSuccessActivity";
    /**
     * Set in onCreate: userid and username come from the stored account, while pwd comes from the
     * launching intent.
     */
    public String userid;
    public String pwd;
    public String username;
    @Override
    public void  onCreate(Bundle bundle) {
        super.onCreate(bundle);
        KLog.i(TAG, "onCreateView");
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(KKR.layout.jy_identity_authentication_success_stage_layout);
        KKDataBean userMainAccount = getUserMainAccount();
        // With no stored account there is nothing to resubmit, so the SDK is told login failed and
        // the early return skips the button setup.
        if (userMainAccount == null) {
            KKGameSdkController.getInstance().showToast("请先登录");
            KKGameSdkPlatform.notifytLoginFailed("请先登录");
            finish();
            return;
        }
        Intent intent = getIntent();
        userid =userMainAccount.getUserid();
        // pwd comes from the intent's "pwd" extra, not from the stored account, so it is null if
        // the launcher passed no such extra.
        pwd = intent.getStringExtra("pwd");
        username = userMainAccount.getUsername();

        Button jy_btn_identity_authentication_success = (Button) findViewById(KKR.id.jy_btn_identity_authentication_success);
        // Back presses are ignored by this screen, so this button is the only way forward.
        jy_btn_identity_authentication_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防沉迷层级,保存用户数据，返回用户数据
                requestLogin(username, pwd, "lyh");
            }
        });
    }

    public void requestLogin(final String username, String pwd, String type) {
        // "spbu" selects the endpoint; an empty URL returns silently, so the press gives no
        // callback, toast or finish.
        String ufpUrl = KKRequestUtils.ins().getUfpUrl("spbu");
        if (TextUtils.isEmpty(ufpUrl)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("pwd", pwd);
        //判断游客
        if (type.equals("yk")) {
            // Only "yk" and "sj" set is_tourist; the button passes "lyh", so this screen posts
            // just pwd and username.
            params.put("is_tourist", "1");
        } else if (type.equals("sj")) {
            params.put("is_tourist", "0");
        }

        params.put("username", username);
        new JYCommOKHttpRequest(ufpUrl, "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject jsonObject) throws JSONException {
                // The stored account is reread when the response arrives, and every field is
                // copied from it except is_real, which comes from the response; getString throws
                // JSONException if the response lacks is_real.
                KKDataBean userMainAccount = getUserMainAccount();

                KKDataBean dataBean = new KKDataBean();
                dataBean.setVkey(userMainAccount.getVkey());
                dataBean.setUserid(userMainAccount.getUserid());
                dataBean.setPwd(userMainAccount.getPwd());
                dataBean.setUsername(userMainAccount.getUsername());
                dataBean.setPhone(userMainAccount.getPhone());
                dataBean.setIs_tourist(userMainAccount.getIs_tourist());
                dataBean.setIs_real(jsonObject.getString("is_real"));
                dataBean.setIs_adult(userMainAccount.getIs_adult());
                dataBean.setAnti_level(userMainAccount.getAnti_level());
                dataBean.setIs_phone(userMainAccount.getIs_phone());
                dataBean.setIs_treg(userMainAccount.getIs_treg());
                // The account is saved before the SDK callback, so anything read from preferences
                // inside that callback already sees the new is_real.
                saveAccount(dataBean);
                //返回登录sdk回调，并关闭当前页面
                KKGameSdkPlatform.notifytLoginSuccess(dataBean);

                finish();
            }

            @Override
            public void onCommOKHttpRequestFailed(String errorCode, JSONObject json, String msg) {
                // These two codes show the notice dialog without calling notifytLoginFailed; any
                // other code toasts msg and reports failure. In both cases the screen stays open
                // and the button can be pressed again.
                if (errorCode.equals("3006") || errorCode.equals("3007")) {

                    JYIdentityAuthenticationSuccessActivity.createDialog(JYIdentityAuthenticationSuccessActivity.this, "亲爱的主上：\t\t\n" +
                            "为了响应国家发布《关于防止未成年人沉迷网络游戏的通知》\t\t\n" +
                            "每日22时至次日8时禁止登陆\t\t\n" +
                            "法定节假日每日累计在线不超过3小时\t\t\n" +
                            "非法定节假日每日累计在线不超过1.5小时\t\t\n" +
                            "劳逸结合～才能在青鸾世界结识更多的伴侣，请明日再来\t\t");
                } else {
                    KKGameSdkController.getInstance().showToast(msg);
                    KKGameSdkPlatform.notifytLoginFailed(msg);
                }
            }
        }.connect();
    }

    //返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        KLog.i("KKLoginStage", "onDestroy");
        super.onDestroy();
    }

    //防沉迷弹框
    public static void createDialog(final JYIdentityAuthenticationSuccessActivity activity, final String msg) {
        // The dialog is built in a runnable handed to post2MainThread, nested inside another such
        // runnable, so the network failure callback can call this method.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        final Dialog dialog = new Dialog(activity, KKR.style.kk_dialog_activity);
                        dialog.setContentView(KKR.layout.jy_login_dialog_anti_level);
                        // Because the dialog is not cancelable, back presses and outside taps
                        // leave it open; only jy_ll_close, made visible here, dismisses it.
                        dialog.setCancelable(false);
                        LinearLayout jy_ll_close = (LinearLayout) dialog.findViewById(KKR.id.jy_ll_close);
                        jy_ll_close.setVisibility(View.VISIBLE);
                        jy_ll_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        TextView jy_tv_dialog_anti_level_content = (TextView) dialog.findViewById(KKR.id.jy_tv_dialog_anti_level_content);
                        jy_tv_dialog_anti_level_content.setText(msg);
                        jy_tv_dialog_anti_level_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        jy_tv_dialog_anti_level_content.setTextColor(activity.getResources().getColor(KKR.color.jy_black));
                        dialog.create();
                        dialog.show();
                    }
                });
            }
        });
    }

    //防沉迷数据存储
    public void saveAccount(KKDataBean dataBean) {
        Gson gson = new Gson();

        //保存当前用户信息
        String userStr = gson.toJson(dataBean);
        // The current-account entry is replaced as a whole by this bean.
        KKSPUtils.getInstance().putString("SAVE_USER_KEY", userStr);
        KLog.i("saveAccount", "当前用户信息存储-成功");

        String accountSaveKey = "SAVE_ACCOUNT_KEY";

        String accountListStr = KKSPUtils.getInstance().getString(accountSaveKey, "");

        List<KKDataBean> users = new ArrayList<>();
        // If nothing is stored, users stays empty. If parsing throws, the exception is swallowed
        // and users is still the empty list, so the list written back holds only this account.
        if (TextUtils.isEmpty(accountListStr)) {
        } else {
            try {
                users = gson.fromJson(accountListStr, new TypeToken<List<KKDataBean>>() {
                }.getType());
            } catch (Exception e) {
            }
        }

        boolean isExist = false;
        int positionExist = 0;
        // Accounts are matched by userid, and only the first match is taken.
        if (users.size() > 0) {
            for (int idx = 0; idx < users.size(); idx++) {
                KKDataBean user = users.get(idx);
                if (user.getUserid().equals(dataBean.getUserid())) {
                    isExist = true;
                    positionExist = idx;
                    break;
                }
            }
        }

        // Example: with the stored list [A, B, C] and an updated B, removing index 1 gives [A, C],
        // then inserting at 0 gives [B, A, C]; a new account D gives [D, A, B, C].
        if (isExist) {
            //将本账号移动到一开始位置，并更新账号信息
            users.remove(positionExist);
            users.add(0, dataBean);
            KKSPUtils.getInstance().putString(accountSaveKey, gson.toJson(users));
            KLog.i("saveAccount", "本地(有)账号--存储且主账号设置成功");
        } else {
            users.add(0, dataBean);
            KKSPUtils.getInstance().putString(accountSaveKey, gson.toJson(users));
            KLog.i("saveAccount", "本地(无)此账号--存储且主账号设置成功");
        }
    }

    //防沉迷获取用户数据
    public KKDataBean getUserMainAccount() {
        Gson gson = new Gson();
        // Returns null when nothing is stored or the JSON fails to parse; onCreate checks for that
        // null.
        String userStr = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        if (TextUtils.isEmpty(userStr)) {
            return null;
        }
        try {
            return gson.fromJson(userStr, KKDataBean.class);
        } catch (Exception e) {
        }
        return null;
    }
}
