/*
 * Shows a payment web page in a full-screen WebView and hands selected links to outside apps, then
 * reports the payment outcome. The launch string is comma-separated: the last entry is the page to
 * load, and every earlier entry is a fragment that marks a link to open outside. The static
 * isPayingStatus tracks the flow from unknown to handoff (link sent out), paying (next pause) and
 * payend (resume after that pause). The payend step starts an order query whose callback sends a
 * PaymentEvent, sets the activity result and finishes. Closing or pressing back sends a
 * PaymentEvent without querying.
 */
package com.kk.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.kk.library.KKGameSdkController;
import com.kk.library.event.PaymentEvent;
import com.kk.library.interf.KKCallBack;
import com.kk.library.utils.KKArrayUtils;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKWebViewUtils;

public class KKPayH5Activity extends Activity {

	public static final String PAY_URL = "PAY_URL";
	public static final String ORDER_CID = "ORDER_CID";
	public WebView mWebView;
	public String url;
	public String cid;
	public ImageView ivClose;
	public String openUrlArr; // 逗号分隔：前面是需要跳转到原生app的url，最后一项是支付页面地址
	public static String isPayingStatus; // unknown,handoff,paying,payend

	/**
	 * Request code 1 lets the caller match this screen's result in onActivityResult.
	 */
	public static void start(Activity context, String payUrl, String ooid) {
		Intent intent = new Intent(context, KKPayH5Activity.class);
		intent.putExtra(PAY_URL, payUrl);
		intent.putExtra(ORDER_CID, ooid);
		context.startActivityForResult(intent, 1);
	}

	/**
	 * Builds the same intent as start; datasActivity does not reach the intent.
	 */
	public static void start2(Activity context, String payUrl, String ooid, Activity datasActivity) {
		Intent intent = new Intent(context, KKPayH5Activity.class);
		intent.putExtra(PAY_URL, payUrl);
		intent.putExtra(ORDER_CID, ooid);
		context.startActivityForResult(intent, 1);
	}

	private void initData() {
		setFinishOnTouchOutside(false);
		KKWebViewUtils.ins().initWebView(this, mWebView, url);
		KKWebViewUtils.ins().openUrlArr = url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
		setContentView(KKR.layout.kk_activity_pay_h5);
		url = getIntent().getStringExtra(PAY_URL);
		cid = getIntent().getStringExtra(ORDER_CID);

		// checkScheme splits this copy on every call, so it must hold the full comma-separated
		// string, not just the page address.
		openUrlArr = url;
		// The state is static and outlives the activity, so it is reset here; otherwise a stale
		// paying or payend from an earlier payment would change this run's pause and resume steps.
		isPayingStatus = "unknown";

		mWebView = findViewById(KKR.id.web_view);
		mWebView.setBackgroundColor(0);

		// 最后一项为要加载的支付页面
		String[] urlArr = url.split(",");
		int length = urlArr.length;
		// For "a,b,c" this loads "c"; with no comma the whole string is the page.
		mWebView.loadUrl(urlArr[length - 1]);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);//允许js代码
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//允许加载混合内容
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setAllowContentAccess(true);//是否可以访问Content Provider的资源，默认值 true
		settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
		settings.setDatabaseEnabled(true);   //开启 database storage API 功能
		settings.setAppCacheEnabled(false);//关闭 Application Caches 功能

		settings.setUseWideViewPort(true);//设置webView推荐使用的窗口
		settings.setSupportZoom(false);        //设置是否支持缩放
		settings.setLoadWithOverviewMode(true);//自适应屏幕

		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setMediaPlaybackRequiresUserGesture(false);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the page load on any certificate error.
				handler.cancel();// 证书无效时不继续访问
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// 这个需要高版本才能用
				if (checkScheme(request.getUrl().toString())) {
					try {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString()));
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						KKPayH5Activity.this.startActivity(intent);
						isPayingStatus = "handoff"; // 已交给外部支付app
					} catch (Exception e) {
						// 没有可处理该链接的应用时忽略
					}
					// Returning true keeps the WebView from loading the link itself, even if no
					// app could open it.
					return true;
				}
				// Links matching no fragment load normally inside the WebView.
				return false;
			}

			// Used on older platforms that don't call the WebResourceRequest overload; both must
			// stay in step.
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (checkScheme(url)) {
					try {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						KKPayH5Activity.this.startActivity(intent);
						isPayingStatus = "handoff"; // 已交给外部支付app
					} catch (Exception e) {
						// 没有可处理该链接的应用时忽略
					}
					return true;
				}
				return false;
			}
		});

		ivClose = findViewById(KKR.id.iv_pay_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 1 is sent only from this close button; no activity result is set, so the
				// caller gets RESULT_CANCELED.
				KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(1, cid, ""));
				KKPayH5Activity.this.finish();
			}
		});

	}

	private void setLayout() {
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	// 检查是否有需要跳转到原生app的url
	public boolean checkScheme(String url) {
		// With "a,b,c" the entry at the last index, "c", is removed, and a link matches if it
		// contains "a" or "b". With a single entry nothing is left to match, so every link stays
		// in the WebView.
		String[] openUrlArr2 = openUrlArr.split(",");
		int oLength = openUrlArr2.length;
		openUrlArr2 = (String[]) KKArrayUtils.remove(openUrlArr2, oLength - 1);
		for (String s : openUrlArr2) {
			if (url.contains(s)) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void onPause() {
		super.onPause();
		// Only the pause after a link was handed to an outside payment app moves handoff to paying.
		// Other pauses (screen lock, switching apps) leave the state as it is.
		if (isPayingStatus.equals("handoff")) {
			isPayingStatus = "paying";
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Queries only after that pause and with an order id, once: the state is payend from here
		// on, so later resumes (also while the query is pending) don't query again.
		if (!TextUtils.isEmpty(cid) && isPayingStatus.equals("paying")) {
			// 从外部支付返回后查询订单结果
			isPayingStatus = "payend";
			queryOrderStatus(cid, false);
		}
	}

	/**
	 * Success and failure both return RESULT_OK; the caller must read the boolean PAY_STSATUS
	 * extra to tell them apart. isFromVip is not read here.
	 */
	private void queryOrderStatus(String cid, boolean isFromVip) {
		Intent intent = new Intent();
		KKRequestUtils.ins().queryOrderResult(this, cid, new KKCallBack() {

			@Override
			public void onFail(String message) {
				super.onFail(message);
				// Already payend from onResume; set again so the state is final whatever path
				// reached the callback.
				isPayingStatus = "payend";
				KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, KKPayH5Activity.this.cid, message));

				intent.putExtra("PAY_STSATUS", false);//true:支付成功 false:支付失败
				setResult(RESULT_OK, intent);
				KKPayH5Activity.this.finish();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				isPayingStatus = "payend";
				KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(0, KKPayH5Activity.this.cid, ""));

				intent.putExtra("PAY_STSATUS", true);//true:支付成功 false:支付失败
				setResult(RESULT_OK, intent);
				KKPayH5Activity.this.finish();
			}
		});
	}

	/**
	 * Sends code 3, the same code as a failed query, with an empty message.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, cid, ""));
	}

}
