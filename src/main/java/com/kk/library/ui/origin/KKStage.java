/*
 * Gives login stage fragments a shared base: account and password checks, the login request,
 * account persistence and closing the host activity. loginActionWithAccPwd validates, then
 * requestLogin POSTs to the "spbu" URL. On success, requestLogin builds a KKDataBean, registers
 * the user id for push, and on the main thread queries the "gr" real-name endpoint. It then saves
 * the account and either opens JYBindingIdentityActivity or reports success, before finishing the
 * activity. Accounts live in preferences under SAVE_USER_KEY (current user) and SAVE_ACCOUNT_KEY
 * (JSON list, latest first). KKOriginalLoginActivity also reads that list to pick its first stage.
 * Subclasses override getTitle, clear and onBack.
 */
package com.kk.library.ui.origin;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.model.KKDataBean;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.ui.JYBindingIdentityActivity;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作抽象，实质上是对Fragment的封装
 */
public abstract class KKStage extends Fragment {
    /**
     * Log tag used by the real-name query callbacks.
     */
    public String TGA = "KKStage";
    /**
     * Checks the account first and stops at the first failure, so only one toast appears. Example:
     * account "abc12" (5 chars) shows the account message and the password is never checked.
     * Success returns true with no message.
     */
    public boolean checkAccountIsvalid(String account, String pwd){
        String msg;
        if (TextUtils.isEmpty(account) || account.length() < 6 || !KKRegularUtils.matchValue(account)){
            msg = "账号只支持字母和数字，最少6位";
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || !KKRegularUtils.matchValue(pwd)){
            msg = "密码只支持字母和数字，最少6位";
        } else {
            return true;
        }
        showMessage(msg);
        return false;
    }

    /**
     * 返回Title
     */
    public String getTitle() {
        // Default title is empty; stages override it.
        return "";
    }

    /**
     * 离开销毁
     */
    public void clear() {
    }

    /**
     * 点击返回
     */
    public void onBack() {
    }

