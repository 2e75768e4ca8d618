/*
 * Shows the user agreement page in a WebView and sends the user back to the stage named by the
 * jumpPage argument. Return and close go back with no bundle. The two buttons record a tracking
 * event and go back with a bundle built by result, which carries the choice plus userid, username
 * and source copied from this stage's arguments. The arguments must be set before any button is
 * used, since both result and toJumpPage read them.
 */
package com.kk.library.ui.origin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.model.KKTrack;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KLog;

/**
 * 用户协议详情，同意或不同意后回到jumpPage指定的Stage
 **/
public class JYUserAgreementDetailsStage extends KKStage {

    public String TAG = "JYUserAgreementDetailsStage";

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(TAG, "onCreateView");
        View view = inflater.inflate(KKR.layout.jy_user_agreement_details_stage_layout, null);

        // 返回和关闭不带参数，回到的Stage保留原来的参数
        LinearLayout jyLlReturn = view.findViewById(KKR.id.jy_ll_return);
        jyLlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toJumpPage(null);
            }
        });

        LinearLayout jyLlClose = view.findViewById(KKR.id.jy_ll_close);
        jyLlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toJumpPage(null);
            }
        });

        final WebView jyWebUserAgreementDetails = view.findViewById(KKR.id.jy_web_user_agreement_details);
        // JavaScript and DOM storage are switched on for the agreement page that is loaded below.
        jyWebUserAgreementDetails.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = jyWebUserAgreementDetails.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        webSettings.setBlockNetworkImage(false);// 设置是否不加载网络图片

        // The URL is looked up with the key "ug" and loaded through post2MainThread rather than
        // inline in onCreateView.
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                String url = KKRequestUtils.ins().getUfpUrl("ug");
                jyWebUserAgreementDetails.loadUrl(url);
            }
        });

        Button jyBtnNotAgreeUserAgreement = view.findViewById(KKR.id.jy_btn_not_agree_user_agreement);
        jyBtnNotAgreeUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is tracked first; the result bundle then carries isNotUserAgreement as
                // the value of the isUserAgreement key.
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.UseragreeviewRefuse, "");
                toJumpPage(result("isNotUserAgreement"));
            }
        });

        Button jyBtnAgreeUserAgreement = view.findViewById(KKR.id.jy_btn_agree_user_agreement);
        jyBtnAgreeUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(getContext(), KKTrack.UseragreeviewAgree, "");
                toJumpPage(result("isUserAgreement"));
            }
        });
        return view;
    }

    /**
     * 带回协议结果以及打开本页的Stage所需的参数
     */
    public Bundle result(String isUserAgreement) {
        // getArguments must not be null; a key that was never set comes back as null in the new
        // bundle.
        Bundle arg = getArguments();
        Bundle bundle = new Bundle();
        bundle.putString("isUserAgreement", isUserAgreement);
        bundle.putString("userid", arg.getString("userid"));
        bundle.putString("username", arg.getString("username"));
        bundle.putString("source", arg.getString("source"));
        return bundle;
    }

    /**
     * Any jumpPage other than jyTouristsBindingPhoneStage, including a missing one, goes to
     * toJYPhoneRegistered. The host activity must be a KKOriginalLoginActivity, or the cast
     * throws.
     */
    public void toJumpPage(Bundle bundle) {
        KKOriginalLoginActivity activity = (KKOriginalLoginActivity) getActivity();
        if ("jyTouristsBindingPhoneStage".equals(getArguments().getString("jumpPage"))) {
            activity.toJYTouristsBindingPhoneStage(bundle);
        } else {
            activity.toJYPhoneRegistered(bundle);
        }
    }
}
