/*
 * Hosts the Cocos2d-x game as the main game screen. On create it initialises the JaldaLorPlatform
 * SDK and, only after that reports success, TapDB. It then builds the game bridge, lays a splash
 * view with a progress bar over the game and reports privacy consent to MobSDK. Every lifecycle,
 * result, intent and configuration callback is passed on to SDKWrapper and JaldaLorPlatform, so
 * both follow the activity's state. The splash view, its timer and the activity are kept in static
 * fields, so the static hideSplash can remove the overlay from any thread. The back key opens the
 * platform exit dialog, and the activity finishes only when that dialog confirms exit.
 */
package com.fenlavex.quatevo;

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

import com.fenlavex.quatevo.util.LogUtil;
import com.jy.qlfhl.mi.R;
import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.event.handler.ExitHandler;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.tapdb.sdk.TapDB;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    private static String TAG = "AppActivity";

    /**
     * Assigned in initGame before the splash is shown. hideSplash uses it to reach the UI thread,
     * so hideSplash must not run before initGame.
     */
    private static Cocos2dxActivity sCocos2dxActivity ;
    /**
     * Static together with timer so that the static hideSplash can reach the overlay and the timer
     * that showSplash created.
     */
    private static View splashView = null;
    static Timer timer;
    /**
     * Bar progress in percent. It starts at 25 so the bar carries on from the point where
     * MainActivity's splash stops.
     */
    int currentValue = 25;
    /**
     * Width of slide_frame, read once in showSplash; every bar width is a percentage of it.
     */
    int processFrameWidth = 0;
    private int isPermisOK = 2;

    //实现退出界面，退出sdk，exit 结束当前 Activity
    private void exitGame() {
        // The activity finishes only in onExit. onCancel does nothing, so dismissing the dialog
        // returns to the game.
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

    public  static void hideSplash() {
        // Views may only be changed on the UI thread, so the work is posted there. Cancelling the
        // timer stops ticks from resizing a hidden bar, and Timer.cancel does no harm if the bar
        // already reached 100.
        sCocos2dxActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    splashView.setVisibility(View.GONE);
                    timer.cancel();
                }
            }
        });

    }


    private void showSplash()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and added over the GL content with addContentView, so it
        // covers the game until hideSplash sets it GONE.
        splashView = inflater.inflate(R.layout.splash,null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT ,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(splashView, params);

        LinearLayout rectangle = (LinearLayout)findViewById(R.id.slide_highlight);
        ViewGroup.LayoutParams rectange_relay_params = rectangle.getLayoutParams();
        final ImageView frame = (ImageView)findViewById(R.id.slide_frame);
        ViewGroup.LayoutParams frame_relay_params = frame.getLayoutParams();
        processFrameWidth = frame_relay_params.width;
        // The first frame is drawn at 25%: a 400 px frame gives a 100 px bar.
        rectange_relay_params.width = (int)(processFrameWidth*0.25);
        rectangle.setLayoutParams(rectange_relay_params);

        timer  = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentValue++;
                        LinearLayout rectangle = (LinearLayout)findViewById(R.id.slide_highlight);
                        ViewGroup.LayoutParams rectange_relay_params = rectangle.getLayoutParams();
                        // Example: currentValue 60 with a 400 px frame gives 0.6 × 400 = 240 px.
                        // Ticks come every 100 ms and add one percent each, so going from 25 to
                        // 100 takes 75 ticks, about 7.5 s.
                        rectange_relay_params.width = (int)(currentValue * 0.01 * processFrameWidth);
                        rectangle.setLayoutParams(rectange_relay_params);
                        // The timer is cancelled and the value clamped, so the bar stays full
                        // until hideSplash removes it.
                        if(currentValue >=100) {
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
        // Only ACTION_UP is taken; the matching ACTION_DOWN still goes to super. Returning true
        // stops the default back handling from finishing the activity, which leaves finishing to
        // exitGame's onExit.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction())
        {
            JaldaLorPlatform.onActivityBackPressed();
            Log.d(TAG, "onBackPressed  dispatchKeyEvent KEYCODE_BACK");
            exitGame();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void submitPrivacyGrantResult(boolean granted){
        // 请将协议授权结果回传SDK，不区分是否统一页面，请务必调用！
        MobSDK.submitPolicyGrantResult(granted, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
               // onComplete forwards to onSuccess; both outcomes only write a log line.
               onSuccess(data);
            }

            public void onSuccess(Void data) {
                Log.d("SHARE", "隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d("SHARE", "隐私协议授权结果提交：失败");
            }
        });
    }
    // 初始化sdk完成
    public void initSdk() {
        LogUtil.debug("JYInit");

        JaldaLorPlatform.jyPlatformInit(AppActivity.this, new JaldaLorPlatform.PlatformInitCompleteCallback(){
            public void onPlatformInitComplete(int init_result) {
                // Only 0 counts as success. Any other value leaves sdkInited false and skips the
                // TapDB setup.
                if (0 != init_result) {
                    // 初始化失败
                    AndroidToJs.sdkInited = false;
                    LogUtil.debug("JYInit fail");
                } else {
                    LogUtil.debug("JYInit success");
                    AndroidToJs.sdkInited = true;
                    // If AndroidToJs.sdkIsLogined was set before init finished, initLogin is run
                    // from here, so it always follows a successful init.
                    if(AndroidToJs.sdkIsLogined)
                    {
                        AndroidToJs.initLogin();
                    }

                    Log.d(TAG,"初始化tap开始！！！");
                    String channel =  JaldaLorPlatform.getChannel();
                    Log.d(TAG,"channel=" + channel);
                    // The channel is prefixed with "JY": channel "abc" is reported as "JYabc". The
                    // version comes from AndroidToJs.getAppVersion.
                    TapDB.init(AppActivity.this, "YOUR_TAPDB_APP_ID", "JY" + channel , AndroidToJs.getAppVersion());
                    Log.d(TAG,"初始化tap结束！！！");
                }
            }
        });

    }

    void initGame() {
        new AndroidToJs(this);

        SDKWrapper.getInstance().init(this);
        // Must be set before showSplash so that a later hideSplash call can post to this activity.
        sCocos2dxActivity = this;
        // The splash is added after the GL view exists, so it sits on top of the game.
        showSplash();
        this.setKeepScreenOn(true);

        //授权隐私弹框，用户同意传true，反之false
        submitPrivacyGrantResult(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        JaldaLorPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        JaldaLorPlatform.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    // ----------------------------------屏幕横竖屏切换回调---------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The SDKs see the new configuration before super handles it.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        JaldaLorPlatform.onActivityConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged:"+newConfig.toString());
    }
    // ----------------------------------屏幕横竖屏切换回调---------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance on an existing task skips all SDK and game setup. onDestroy makes the
        // same check, so teardown is skipped for it too.
        if(!isTaskRoot())
        {
            Log.d(TAG,"onCreate ！！！ return ...");
            return;
        }
        initSdk();
        initGame();

    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // The view is given to SDKWrapper before it is returned to Cocos2dxActivity.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView,this);
        return glSurfaceView;
    }
    // ----------------------------------Activity生命周期变化回调---------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same guard as onCreate, so only the instance that ran initSdk tears the SDKs down.
        if(!isTaskRoot())
        {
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
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        JaldaLorPlatform.onActivityRestart();
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // SDKWrapper reads the bundle before super restores, in the same order onSaveInstanceState
        // writes it.
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState:"+savedInstanceState.toString());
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
        // SDKWrapper writes into outState before super saves the rest.
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState:"+outState.toString());
    }

    @Override
    protected void onStart() {
        // In onStart both SDKs are notified before super, unlike onResume and onStop, which call
        // super first.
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
        Log.d(TAG, "onWindowFocusChanged:"+hasFocus);
    }
    // ----------------------------------Activity生命周期变化回调---------------------------------------------
}
