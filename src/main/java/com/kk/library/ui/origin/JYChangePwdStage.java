/*
 * Drives the change-password screen inside KKOriginalLoginActivity. onCreateView reads the account
 * name from the fragment arguments and wires the three password fields, each with its own clear
 * button. The submit button runs checkAccountIsvalid, and only if that passes does it run
 * jyBtnChangePwdNetworkRequest. When the server reports success, the locally saved account
 * matching the name gets its password replaced and the user is sent back to the login stage; when
 * it fails, only a toast is shown. The EditText fields are shared state: onCreateView assigns
 * them, and the request and clear read them later, so those must run after the view exists.
 */
package com.kk.library.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.helper.KKTextWatcherHelper;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JYChangePwdStage extends KKStage {
    public String TAG = "JYChagePwdStage";
    /**
     * Account name taken from the "username" argument. It is sent to the server, and savedAccount
     * uses it to find the local record, matching it against either username or phone.
     */
    public String username;
    public EditText jyEtChangePwd;
    public LinearLayout jyLlChangePwdClear;
    public EditText jyEtChangeNewPwd;
    public LinearLayout jyLlChangeNewPwdClear;
    public EditText jyEtChangeConfirmNewPwd;
    public LinearLayout jyLlChangeConfirmNewPwdClear;

    @Override
    public String getTitle() {
        return "";
    }

    public void jyBtnChangePwdNetworkRequest() {
        // When the url lookup for "ui" comes back empty, no request is made and no message is
        // shown.
        String url = KKRequestUtils.ins().getUfpUrl("ui");
        if (TextUtils.isEmpty(url)) return;
        HashMap params = new HashMap<>();
        params.put("username", username);
        // The fields are read again and trimmed here, just as the submit click trimmed them, so
        // the values sent are the ones checkAccountIsvalid accepted.
        params.put("pwd", jyEtChangePwd.getText().toString().trim());
        params.put("newpwd", jyEtChangeNewPwd.getText().toString().trim());
        // The true flag and the two callbacks belong to JYCommOKHttpRequest; nothing is sent until
        // connect() at the end.
        JYCommOKHttpRequest jyCommOKHttpRequest = new JYCommOKHttpRequest(url, "POST", true, params) {

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) {
                // Only an account already saved on this device is updated. When none matches, the
                // server change still counts as success, and only the toast and navigation follow.
                KKDataBean kkDataBean = savedAccount(username);
                if (kkDataBean != null) {
                    // A new bean is built by copying every field of the saved one and replacing
                    // only pwd with the new password, so the stored login keeps its vkey, user id
                    // and flags.
                    KKDataBean accountUser = new KKDataBean();
                    accountUser.setVkey(kkDataBean.getVkey());
                    accountUser.setUserid(kkDataBean.getUserid());
                    accountUser.setUsername(kkDataBean.getUsername());
                    accountUser.setPhone(kkDataBean.getPhone());
                    accountUser.setPwd(jyEtChangeNewPwd.getText().toString().trim());
                    accountUser.setIs_tourist(kkDataBean.getIs_tourist());
                    accountUser.setIs_real(kkDataBean.getIs_real());
                    accountUser.setIs_adult(kkDataBean.getIs_adult());
                    accountUser.setAnti_level(kkDataBean.getAnti_level());
                    accountUser.setIs_phone(kkDataBean.getIs_phone());
                    accountUser.setIs_treg(kkDataBean.getIs_treg());
                    saveAccount(accountUser);
                }
                KKGameSdkController.getInstance().showToast("密码修改成功");
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject data, String msg) {
                // The server message and code are joined with no separator in the toast, and the
                // screen stays open so the user can try again.
                KKGameSdkController.getInstance().showToast(msg + code);
            }
        };
        jyCommOKHttpRequest.connect();
    }

    /**
     * Returns true only when all three inputs pass the format checks and the two new ones are
     * equal. Otherwise it shows a single tip through showMessage and returns false.
     */
    public boolean checkAccountIsvalid(String oldPwd, String newPwd, String confirmPwd) {
        String tip = "";
        boolean flag = true;
        // Checks stop at the first field that is empty, shorter than 6 characters or rejected by
        // matchValue. For example, an old password "12345" fails here, the new and confirm fields
        // are never checked, and the format tip is shown.
        if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6 || !KKRegularUtils.matchValue(oldPwd)) {
            flag = false;
        }
        if (flag) {
            if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || !KKRegularUtils.matchValue(newPwd)) {
                flag = false;
            }

            if (flag) {
                if (TextUtils.isEmpty(confirmPwd) || confirmPwd.length() < 6 || !KKRegularUtils.matchValue(confirmPwd)) {
                    flag = false;
                }
            }
        }
        if (flag) {
            // Equality is checked only after every field has passed the format checks. So a new
            // "abc123" with a confirm "abc124" gets the mismatch tip, while a confirm that is too
            // short gets the format tip instead.
            if (!newPwd.equals(confirmPwd)) {
                flag = false;
                tip = "两次输入的新密码不一致";
            }
        } else {
            tip = "密码只支持字母和数字，最少6位";
        }
        if (!flag) {
            showMessage(tip);
        }
        return flag;
    }

    /** The saved account whose username or phone is this name, or null when it is not saved. */
    private KKDataBean savedAccount(String name) {
        // Returns the first saved account, in list order, whose username or phone equals name.
        // name must be non-null, because name.equals is called on it.
        List<KKDataBean> accounts = getDataBeanList();
        if (accounts != null) {
            for (KKDataBean account : accounts) {
                if (name.equals(account.getUsername()) || name.equals(account.getPhone())) {
                    return account;
                }
            }
        }
        return null;
    }

    @Override
    public KKDataBean getUserMainAccount() {
        // Reads the main account as JSON stored under "SAVE_USER_KEY". A missing value and a value
        // Gson cannot parse both yield null rather than an exception.
        String savedjson = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        if (TextUtils.isEmpty(savedjson)) {
            return null;
        }
        KKDataBean kkDataBean = null;
        try {
            Gson gson = new Gson();
            kkDataBean = gson.fromJson(savedjson, KKDataBean.class);
        } catch (Exception e) {
            kkDataBean = null;
        }
        return kkDataBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        Bundle bundle = getArguments();
        // The stage expects its arguments to carry "username". When that key is absent, onBack()
        // is called, but the rest of this method still runs and builds the view.
        username = bundle.getString("username");
        if (username == null) {
            onBack();
        }

        View view = inflater.inflate(KKR.layout.jy_change_pwd_stage_layout, null);
        LinearLayout jyLlReturn = view.findViewById(KKR.id.jy_ll_return);
        // The back container and its icon both log the back event and then return to login. The
        // close controls below return to login without logging anything.
        jyLlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.UpdatepsdViewBack, "");
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        ImageView jyIvReturns = view.findViewById(KKR.id.jy_iv_returns);
        jyIvReturns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.UpdatepsdViewBack, "");
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        LinearLayout jyLlCLose = view.findViewById(KKR.id.jy_ll_close);
        jyLlCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        ImageView jyIvCloses = view.findViewById(KKR.id.jy_iv_closes);
        jyIvCloses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });

        jyEtChangePwd = view.findViewById(KKR.id.jy_et_change_pwd);
        jyLlChangePwdClear = view.findViewById(KKR.id.jy_ll_change_pwd_clear);
        // Each field's clear button is visible only while the field has text. The watcher updates
        // it after every edit, and the clear click empties the field and hides the button at once.
        jyEtChangePwd.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                jyLlChangePwdClear.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
            }
        });
        ImageView jyIvChangePwdClear = view.findViewById(KKR.id.jy_iv_change_pwd_clear);
        jyIvChangePwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jyEtChangePwd.setText("");
                jyLlChangePwdClear.setVisibility(View.GONE);
            }
        });
        jyEtChangeNewPwd = view.findViewById(KKR.id.jy_et_change_new_pwd);
        jyLlChangeNewPwdClear = view.findViewById(KKR.id.jy_ll_change_new_pwd_clear);
        jyEtChangeNewPwd.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                jyLlChangeNewPwdClear.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
            }
        });
        ImageView jyIvChangeNewPwdClear = view.findViewById(KKR.id.jy_iv_change_new_pwd_clear);
        jyIvChangeNewPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jyEtChangeNewPwd.setText("");
                jyLlChangeNewPwdClear.setVisibility(View.GONE);
            }
        });

        jyEtChangeConfirmNewPwd = view.findViewById(KKR.id.jy_et_change_confirm_new_pwd);
        jyLlChangeConfirmNewPwdClear = view.findViewById(KKR.id.jy_ll_change_confirm_new_pwd_clear);
        jyEtChangeConfirmNewPwd.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                jyLlChangeConfirmNewPwdClear.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
            }
        });
        ImageView jyIvChangeConfirmNewPwdClear = view.findViewById(KKR.id.jy_iv_change_confirm_new_pwd_clear);
        jyIvChangeConfirmNewPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jyEtChangeConfirmNewPwd.setText("");
                jyLlChangeConfirmNewPwdClear.setVisibility(View.GONE);
            }
        });
        Button jyBtnChangePwdSuccess = view.findViewById(KKR.id.jy_btn_change_pwd_success);
        // Logs the update event on every tap, including taps where validation then fails and no
        // request is made.
        jyBtnChangePwdSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.UpdatepsdViewUpdate, "");
                String originalPwd = jyEtChangePwd.getText().toString().trim();
                String newPwd = jyEtChangeNewPwd.getText().toString().trim();
                String confirmNewPwd = jyEtChangeConfirmNewPwd.getText().toString().trim();
                if (checkAccountIsvalid(originalPwd, newPwd, confirmNewPwd)) {
                    jyBtnChangePwdNetworkRequest();
                }
            }
        });
        TextView jyTvForgetPwd = view.findViewById(KKR.id.jy_tv_forget_pwd);
        jyTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.UpdatepsdviewFindpsd, "");
                ((KKOriginalLoginActivity) getActivity()).toJYForgetPwdStage();
            }
        });
        // The view-shown event is logged every time the view is created, not only the first time.
        KKGameSdkPlatform.eventTracking(getContext(), KKTrack.UpdatepsdView, "");
        return view;
    }

    @Override
    public void clear() {
        // Relies on onCreateView having run first, since the three EditText fields are only
        // assigned there.
        jyEtChangePwd.setText("");
        jyEtChangeNewPwd.setText("");
        jyEtChangeConfirmNewPwd.setText("");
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
}