    /**
     * Every stage message goes through the SDK controller's toast.
     */
    public void showMessage(String msg) {
        KKGameSdkController.getInstance().showToast(msg);
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON fails to parse, since the
     * exception is swallowed.
     */
    public KKDataBean getUserMainAccount() {
        String jsonStr = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(jsonStr, KKDataBean.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 退出activity
     */
    public void requestExit(boolean loginFailed) {
        // The failure notice goes out only when asked; finish() acts on the host activity. If the
        // fragment is detached, getActivity() is null, and the exception is caught and logged.
        try {
            if (loginFailed){
                KKGameSdkPlatform.notifytLoginFailed("");
            }
            getActivity().finish();
        } catch (Exception e) {
            KLog.w(e);
            KLog.w("requestExit", "requestExit Exception");
        }
    }

    public void loginActionWithAccPwd(String account, String pwd) {
        if (!checkAccountIsvalid(account, pwd)) {
            return;
        }
        // Type "wz" matches neither "yk" nor "sj", so no is_tourist field is sent.
        requestLogin(account, pwd, "wz");
    }

    public void requestLogin(String username, String pwd, String type) {
        // An empty URL returns silently, with no toast or failure notice.
        String url = KKRequestUtils.ins().getUfpUrl("spbu");
        if (TextUtils.isEmpty(url)){
            return;
        }
        HashMap<String, String> para = new HashMap<>();
        para.put("pwd", pwd);
        // 遊客與實名用戶進入
        if (type.equals("yk")) {
            para.put("is_tourist", "1");
        } else if (type.equals("sj")) {
            para.put("is_tourist", "0");
        }

        para.put("username", username);
        new JYCommOKHttpRequest(url, "POST", true, para) {
            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject jsonObject, final String msg) {
                switch (code) {
                    // Codes 3006 and 3007 show the anti-addiction dialog and send no login-failed
                    // notice. All other codes toast the message and notify failure.
                    case "3006":
                    case "3007":
                        createDialog(getActivity(), "亲爱的主上：\t\t\n为了响应国家发布《关于防止未成年人沉迷网络游戏的通知》\t\t\n每日22时至次日8时禁止登陆\t\t\n法定节假日每日累计在线不超过3小时\t\t\n非法定节假日每日累计在线不超过1.5小时\t\t\n劳逸结合～才能在青鸾世界结识更多的伴侣，请明日再来\t\t");
                        break;
                    default:
                        KKGameSdkController.getInstance().showToast(msg);
                        KKGameSdkPlatform.notifytLoginFailed(msg);
                        break;
                }

            }

            @Override
            public void onCommOKHttpRequestSuccess(final JSONObject data) throws JSONException {
                // Binds the returned user id to the push account before the bean is built; the
                // callbacks only log.
                XGPushManager.upsertAccounts(getContext(), data.getString("userid"), XGPushManager.AccountType.UNKNOWN.getValue(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object o, int flag) {
                        KLog.i("XGPushManager", "XGPushManager onSuccess" + flag);
                    }

                    @Override
                    public void onFail(Object o, int errCode, String msg) {
                        KLog.i("XGPushManager", "XGPushManager onFail " + errCode);
                    }
                });
                final KKDataBean dataBean = new KKDataBean();
                dataBean.setVkey(data.getString("vkey"));
                dataBean.setUserid(data.getString("userid"));
                // Chooses the stored username. "yk" keeps the typed name. "sj", or a server
                // username different from the typed one, stores the server name and keeps the
                // typed value as phone. Otherwise the server name is stored. Example: typing a
                // phone number that the server maps to "user1" stores username "user1" and phone =
                // the typed number.
                if (type.equals("yk")) {
                    dataBean.setUsername(username);

                } else if (type.equals("sj") || !username.equals(data.getString("username"))) {
                    dataBean.setUsername(data.getString("username"));
                    dataBean.setPhone(username);
                } else {
                    dataBean.setUsername(data.getString("username"));
                }
                dataBean.setPwd(pwd);
                dataBean.setIs_tourist(data.getString("is_tourist"));
                dataBean.setIs_adult(data.getString("is_adult"));
                dataBean.setAnti_level(data.getString("anti_level"));
                dataBean.setIs_phone(data.getString("is_phone"));
                dataBean.setIs_treg(data.getString("is_treg"));
                // The real-name query starts from the main thread, after the bean is filled.
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        String urlr = KKRequestUtils.ins().getUfpUrl("gr");
                        // 查询实名认证信息
                        if (TextUtils.isEmpty(urlr)){
                            return;
                        }
                        HashMap<String, String> para = new HashMap<>();
                        try {
                            // If userid cannot be read, the request is still sent without uid.
                            para.put("uid", data.getString("userid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new JYCommOKHttpRequest(urlr, "POST", true, para) {
                            @Override
                            public void onCommOKHttpRequestFailed(String code, JSONObject jsonObject, final String msg) {
                                // A failed real-name query only notifies failure; the account is
                                // not saved and the activity stays open.
                                KKGameSdkPlatform.notifytLoginFailed(msg);
                            }

                            @Override
                            public void onCommOKHttpRequestSuccess(JSONObject realNameResult) throws JSONException {
                                KLog.i(TGA, "实名认证查询接口");
                                KLog.d(TGA, "实名认证查询接口smdata=" + realNameResult.toString());
                                // With is_flag 0, the real-name result decides. is_real 0 opens
                                // the binding activity with the credentials and raw login JSON,
                                // and sends no success notice. Any other is_flag reports success
                                // whatever is_real is. Both paths save the account first.
                                if (data.getInt("is_flag") == 0) {
                                    dataBean.setIs_real("" + realNameResult.getInt("is_real"));
                                    saveAccount(dataBean);
                                    if (realNameResult.getInt("is_real") == 0) {
                                        Intent intent = new Intent(getActivity(), JYBindingIdentityActivity.class);
                                        intent.putExtra("userid", data.getString("userid"));
                                        intent.putExtra("username", username);
                                        intent.putExtra("pwd", pwd);
                                        intent.putExtra("data", data.toString());
                                        getActivity().startActivity(intent);
                                    } else {
                                        KKGameSdkPlatform.notifytLoginSuccess(dataBean);
                                    }
                                } else {
                                    dataBean.setIs_real("" + realNameResult.getInt("is_real"));
                                    saveAccount(dataBean);
                                    KKGameSdkPlatform.notifytLoginSuccess(dataBean);
                                }
                                // The activity finishes on every successful path, including right
                                // after starting the binding activity.
                                requestExit(false);
                            }
                        }.connect();
                    }
                });
            }
        }.connect();
    }

