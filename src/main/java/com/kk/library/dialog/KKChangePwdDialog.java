/*
 * Shows a modal password-change form with an old-password field and two new-password fields. Each
 * field has a clear icon that its text watcher shows only while the field holds text. For a
 * logged-in user the old-password field is pre-filled from the saved user JSON. Pressing OK checks
 * the new passwords locally, then sends user id, old password and new password through
 * KKRequestUtils.changeUserPwd. The outcome is passed on to an optional caller callback set with
 * setChangePwdCallback.
 */
package com.kk.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kk.library.helper.KKTextWatcherHelper;
import com.kk.library.interf.KKCallBack;
import com.kk.library.model.KKDataBean;
import com.kk.library.utils.KKAccountUtils;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;

public class KKChangePwdDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public TextView tvTitle;
    public ImageView ivClose;
    public EditText etOldPwd;
    public ImageView ivOldPwdClear;
    public EditText etNewPwd1;
    public ImageView ivNewPwdClear1;
    public EditText etNewPwd2;
    public ImageView ivNewPwdClear2;
    public TextView tvOk;

    /**
     * Optional listener that receives the server's success or failure message; when it is null,
     * forwarding is simply skipped.
     */
    public KKCallBack changePwdCallback;

    public KKChangePwdDialog(Context context) {
        this(context, KKR.style.ThemeDialogCustom);
    }

    /**
     * Order matters: the layout must be set before initView looks up views. addListener must run
     * before initData so that pre-filling the old password fires the watcher and shows its clear
     * icon. Outside touches and the back key are ignored, so only the close icon or a successful
     * change dismisses the dialog.
     */
    public KKChangePwdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.setContentView(KKR.layout.kk_layout_pwd_change_dialog);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initView();
        addListener();
        initData();
    }

    private void addListener() {
        ivClose.setOnClickListener(this);
        ivOldPwdClear.setOnClickListener(this);
        ivNewPwdClear1.setOnClickListener(this);
        ivNewPwdClear2.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        etOldPwd.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                ivOldPwdClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        etNewPwd1.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                ivNewPwdClear1.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        etNewPwd2.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                ivNewPwdClear2.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Runs all three checks without stopping early, so one bad input can raise several toasts, and
     * returns false if any check fails. Example: "abc12" in both fields fails the length test
     * twice, giving two toasts and false, while the equality test passes.
     */
    private boolean checkPwd() {
        boolean isOk = true;
        String pwd1 = etNewPwd1.getText().toString().trim();
        String pwd2 = etNewPwd2.getText().toString().trim();

        if (TextUtils.isEmpty(pwd1) || pwd1.length() < 6 || !KKRegularUtils.matchValue(pwd1)) {
            Toast.makeText(mContext, "新密码只支持字母和数字，最少6位", Toast.LENGTH_SHORT).show();
            isOk = false;
        }
        if (TextUtils.isEmpty(pwd2) || pwd2.length() < 6 || !KKRegularUtils.matchValue(pwd2)) {
            Toast.makeText(mContext, "新密码只支持字母和数字，最少6位", Toast.LENGTH_SHORT).show();
            isOk = false;
        }
        if (!pwd1.equals(pwd2)) {
            Toast.makeText(mContext, "请确认2次输入密码是否相同", Toast.LENGTH_SHORT).show();
            isOk = false;
        }
        return isOk;
    }

    /**
     * Skipped when not logged in; otherwise the user record saved under SAVE_USER_KEY is parsed
     * with Gson and its password is placed in the old-password field.
     */
    private void initData() {
        if (!KKAccountUtils.kkLoginStatus()) {
            return;
        }
        String usjson = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        Gson gson = new Gson();
        //转Model对象
        KKDataBean bean = gson.fromJson(usjson, KKDataBean.class);
        etOldPwd.setText(bean.getPwd());
    }

    private void initView() {

        tvTitle = findViewById(KKR.id.tv_title);
        ivClose = findViewById(KKR.id.iv_close);
        etOldPwd = findViewById(KKR.id.et_old_pwd);
        ivOldPwdClear = findViewById(KKR.id.iv_old_pwd_clear);
        etNewPwd1 = findViewById(KKR.id.et_new_pwd1);
        ivNewPwdClear1 = findViewById(KKR.id.iv_new_pwd_clear1);
        etNewPwd2 = findViewById(KKR.id.et_new_pwd2);
        ivNewPwdClear2 = findViewById(KKR.id.iv_new_pwd_clear2);
        tvOk = findViewById(KKR.id.tv_ok);

    }

    @Override
    public void onClick(View v) {
        // Each clear icon empties only its own field and hides itself; the close icon dismisses
        // without sending anything.
        int id = v.getId();
        if (id == KKR.id.iv_close) {
            dismiss();
        } else if (id == KKR.id.iv_old_pwd_clear) {
            etOldPwd.setText("");
            ivOldPwdClear.setVisibility(View.GONE);
        } else if (id == KKR.id.iv_new_pwd_clear1) {
            etNewPwd1.setText("");
            ivNewPwdClear1.setVisibility(View.GONE);
        } else if (id == KKR.id.iv_new_pwd_clear2) {
            etNewPwd2.setText("");
            ivNewPwdClear2.setVisibility(View.GONE);
        } else if (id == KKR.id.tv_ok) {
            // checkPwd runs first, so validation toasts appear even when the user turns out to be
            // logged out, in which case nothing is sent.
            if (checkPwd() && KKAccountUtils.kkLoginStatus()) {
                String usjson = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
                Gson gson = new Gson();
                //转Model对象
                KKDataBean bean = gson.fromJson(usjson, KKDataBean.class);

                // Only the first new-password field is sent, since checkPwd has already made sure
                // the second matches it.
                String pwd = etNewPwd1.getText().toString().trim();
                String opwd = etOldPwd.getText().toString().trim();

                KKRequestUtils.ins().changeUserPwd(mContext, bean.getUserid(), opwd, pwd, new KKCallBack() {

                    @Override
                    public void onSuccessMsg(String msg) {
                        super.onSuccess(msg);
                        dismiss();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        if (changePwdCallback != null) {
                            changePwdCallback.onSuccessMsg(msg);
                        }
                    }

                    @Override
                    public void onFailMsg(String msg) {
                        super.onFail();
                        if (changePwdCallback != null) {
                            changePwdCallback.onFailMsg(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns this so the call can be chained, as in new
     * KKChangePwdDialog(ctx).setChangePwdCallback(cb).show().
     */
    public KKChangePwdDialog setChangePwdCallback(KKCallBack changePwdCallback) {
        this.changePwdCallback = changePwdCallback;
        return this;
    }
}
