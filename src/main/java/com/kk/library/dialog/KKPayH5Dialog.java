/*
 * Shows a dialog that cannot be cancelled, loads a payment page into a WebView, and on the close
 * icon asks the server for the order's result before closing. The constructor inflates the layout,
 * finds the views, then starts loading the URL, so those steps must keep that order. The Context
 * passed in doubles as the KKPayStatus listener and is held in a static field, so it is shared by
 * every instance.
 */
package com.kk.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.kk.library.interf.KKCallBack;
import com.kk.library.interf.KKPayStatus;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKWebViewUtils;

public class KKPayH5Dialog extends Dialog implements View.OnClickListener {
    public static final String PAY_URL = "PAY_URL";
    public static final String ORDER_CID = "ORDER_CID";

    public String url;
    public String cid;
    public Context context;
    public WebView mWebView;
    public ImageView ivClose;
    public boolean firstEnter = true;
    /**
     * Assigned on each construction, so a query still pending from an earlier dialog reports to
     * the most recently passed Context.
     */
    public static KKPayStatus payStatus;

    public KKPayH5Dialog(Context context, String url,String cid) {
        this(context, KKR.style.ThemeDialogCustom, url,cid);
    }

    public KKPayH5Dialog(Context context, int themeResId, String url,String cid) {
        super(context, themeResId);
        // The layout must be inflated before initView, because findViewById finds nothing until
        // then.
        setContentView(KKR.layout.kk_activity_pay_h5);
        this.context = context;
        // The Context must implement KKPayStatus; any other Context throws ClassCastException
        // here.
        payStatus = (KKPayStatus) context;
        this.url =  url;
        this.cid =  cid;

        // Back and outside taps are disabled, so the close icon is the only way out, and it always
        // runs the order query.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initData();
    }

    private void initData() {

        // With a null or empty URL the WebView is never set up and the dialog shows an empty page.
        if (!TextUtils.isEmpty(url)) {
            KKWebViewUtils.ins().initWebView(context, mWebView, url);
            KKWebViewUtils.ins().openUrlArr = url;
        }
    }

    private void initView() {
        mWebView = (WebView) findViewById(KKR.id.web_view);
        ivClose = (ImageView) findViewById(KKR.id.iv_pay_close);
        mWebView.setBackgroundColor(0);
        ivClose.setOnClickListener(this);
    }


    /**
     * The dialog stays open until the query answers, then reports the cid to onSuccess or onFail
     * and dismisses.
     */
    private void queryOrderStatus(String cid) {
        KKRequestUtils.ins().queryOrderResult(context, cid, new KKCallBack(){

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                payStatus.onFail(cid);
                dismiss();
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                payStatus.onSuccess(cid);
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KKR.id.iv_pay_close) {
            queryOrderStatus(cid);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