    /**
     * Static so callers without a stage can use it; the dialog is built inside runnables posted
     * through post2MainThread.
     */
    public static void createDialog(final FragmentActivity activity, final String msg){
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        final Dialog dialog = new Dialog(activity,
                                KKR.style.kk_dialog_activity);
                        dialog.setContentView(KKR.layout.jy_login_dialog_anti_level);
                        // Not cancelable, so back and outside taps do nothing; only the
                        // jy_ll_close view dismisses it.
                        dialog.setCancelable(false);
                        LinearLayout llClose = dialog.findViewById(KKR.id.jy_ll_close);
                        llClose.setVisibility(View.VISIBLE);
                        llClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        TextView tvContent = dialog.findViewById(KKR.id.jy_tv_dialog_anti_level_content);
                        tvContent.setText(msg);
                        // Text is forced to 12sp and black, whatever the layout sets.
                        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                        tvContent.setTextColor(activity.getResources().getColor(KKR.color.jy_black));
                        dialog.create();
                        dialog.show();
                    }
                });
            }
        });

    }

    /**
     * Returns null for a missing or unparseable list, otherwise the stored accounts, latest first.
     */
    protected List<KKDataBean> getDataBeanList() {
        String jsonstr = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
        if (TextUtils.isEmpty(jsonstr)) {
            return null;
        }

        try {
            Type type = new TypeToken<List<KKDataBean>>() {
            }.getType();
            return (new Gson()).fromJson(jsonstr, type);
        } catch (Exception e) {
            KLog.e(e);
        }

        return null;
    }

    /**
     * Overwrites the current-user entry, then moves or inserts the bean at the front of the
     * account list. Entries are matched by userid. Example: saving B' into [A,B,C] gives [B',A,C];
     * saving new D gives [D,A,B,C]. A corrupt list is replaced by [bean].
     */
    public void saveAccount(KKDataBean dataBean) {
        Gson gson = new Gson();
        KKSPUtils.getInstance().putString("SAVE_USER_KEY", gson.toJson(dataBean));
        KLog.i("saveAccount", "当前用户信息存储-成功");

        boolean isHas = false;
        int index = 0;

        String jsonStr = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
        List<KKDataBean> accountList;
        if (TextUtils.isEmpty(jsonStr)) {
            accountList = new ArrayList<>();
        } else {
            try {
                accountList = gson.fromJson(jsonStr, new TypeToken<List<KKDataBean>>() {
                }.getType());
            } catch (Exception e) {
                accountList = new ArrayList<KKDataBean>();
            }
        }
        if (accountList.size() > 0) {
            for (int i = 0; i < accountList.size(); i++) {
                KKDataBean bean = accountList.get(i);
                // Stops at the first match, so only one duplicate entry is replaced.
                if (bean.getUserid().equals(dataBean.getUserid())) {
                    isHas = true;
                    index = i;
                    break;
                }
            }
        }
        // Both branches insert at index 0, which keeps the list latest-first for toNewMain's read
        // of index 0.
        if (isHas) {
            accountList.remove(index);
            accountList.add(0, dataBean);
            KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY", gson.toJson(accountList));
            KLog.i("saveAccount", "本地(有)账号--存储且主账号设置成功");
        } else {
            accountList.add(0, dataBean);
            KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY", gson.toJson(accountList));
            KLog.i("saveAccount", "本地(无)此账号--存储且主账号设置成功");
        }
    }
}
