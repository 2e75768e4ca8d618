/*
 * Plays the game's side of the KK example. onCreate builds a one-TextView screen in code and
 * starts SDK init with a callback that appends the result. On code 2004 it also shows the ufp url
 * for uh and requests login, whose outcomes are appended too. The lifecycle hooks pass each event
 * on to KKGameSdkPlatform after the framework's own handling.
 */
package com.kk.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.library.event.handler.UserLoginHandler;
import com.kk.library.model.KKDataBean;
import com.kk.library.utils.KKRequestUtils;

/**
 * The KK library's short example: the game's part. It inits the SDK, shows the result and the
 * endpoint table init gave, then asks for login; it forwards its lifecycle to the SDK.
 */
public class KKExampleActivity extends Activity {

    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("KK 示例: 初始化中");
        root.addView(status);
        setContentView(root);
        // The init callback is wrapped in runOnUiThread, so the checks and the first show run on
        // the main thread whichever thread the SDK reports from.
        KKGameSdkPlatform.requestKKPlatformInit(getApplication(), this, (code, msg) -> runOnUiThread(() -> {
            show("初始化结果: " + code + " " + msg);
            // Any other code is only shown; login is requested for 2004 alone.
            if (code == 2004) {
                show("心跳地址: " + KKRequestUtils.ins().getUfpUrl("uh"));
                KKGameSdkPlatform.requestLogin(this, new UserLoginHandler() {
                    @Override
                    public void onLoginSuccess(KKDataBean userInfo) {
                        show("登录成功: " + userInfo.getUsername());
                    }

                    @Override
                    public void onUserCancel() {
                        show("登录取消");
                    }

                    @Override
                    public void onLoginFailed(String reason) {
                        show("登录失败: " + reason);
                    }
                });
                // Appended after requestLogin returns, so its presence tells a waiting caller such
                // as KKExampleStart that the request has been made.
                show("已请求登录");
            }
        }));
    }

    /** Login results come on the SDK's network thread: the screen is only touched on its own. */
    public void show(String line) {
        // Every line goes through runOnUiThread, so show can be called from any thread without
        // touching the view off the main thread.
        runOnUiThread(() -> status.append("\n" + line));
    }

    @Override
    protected void onResume() {
        super.onResume();
        KKGameSdkPlatform.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KKGameSdkPlatform.onActivityPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KKGameSdkPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KKGameSdkPlatform.onActivityDestory();
    }
}
