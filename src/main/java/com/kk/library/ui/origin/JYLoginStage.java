/*
 * Builds the account-and-password login screen for a game SDK and drives the tourist (guest)
 * sign-up and login requests from it. onCreateView inflates the layout and wires every control;
 * initDown then fills the fields from the saved main account after the view is returned. The
 * saved-account dropdown, the password visibility toggle and the tourist button each keep their
 * state in fields of this stage. A tourist tap runs touristsRegisteredRequest, which either moves
 * to another stage of KKOriginalLoginActivity or calls touristsLoginRequest. Every path that ends
 * on this page calls touristsEnabled to make the tourist button usable again.
 */
package com.kk.library.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.adapter.KKAccountListAdapter;
import com.kk.library.helper.KKTextWatcherHelper;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;
import com.kk.library.utils.KeyboardUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原网游戏登录页
 */
public class JYLoginStage extends KKStage {
    public String TAG = "JYLoginStage";

    /**
     * View references are assigned in onCreateView and read by listeners and posted runnables, so
     * none of them may be used before that method has run.
     */
    public EditText etLoginUsername;
    public EditText etLoginPwd;
    public FrameLayout ivLoginAccountDown;
    public RecyclerView rvAccount;
    public ImageView ivLoginAccountClear;
    /**
     * True while the saved-account list is open; the dropdown click reads it to choose between
     * opening the list and calling listHide.
     */
    public boolean show = false;
    public ImageView ivLoginPwdEnable;
    public Button tvLogin;
    public Button btnTouristsLogin;
    public KKAccountListAdapter mAdapter;
    /**
     * Mirrors the current transformation of etLoginPwd: false means masked. It must be flipped
     * together with the transformation, or the next tap will show the wrong state.
     */
    public Boolean pwdIsVisible = false;//密码默认不可见
    /**
     * Counts down on each failed tourist registration; it is set to 3 before each tap's first
     * request, so one tap makes at most three attempts.
     */
    public int isRequestFail = 3;//游客注册请求剩余重试次数

    @Override
    public String getTitle() {
        // The stage shows no title text.
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        View view = inflater.inflate(KKR.layout.jy_login_stage_layout, null);

        final Bundle bundle = new Bundle();

        etLoginUsername = view.findViewById(KKR.id.jy_et_login_username);

        // ivLoginAccountDown is assigned a few lines below; the watcher only reads it when the
        // text changes, which the code first does in initDown, posted to run after this method
        // returns.
        etLoginUsername.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!TextUtils.isEmpty(s)) {
                    ivLoginAccountDown.setVisibility(View.GONE);
                } else {
                    // With the field emptied, the dropdown comes back only if more than one
                    // account is saved, which matches the test in initDown.
                    if (getDataBeanList() != null && getDataBeanList().size() > 1) {
                        ivLoginAccountDown.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        ivLoginAccountDown = view.findViewById(KKR.id.jy_iv_login_account_down);

        rvAccount = view.findViewById(KKR.id.jy_rv_account);
        rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));

        ivLoginAccountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.LoginViewShowlist, "");
                // The list opens only when more than one saved account is left after tourist-only
                // entries (is_treg "1" and is_phone "0") are dropped. For example, three saved
                // accounts with one tourist-only entry leave two, and the list opens; two accounts
                // with one tourist-only entry leave one, so nothing opens and show stays false.
                if (!show) {
                    List<KKDataBean> list = getDataBeanList();
                    if (list != null && list.size() > 1) {
                        Iterator<KKDataBean> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            KKDataBean item = iterator.next();
                            //游客账号隐藏
                            if ("1".equals(item.getIs_treg()) && item.getIs_phone().equals("0")) {
                                // Removal goes through the iterator so the list can be changed
                                // while it is being walked.
                                iterator.remove();
                            }
                        }
                        if (list.size() > 1) {
                            rvAccount.setVisibility(View.VISIBLE);
                            initRecycler(list);
                            show = true;
                        }
                    }
                } else {
                    listHide();
                }
            }
        });

        etLoginPwd = view.findViewById(KKR.id.jy_et_login_pwd);
        // The password starts masked, matching pwdIsVisible set just below.
        etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdIsVisible = false;
        etLoginPwd.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!TextUtils.isEmpty(s)) {
                    ivLoginPwdEnable.setVisibility(View.VISIBLE);
                } else {
                    ivLoginPwdEnable.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout llLoginPwdEnable = view.findViewById(KKR.id.jy_ll_login_pwd_enable);
        ivLoginPwdEnable = view.findViewById(KKR.id.jy_iv_login_pwd_enable);
        llLoginPwdEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.LoginviewShowpsd, "");
                // When the password is masked, a tap shows plain text and sets the kk_ic_disable
                // icon. When it is shown, a tap masks it again and sets kk_ic_enable. The icon
                // change is posted to the main thread, while the transformation is applied
                // straight away.
                if (!pwdIsVisible) {
                    KKGameSdkPlatform.post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            ivLoginPwdEnable.setBackgroundResource(KKR.drawable.kk_ic_disable);
                        }
                    });
                    etLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    KKGameSdkPlatform.post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            ivLoginPwdEnable.setBackgroundResource(KKR.drawable.kk_ic_enable);
                        }
                    });
                    etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwdIsVisible = !pwdIsVisible;
            }
        });

        tvLogin = view.findViewById(KKR.id.jy_btn_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity(),tvLogin);
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.LoginViewLogin, "");
                // Both fields are trimmed before they are passed on, so surrounding spaces never
                // reach loginActionWithAccPwd.
                loginActionWithAccPwd(etLoginUsername.getText().toString().trim(), etLoginPwd.getText().toString().trim());
            }
        });

        Button tvLoginChangePwd = view.findViewById(KKR.id.jy_btn_login_change_pwd);
        tvLoginChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change-password stage needs an account name. The name goes into the bundle
                // shared by the listeners of this view. With no name, the hint text and its colour
                // change instead, and the stage is not opened.
                if (!TextUtils.isEmpty(etLoginUsername.getText().toString().trim())) {
                    bundle.putString("username", etLoginUsername.getText().toString().trim());
                    ((KKOriginalLoginActivity) getActivity()).toJYChangePwdStage(bundle);
                } else {
                    KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            etLoginUsername.setHint("请先输入需要修改的账号");
                            etLoginUsername.setHintTextColor(getActivity().getResources().getColor(KKR.color.jy_orange));
                        }
                    });
                }
            }
        });

        Button btnForgetPwd = view.findViewById(KKR.id.jy_btn_forget_pwd);
        btnForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KKOriginalLoginActivity) getActivity()).toJYForgetPwdStage();
            }
        });

        Button btnPhone = view.findViewById(KKR.id.jy_btn_phone);
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KKOriginalLoginActivity) getActivity()).toJYPhoneRegisteredAndLoginStage();
            }
        });

        btnTouristsLogin = view.findViewById(KKR.id.jy_btn_tourists);
        final String account = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
        // The tourist button is shown greyed when an account is saved and the main account has
        // is_treg "0". This only changes its look; the click handler makes its own check.
        if (!TextUtils.isEmpty(account) && getUserMainAccount().getIs_treg().equals("0")) {
            btnTouristsLogin.setBackgroundResource(KKR.drawable.jy_ic_bg_tourists_gray);
        }
        btnTouristsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled first, so repeated taps cannot start parallel requests;
                // each outcome turns it back on, either here or through touristsEnabled.
                btnTouristsLogin.setEnabled(false);
                // With a saved account whose main account is not a tourist (is_tourist other than
                // "1"), the user is told to use a regular account and no request is sent.
                if (!TextUtils.isEmpty(account) && !getUserMainAccount().getIs_tourist().equals("1")) {
                    KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            KKGameSdkController.getInstance().showToast("请使用正式账号登陆");
                            btnTouristsLogin.setEnabled(true);
                        }
                    });
                } else {
                    isRequestFail = 3;
                    touristsRegisteredRequest();
                }
            }
        });
        // initDown is posted rather than called, so it fills the fields after the view has been
        // returned and attached.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                initDown();
            }
        });
        KKGameSdkPlatform.eventTracking(getContext(), KKTrack.LoginView, "");
        return view;
    }

    private void listHide() {
        // Hides the account list and resets show, so the next dropdown tap opens it again.
        rvAccount.setVisibility(View.GONE);
        show = false;
    }

    private void initDown() {
        // The dropdown arrow appears only when more than one account is saved; with zero or one it
        // stays hidden.
        if (getDataBeanList() != null && getDataBeanList().size() > 1) {
            ivLoginAccountDown.setVisibility(View.VISIBLE);
        } else {
            ivLoginAccountDown.setVisibility(View.GONE);
        }
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                // The username is filled only for phone accounts (is_phone "1") or for accounts
                // that are neither tourist nor phone accounts (is_treg "0", is_phone "0"). The
                // phone number wins over the username when it is not empty. The password is set
                // whenever a main account exists. For example, is_treg "1" with is_phone "0"
                // leaves the username empty but fills the password.
                if (getUserMainAccount() != null) {
                    KKDataBean db = getUserMainAccount();
                    if (db.getIs_phone().equals("1")) {
                        if (!db.getPhone().equals("")) {
                            etLoginUsername.setText(db.getPhone());
                        } else {
                            etLoginUsername.setText(db.getUsername());
                        }
                    }
                    if (db.getIs_treg().equals("0") && db.getIs_phone().equals("0")) {
                        if (!db.getPhone().equals("")) {
                            etLoginUsername.setText(db.getPhone());
                        } else {
                            etLoginUsername.setText(db.getUsername());
                        }
                    }
                    etLoginPwd.setText(db.getPwd());
                }
            }
        });
    }

    private void initRecycler(List<KKDataBean> dataList) {
        KLog.i("KKLoginStage", "getItemViewType" + dataList.size());
        // A new adapter is built each time the list opens, holding the filtered list passed in.
        mAdapter = new KKAccountListAdapter(KKR.layout.kk_item_account);
        rvAccount.setAdapter(mAdapter);
        mAdapter.setNewData(dataList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Choosing an entry fills the phone number, or the username when the phone is
                // empty, plus its password, then closes the list the same way listHide does.
                KKDataBean item = (KKDataBean) adapter.getItem(position);
                if (!item.getPhone().equals("")) {
                    etLoginUsername.setText(item.getPhone());
                } else {
                    etLoginUsername.setText(item.getUsername());
                }
                etLoginPwd.setText(item.getPwd());
                rvAccount.setVisibility(View.GONE);
                show = false;
            }
        });
    }

    @Override
    public void clear() {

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
        super.onDestroy();
    }

    /**
     * 游客登录接口
     *
     * @param uid 用户id 开局请求返回的数据
     */
    public void touristsLoginRequest(String uid) {
        KLog.i(TAG, "正在登录...");
        // With no URL for the "tul" key the method returns before any request, so neither the
        // success nor the failure callback runs.
        String url = KKRequestUtils.ins().getUfpUrl("tul");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("is_tourist", "1");

        new JYCommOKHttpRequest(url, "POST", true, params) {

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) throws JSONException {
                // The whole response object is mapped onto KKDataBean and saved before the game is
                // notified. The push account is registered with the response's userid; its result
                // is only logged and does not block the login.
                KKDataBean kkDataBean = new Gson().fromJson(data.toString(), KKDataBean.class);
                saveAccount(kkDataBean);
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
                KKGameSdkPlatform.notifytLoginSuccess(kkDataBean);
                // Once the game has been told of the success, the stage asks to close; the tourist
                // button is not turned back on along this path.
                requestExit(false);
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject data, String message) {
                // On failure the message and code are shown together, the game is told the login
                // failed, and the tourist button is turned back on.
                KKGameSdkController.getInstance().showToast(message + code);
                KKGameSdkPlatform.notifytLoginFailed(message);
                touristsEnabled();
            }
        }.connect();
    }

    /**
     * 游客注册
     */
    public void touristsRegisteredRequest() {

        Map<String, String> params = new HashMap<>();
        // Each device field is the stored preference value, or an empty string when it is absent,
        // with KKGameSdkPlatform.getImei() appended.
        params.put("imei", KKSPUtils.getInstance().getString("imei", "") + KKGameSdkPlatform.getImei());
        params.put("idfa", KKSPUtils.getInstance().getString("IDFA", "") + KKGameSdkPlatform.getImei());
        params.put("androidid", KKSPUtils.getInstance().getString("androidid", "") + KKGameSdkPlatform.getImei());
        params.put("oaid", KKSPUtils.getInstance().getString("oaid", "") + KKGameSdkPlatform.getImei());

        new JYCommOKHttpRequest(KKRequestUtils.ins().getUfpUrl("sup"), "POST", true, params) {

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) throws JSONException {
                // is_first "1" leads to the tourist login stage, carrying userid and username.
                // Otherwise is_goto "1" logs in at once with userid, and any other is_goto opens
                // the perfect-information stage with the same two values. A missing is_first or
                // is_goto only turns the button back on.
                if (data.has("is_first")) {
                    if (data.getString("is_first").equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userid", data.getString("userid"));
                        bundle.putString("username", data.getString("username"));
                        ((KKOriginalLoginActivity) getActivity()).toJYTouristsLoginStage(bundle);
                    } else if (data.has("is_goto")) {
                        if (data.getString("is_goto").equals("1")) {
                            touristsLoginRequest(data.getString("userid"));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("userid", data.getString("userid"));
                            bundle.putString("username", data.getString("username"));
                            ((KKOriginalLoginActivity) getActivity()).toJYTouristsPerfectInformationStage(bundle);
                        }
                    } else {
                        touristsEnabled();
                    }
                } else {
                    touristsEnabled();
                }
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject data, String message) {
                // A failure decrements the counter and retries while it stays above zero. Starting
                // from 3, the steps are 2 (retry), 1 (retry), then 0: the error is shown and the
                // button is turned back on.
                isRequestFail--;
                if (isRequestFail <= 0) {
                    KKGameSdkController.getInstance().showToast(message + code);
                    touristsEnabled();
                } else {
                    touristsRegisteredRequest();
                }
            }
        }.connect();
    }

    /**
     * 游客登录结束且仍在本页时，恢复游客按钮
     */
    public void touristsEnabled() {
        // Posted to the main thread because the network callbacks that call this method may run on
        // another thread.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                btnTouristsLogin.setEnabled(true);
            }
        });
    }

}
