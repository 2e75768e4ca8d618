/*
 * Shows a dialog that fetches one news article by id from the "at" endpoint and renders it as HTML
 * in a WebView. The constructor configures the WebView and starts requestNewsDetails. A reply with
 * status 1 builds an escaped, centered title heading plus the article content run through decode,
 * then posts it to the WebView on the main thread. Failures show a retry panel that repeats the
 * request with the same id.
 */
package com.kk.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kk.library.KKGameSdkController;
import com.kk.library.model.KKDataNews;
import com.kk.library.network.KKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KKNewsDetails extends Dialog {

	public Context mContext;
	public WebView mWebview;
	public List<KKDataNews> newsList = new ArrayList<>() ; 
	public LinearLayout llLoading;
	public LinearLayout llRetry;
	public Button btRetry;
	public String TGA = "KKNewsDetails";

	public KKNewsDetails(Context context, String newsSearchCode) {
		this(context, newsSearchCode, KKR.style.kk_dialog_activity);
	}

	public KKNewsDetails(Context context, String newsSerchCode, int dialogStyle) {
		super(context, dialogStyle);
		this.mContext = context;
		setContentView(KKR.layout.kk_layout_news_details);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);

		mWebview = (WebView) findViewById(KKR.id.wb_news_details);
		// These settings apply to the server-supplied HTML loaded in requestNewsDetails. A text
		// zoom of 200 renders text at twice the default size.
		mWebview.getSettings().setJavaScriptEnabled(true);  //启用js
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //允许js弹框
		mWebview.getSettings().setDefaultTextEncodingName("utf-8");
		mWebview.getSettings().setBlockNetworkImage(false);  //解决图片不显示
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
		mWebview.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		mWebview.getSettings().setTextZoom(200); //设置字体大小

		llRetry = (LinearLayout) findViewById(KKR.id.ll_retry);
		llLoading = (LinearLayout) findViewById(KKR.id.ll_loading);
		llLoading.setVisibility(View.VISIBLE);
		btRetry = (Button) findViewById(KKR.id.bt_retry);

		requestNewsDetails(newsSerchCode);


		ImageView ivClose = (ImageView) findViewById(KKR.id.iv_close);
		llRetry = (LinearLayout) findViewById(KKR.id.ll_retry);
		llLoading = (LinearLayout) findViewById(KKR.id.ll_loading);
		btRetry = (Button) findViewById(KKR.id.bt_retry);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}




	public static String decode(String unicodeStr) {
		if (unicodeStr == null) {
			return null;
		}
		StringBuffer retBuf = new StringBuffer();
		int maxLoop = unicodeStr.length();
		for (int i = 0; i < maxLoop; i++) {
			if (unicodeStr.charAt(i) == '\\') {
				if ((i < maxLoop - 5) && ((unicodeStr.charAt(i + 1) == 'u') || (unicodeStr.charAt(i + 1) == 'U'))) {
					try {
						retBuf.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
						// Skipping five here plus the loop's own increment moves past all six
						// characters of the escape.
						i += 5;
					}catch (NumberFormatException e){
						// With non-hex digits only the backslash is appended here. The following
						// 'u' and digits are copied by later iterations, so the escape comes out
						// unchanged.
						retBuf.append(unicodeStr.charAt(i));
					}
				} else {
					retBuf.append(unicodeStr.charAt(i));
				}
			} else {
				retBuf.append(unicodeStr.charAt(i));
			}
		}
		return retBuf.toString();
	}

	private void requestNewsDetails(final String detailsId) {
		Map<String, String> params = new HashMap<>();
		params.put("id", detailsId);

		new KKHttpRequest(
				"GET",
				KKRequestUtils.ins().getUfpUrl("at"),
				params) {
			@Override
			public void onKKHttpRequestRequestFailed() {
				KKGameSdkController.getInstance().post2MainThread(new Runnable() {
					@Override
					public void run() {
						llRetry.setVisibility(View.VISIBLE);
						llLoading.setVisibility(View.GONE);
						mWebview.setVisibility(View.GONE);
						btRetry.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Retry reuses the captured id. The retry panel stays visible
								// until a success hides it.
								requestNewsDetails(detailsId);
								llLoading.setVisibility(View.VISIBLE);
							}

						});
					}
				});
			}

			@Override
			public void onKKHttpRequestSuccess(final Response response) throws IOException, JSONException {
				String string = response.body().string();
				KLog.d(TGA, "GET请求结果：" + string);

				JSONObject jsonObject = new JSONObject(string);

				int status = jsonObject.getInt("status");
				KLog.i(TGA, "GET请求结果status：" + status);


				// Data is read as an object before status is checked. If it is missing, this
				// throws, and the request's failure handler offers a retry.
				JSONObject data = jsonObject.getJSONObject("data");

				// Any other status offers a retry too.
				if (status == 1) {
					// The title is HTML-escaped, while the decoded content is inserted without
					// escaping, so its markup is rendered.
					String contentTitle = "<h2 style='padding-bottom:20px;text-align: center;'>" + TextUtils.htmlEncode(data.getString("title")) + "</h2>";
					final String contentData = contentTitle + decode(data.getString("content"));
					KKGameSdkController.getInstance().post2MainThread(new Runnable() {
						@Override
						public void run() {
							llRetry.setVisibility(View.GONE);
							llLoading.setVisibility(View.GONE);
							mWebview.setVisibility(View.VISIBLE);

							// With a null base URL the WebView loads the string as about:blank,
							// treating it as "text/html" in "utf-8".
							mWebview.loadDataWithBaseURL(null, contentData, "text/html", "utf-8", null);

						}
					});
				} else {
					onKKHttpRequestRequestFailed();
				}
			}
		};

	}

}
