/*
 * Shows a user-centre dialog with the logged-in username and entries for changing the password,
 * real-name verification and logging out. The constructor sets the layout, finds the views,
 * attaches the click handlers, then fills in the username, and each step relies on the one before
 * it. Password and verification open their own dialogs on top while this one stays open. Logout
 * sends an exit event and closes this dialog along with the float ball, if one was given.
 */
package com.kk.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.event.UserCenterExitEvent;
import com.kk.library.interf.KKCallBack;
import com.kk.library.interf.KKLogoutCallBack;
import com.kk.library.model.KKDataBean;
import com.kk.library.utils.KKAccountUtils;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.widget.FloatBall;

public class KKUsreDialog extends Dialog {

    public Context mContext;
    public TextView tvUsernaeme;
    public ImageView ivClose;
    public LinearLayout llChangePwd, llRealNameAuth;
    public LinearLayout llUserLogout;
    public FloatBall mFloatBall;
    /**
     * Set through setUsrCallback, which returns this so the call can be chained before show().
     */
    public KKCallBack callback;

    public KKUsreDialog(Context context, FloatBall mFloatBall) {
        this(context, KKR.style.ThemeDialogCustom,mFloatBall);
    }

    public KKUsreDialog(Context context, int themeResId, FloatBall mFloatBall) {
        super(context, themeResId);
        this.mContext = context;
        this.mFloatBall = mFloatBall;
        // The layout is set before initView so findViewById can find the views.
        setContentView(KKR.layout.kk_layout_user_dialog);
        setCanceledOnTouchOutside(false);
        // Outside taps and Back do nothing; the close icon or logout are the ways to close it.
        setCancelable(false);

        // The order matters: the listeners and initData use the views that initView finds.
        initView();
        addListener();
        initData();
    }

    public KKUsreDialog setUsrCallback(KKCallBack callback) {
        this.callback = callback;
        return this;
    }

    private void initData() {
        // The username is filled in only when logged in; otherwise the TextView keeps its layout
        // text.
        if (KKAccountUtils.kkLoginStatus()) {
            KKSPUtils mSharedPreferences = KKSPUtils.getInstance();
            Gson gson = new Gson();
            KKDataBean user = gson.fromJson(mSharedPreferences.getString("SAVE_USER_KEY", ""), KKDataBean.class);
            tvUsernaeme.setText(user.getUsername());
        }
    }

    private void addListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        llChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChangePwd(mContext);
            }
        });
        llRealNameAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRealNameAuth(mContext);
            }
        });
        llUserLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout goes out as UserCenterExitEvent(SUCCESS) through the controller's event
                // manager. The float ball is hidden only when one was passed in, since it may be
                // null.
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new UserCenterExitEvent(UserCenterExitEvent.SUCCESS));
                dismiss();
                if (mFloatBall != null){
                    mFloatBall.setVisibility(View.GONE);
                }
            }
        });
    }

    //修改密码
    public void toChangePwd(Context mContext) {
        // The password dialog's success message from the server is shown as a toast; on failure
        // nothing is shown.
        new KKChangePwdDialog(mContext).setChangePwdCallback(new KKCallBack() {
            @Override
            public void onFailMsg(String msg) {
                super.onFail();
            }

            @Override
            public void onSuccessMsg(String msg) {
                super.onSuccess(msg);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    //进行实名认证
    private void toRealNameAuth(Context mContext) {
        // Opens the verification dialog on top of this one; its callback overrides only call the
        // base methods.
        new KKRealNameAuthDialogKK(mContext).setCallback(new KKCallBack() {
            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        }).show();
    }

    /**
     * Shows the logged-out toast and calls kkLogout only when a callback is given; with null it
     * does nothing.
     */
    private void logout(Context context, KKLogoutCallBack logoutCallBack) {
        if (logoutCallBack != null) {
            Toast.makeText(context, "账号已退出登录", Toast.LENGTH_SHORT).show();
            logoutCallBack.kkLogout();
        }
    }

    /**
     * These ids must exist in kk_layout_user_dialog, because addListener uses every view found
     * here.
     */
    private void initView() {
        tvUsernaeme = (TextView) findViewById(KKR.id.kk_tv_usernaeme);
        ivClose = (ImageView) findViewById(KKR.id.iv_close);
        llChangePwd = (LinearLayout) findViewById(KKR.id.ll_change_Pwd);
        llRealNameAuth = (LinearLayout) findViewById(KKR.id.ll_real_name_auth);
        llUserLogout = (LinearLayout) findViewById(KKR.id.ll_user_logout);
    }

}
