/*
 * Singleton that sets up a WebView for a payment page and sends matching links out to other apps.
 * Both comma lists share one layout: the leading items are URL fragments to open externally and
 * the last item is the page. initWebView loads the page and installs a client whose link hooks
 * call openApp, which tests each link against openUrlArr through checkScheme. openUrlArr must be
 * set before any link is followed.
 */
package com.kk.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class KKWebViewUtils {

    public String openUrlArr; // 逗号分隔：前面是需要跳转到原生app的url，最后一项是支付页面地址

    private KKWebViewUtils() {
    }

    public static class Holder {
        public static KKWebViewUtils holder = new KKWebViewUtils();
    }

    public static KKWebViewUtils ins() {
        return Holder.holder;
    }

    public void initWebView(final Context context, WebView mWebView, String url) {
        // 最后一项为要加载的支付页面
        String[] urlArr = url.split(",");
        mWebView.loadUrl(urlArr[urlArr.length - 1]);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//允许js代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//允许加载混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setDatabaseEnabled(true);   //开启 database storage API 功能
        settings.setAppCacheEnabled(false);//关闭 Application Caches 功能
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        // Serves cached content when it is present, even if stale, and goes to the network only
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setMediaPlaybackRequiresUserGesture(false);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不继续访问
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This overload is used from API 24 and the string overload below on older
                // systems. Returning true stops the WebView from loading the link; false lets it
                // load.
                return openApp(context, request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openApp(context, url);
            }
        });
    }

    // 需要跳转到原生app的url交给外部应用打开
    private boolean openApp(Context context, String url) {
        if (checkScheme(url)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // NEW_TASK lets a context that is not an activity start the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // 没有可处理该链接的应用时忽略
            }
            return true;
        }
        return false;
    }

    // 检查是否有需要跳转到原生app的url
    public boolean checkScheme(String url) {
        String[] openUrlArr2 = openUrlArr.split(",");
        // Drops the last item, the page address, so only the leading fragments are matched. For
        // example, "p1,p2,page" tests p1 and p2, while a single item leaves nothing to test, so
        // the method answers false.
        openUrlArr2 = (String[]) KKArrayUtils.remove(openUrlArr2, openUrlArr2.length - 1);
        for (String s : openUrlArr2) {
            if (url.contains(s)) {
                return true;
            }
        }
        return false;
    }
}
