/*
 * Hosts the Cocos2d-x game and wires it to the JaldaLorPlatform SDK. When it is the task root,
 * onCreate starts platform initialisation and then the game: the engine wrapper, the AndroidToJs
 * bridge and a splash overlay whose bar grows from 25% to 100%. Successful platform init marks
 * AndroidToJs ready, may run its login step, and then starts crash reporting and TapDB analytics.
 * The static hideSplash lets other code remove the overlay once the game is up. Every lifecycle
 * callback is forwarded to both SDKWrapper and JaldaLorPlatform, and the back key goes to the
 * platform's exit flow.
 */
package com.quatevo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenlavex.quatevo.AndroidToJs;
import com.fenlavex.quatevo.util.LogUtil;
import com.jy.qlfhl.mi.R;
import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.event.handler.ExitHandler;
import com.tapdb.sdk.TapDB;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Static so hideSplash, which has no instance, can reach the overlay that showSplash inflated.
     */
    private static View splashView;
    /**
     * Set in initGame; hideSplash posts through it, so it needs initGame to have run first.
     */
    private static Cocos2dxActivity sCocos2dxActivity;

    private static String TAG = "AppActivity";
    /**
     * Shared by the progress task and hideSplash; either may cancel it.
     */
    static Timer timer;
    /**
     * Starts at 25 so the bar continues from the 25% that MainActivity's splash ends on.
     */
    int currentValue = 25;
    int processFrameWidth = 0;
    private int isPermisOK = 2;

    /**
     * The activity only finishes when the platform's exit handler reports onExit; on cancel the
     * game keeps running.
     */
    private void exitGame() {
        JaldaLorPlatform.exit(this, new ExitHandler() {

            @Override
            protected void onCancel() {

            }

            @Override
            protected void onExit() {
                AppActivity.this.finish();
            }
        });
    }

    public static void hideSplash() {
        // hideSplash may be called from any thread, so the view change is posted to the UI thread.
        sCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    splashView.setVisibility(View.GONE);
                    // Also stops the progress timer, so it no longer resizes a hidden bar.
                    timer.cancel();
                }
            }
        });
    }

    private void showSplash() {
        splashView = LayoutInflater.from(this).inflate(R.layout.splash, null);
        RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addContentView(splashView, splashParams);

        LinearLayout highlight = (LinearLayout) findViewById(R.id.slide_highlight);
        ViewGroup.LayoutParams params = highlight.getLayoutParams();
        ImageView frame = (ImageView) findViewById(R.id.slide_frame);
        ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
        processFrameWidth = frameParams.width;
        // Starts the bar at a quarter of the frame: a 400 px frame gives a 100 px highlight.
        params.width = (int)(0.25* processFrameWidth);
        highlight.setLayoutParams(params);

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so each step is posted to the UI thread
                // before it touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentValue++;
                        LinearLayout highlight = (LinearLayout) findViewById(R.id.slide_highlight);
                        ViewGroup.LayoutParams params = highlight.getLayoutParams();
                        // Width is currentValue percent of the frame: at 26 with a 400 px frame,
                        // 0.26 × 400 = 104 px.
                        params.width = (int)(0.01*currentValue * processFrameWidth);
                        highlight.setLayoutParams(params);

                        // Reaching 100 takes 75 steps of 100 ms, about 7.5 s, and then the timer
                        // stops and the value is clamped.
                        if (currentValue >= 100) {
                            timer.cancel();
                            currentValue = 100;
                        }
                    }
                });
            }

        };
        timer.schedule(task, 20, 100);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of BACK is handled and consumed, so the default back action never
        // finishes the activity directly; key-down and all other keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            JaldaLorPlatform.onActivityBackPressed();
            Log.d(TAG, "onBackPressed  dispatchKeyEvent KEYCODE_BACK" );
            exitGame();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public void initSdk() {
        LogUtil.debug("JYInit");
        // The callback code is 0 on success and any other value on failure.
        JaldaLorPlatform.jyPlatformInit(this, new JaldaLorPlatform.PlatformInitCompleteCallback() {
            @Override
            public void onPlatformInitComplete(int code) {
                //初始化状态码code 0：成功，非0：失败；
                if (code != 0) {
                    AndroidToJs.sdkInited = false;
                    LogUtil.debug("JYInit fail");
                } else {
                    //初始化成功，可继续后续流程
                    LogUtil.debug("JYInit success");
                    AndroidToJs.sdkInited = true;
                    // If AndroidToJs.sdkIsLogined is already set when init completes, initLogin
                    // runs now.
                    if ( AndroidToJs.sdkIsLogined) {
                        AndroidToJs.initLogin();
                    }
                    // Third-party SDKs start only after a successful platform init, because the
                    // TapDB channel is read from the platform.
                    initOtherSdk();
                }
            }
        });
    }

    void initGame() {
        // The bridge and engine wrapper are created before the splash is shown.
        new AndroidToJs(this);
        SDKWrapper.getInstance().init(this);
        // Assigned before showSplash so hideSplash has an activity to post to.
        sCocos2dxActivity = this;
        showSplash();

        setKeepScreenOn(true);
    }

    void initOtherSdk() {
        Log.d(TAG,"初始化第三方sdk开始");
        Log.d(TAG,"初始化bugly");
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        Log.d(TAG,"初始化tapdb");
        String channel = JaldaLorPlatform.getChannel();
        Log.d(TAG,"channel=" + channel);
        // The TapDB channel is the platform channel prefixed with "JY".
        TapDB.init(this, "TAPDB_APP_ID","JY" + channel, AndroidToJs.getAppVersion());
        submitPrivacyGrantResult(true);

        Log.d(TAG,"初始化第三方sdk结束");
    }

    void submitPrivacyGrantResult(boolean granted) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A second instance that is not the task root skips all SDK and game init; onDestroy makes
        // the same check, so teardown is skipped for it too.
        if ( !isTaskRoot()) {
            //非任务根实例时不做初始化
            Log.d(TAG,"onCreate ！！！ return ...");
            return;
        }
        
        initSdk();
        initGame();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( !isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
        JaldaLorPlatform.onActivityDestory();
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        //新拉起的实例
        JaldaLorPlatform.onActivityNewIntent(intent);
        Log.d(TAG, "onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        JaldaLorPlatform.onActivityPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JaldaLorPlatform.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        JaldaLorPlatform.onActivityRestart();

        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The wrapper sees the restored state before the superclass restores it.
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);

        // Android only calls onRestoreInstanceState with a non-null bundle, so toString is reached
        // only with a bundle.
        Log.d(TAG, "onRestoreInstanceState:" + savedInstanceState.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        JaldaLorPlatform.onActivityResume();

        Log.d(TAG, "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);

        Log.d(TAG, "onSaveInstanceState:" + outState.toString());
    }

    @Override
    protected void onStart() {
        // Unlike the other callbacks, both SDKs are told of the start before the superclass runs.
        SDKWrapper.getInstance().onStart();
        JaldaLorPlatform.onActivityStart();
        super.onStart();

        Log.d(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        JaldaLorPlatform.onActivityStop();

        Log.d(TAG, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        JaldaLorPlatform.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged:" + hasFocus );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both SDKs see the new configuration before the superclass applies it.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        JaldaLorPlatform.onActivityConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "onConfigurationChanged:" + newConfig.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult");
        JaldaLorPlatform.onActivityResult(requestCode,resultCode,data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
