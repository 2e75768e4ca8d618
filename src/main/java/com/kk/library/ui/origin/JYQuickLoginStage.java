/*
 * Shows the stored main account's phone number with its middle digits masked. Tapping the quick
 * login button calls requestLogin with the stored phone, the stored password and "sj". The close
 * icon, the close area and the change-account text all return to the login stage through
 * KKOriginalLoginActivity.
 */
package com.kk.library.ui.origin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.library.model.KKDataBean;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KLog;

/**
 * 快速登录
 */
public class JYQuickLoginStage extends KKStage {

    public String TAG = JYQuickLoginStage.class.getSimpleName();

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        View _view = inflater.inflate(KKR.layout.jy_quick_login_stage_layout, null);
        LinearLayout jy_ll_close = _view.findViewById(KKR.id.jy_ll_close);
        jy_ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        ImageView jy_iv_closes = _view.findViewById(KKR.id.jy_iv_closes);
        jy_iv_closes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });

        // Read once when the view is created and captured by the click handler, so login uses the
        // account as it was when the screen opened.
        final KKDataBean kkDataBean = getUserMainAccount();
        TextView jy_tv_show_phone_number = _view.findViewById(KKR.id.jy_tv_show_phone_number);
        // Keeps the first 3 and the last 4 digits of an 11-digit run and stars the middle 4, e.g.
        // 12345678901 becomes 123****8901; text without such a run is shown unchanged.
        jy_tv_show_phone_number.setText(kkDataBean.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        Button jy_btn_quick_login = _view.findViewById(KKR.id.jy_btn_quick_login);
        jy_btn_quick_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手机号登入请求接口
                requestLogin(kkDataBean.getPhone(), kkDataBean.getPwd(), "sj");
            }
        });
        TextView jy_tv_change_user_account = _view.findViewById(KKR.id.jy_tv_change_user_account);
        jy_tv_change_user_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((KKOriginalLoginActivity) getActivity()).toJYLogin();
            }
        });
        return _view;
    }

    @Override
    public void onDestroy() {
        // Logs under the fixed "KKLoginStage" tag rather than TAG, then defers to normal teardown.
        KLog.i("KKLoginStage", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        KLog.i("KKLoginStage", "onDetach");
        super.onDetach();
    }

    @Override
    public void clear() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
