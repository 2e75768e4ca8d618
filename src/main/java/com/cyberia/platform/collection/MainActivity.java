/*
 * Demo screen that drives the platform SDK: it starts platform init first and builds the layout,
 * the account-event listener and the button wiring only after init reports success. Each button
 * makes one SDK call (login, real-name status and view, logout, pay, account change, account
 * delete), and results come back through handler subclasses. Those results reach the UI only
 * through showToast and showTitles, which post onto the main looper. After each login,
 * uploadRoleInfo sends a fixed sample role profile. Back press, destroy and activity results are
 * passed on to the platform.
 */
package com.cyberia.platform.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.AccountEvent;
import com.jaldalor.sdk.engin.event.handler.AccountEventHandler;
import com.jaldalor.sdk.engin.event.handler.ExitHandler;
import com.jaldalor.sdk.engin.event.handler.PaymentHandler;
import com.jaldalor.sdk.engin.event.handler.RealResultHandle;
import com.jaldalor.sdk.engin.event.handler.RealStatusHandle;
import com.jaldalor.sdk.engin.event.handler.UserLoginHandler;
import com.jaldalor.sdk.engin.event.handler.UserLogoutHandler;
import com.jaldalor.sdk.entity.BalaceInfo;
import com.jaldalor.sdk.entity.User;
import com.jaldalor.sdk.manager.PaymentManager;
import com.jaldalor.sdk.manager.UserManager;
import com.kk.library.utils.KLog;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {


    /**
     * Buttons and the status label are looked up in selfInit, so they stay null until platform
     * init has succeeded.
     */
    private Button loginBtn;
    private Button logoutBtn;
    private Button getUserInfoBtn;
    private Button showRealViewBtn;
    private Button payBtn;
    /**
     * Main-looper handler behind showToast and showTitles; onCreate sets it before starting init
     * so that the failure callback can already post a toast.
     */
    private Handler handler;
    private Button switchAccountBtn;
    private TextView loginStateText;


    /**
     * Nothing is shown until the platform reports init success, because setContentView is deferred
     * to selfInit; on failure only a toast appears and no layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        JaldaLorPlatform.jyPlatformInit(MainActivity.this, new JaldaLorPlatform.PlatformInitCompleteCallback() {
            @Override
            public void onPlatformInitComplete(int initError) {
                // 0 means the platform finished initializing
                if(initError != SUCCESS){
                    showToast("用户初始化失败 initError");
                    return;
                }
                // selfInit touches views, so it is posted to the main looper whatever thread
                // delivered the init callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        selfInit();
                    }
                });

            }
        });

    }

    /**
     * setContentView has to come before every findViewById below; without it each lookup returns
     * null and the setOnClickListener calls throw.
     */
    private void selfInit() {
        setContentView(R.layout.activity_main);
        // Replaces the handler from onCreate with another on the same main looper, so earlier and
        // later posts run in one queue.
        handler = new Handler(Looper.getMainLooper());

        // Account changes started by the SDK itself arrive here; each callback only shows a toast
        // and leaves the title untouched.
        JaldaLorPlatform.registerAccountEvent(this, new AccountEventHandler() {
            @Override
            protected void onAccountChange() {
                showToast("SDK主动切换账号");
            }

            @Override
            protected void onAccountLogout() {
                showToast("SDK主动注销");
            }

            @Override
            protected void onAccountLogin() {
                showToast("SDK内登陆-未启用");
            }
        });


        loginStateText = (TextView) findViewById(R.id.test_login_state);
        // The label shows the demo_login string followed by the channel reported by the platform.
        showTitles(getResources().getString(R.string.demo_login) + "渠道表示" + JaldaLorPlatform.getChannel());


        loginBtn = (Button) findViewById(R.id.test_login_android);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //正常登陆
                JaldaLorPlatform.requestLogin(MainActivity.this, new UserLoginHandler() {
                    @Override
                    protected void onLoginSuccess(final User user) {
                        showToast("用户登录成功");
                        // showTitles already posts, so this adds a second hop and the greeting is
                        // set two message-loop turns later; user is final so the runnable can read
                        // it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showTitles(getResources().getString(R.string.demo_hello) + user.getUserId());
                            }
                        });
                        // Runs after every successful login, so each login re-sends the same
                        // sample role data.
                        uploadRoleInfo();
                    }

                    @Override
                    protected void onUserCancel() {
                        showToast("用户取消登陆");
                    }

                    @Override
                    protected void onLoginFailed() {
                        showToast("用户登录失败");
                    }

                    @Override
                    protected void onTPLoginFailed(String reason) {
                        showToast("三方渠道 SDK 登陆失败");
                    }
                });
            }
        });

        getUserInfoBtn = (Button) findViewById(R.id.test_login_userinfo);
        getUserInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JaldaLorPlatform.requestUserRealStatus(MainActivity.this, new RealStatusHandle() {
                    @Override
                    protected void querySuccess(Boolean isSupported, Boolean isNameAuthed, Integer age_level) {
                        showToast("三个参数依次代表,是否支持实名查询/是否实名/防沉迷等级0=未实名   1=小于8岁    2=在8-16岁之间    3=在16-18岁之间    4=成年");
                    }
                });
            }
        });

        showRealViewBtn = (Button) findViewById(R.id.test_show_realview);
        showRealViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JaldaLorPlatform.requestUserRealView(MainActivity.this, new RealResultHandle() {
                    @Override
                    protected void getResult(Integer status) {
                        showToast("1=成功, 0=失败");
                    }
                });
            }
        });


        logoutBtn = (Button) findViewById(R.id.test_logout);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JaldaLorPlatform.requestLogout(new UserLogoutHandler() {
                    @Override
                    protected void onUserNotLogin() {
                        showToast("用户注销失败");
                    }

                    @Override
                    protected void onLogoutSuccess(User user) {
                        // Same double post as in login, so the title reverts to the demo_logout
                        // string a turn after the separately queued toast is posted.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showTitles(getResources().getString(R.string.demo_logout));
                            }
                        });
                        showToast("用户注销成功");
                    }
                });
            }
        });

        payBtn = (Button) findViewById(R.id.test_pay);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every order field is a fixed sample value; amount 1 and paygold 60 are passed
                // unchanged to the SDK.
                PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
                request.setProductId("10001");
                request.setProductName("测试月卡");
                request.setProductDescription("测试月卡");
                request.setAmount(1);
                request.setServerId("10001");
                request.setServerName("测试1服");
                request.setGameUserId("10001");
                request.setGameUsername("Ash");
                request.setGameUserLevel(21);
                request.setGameUserVipLevel(1);
                request.setGameExtra("extra");
                // The order number is the current time in milliseconds as decimal text, so two
                // taps within the same millisecond produce the same value.
                request.setCpOrder(System.currentTimeMillis() + "");
                /**
                 * 游戏内部支付金币数量
                 */
                request.setPaygold(60);

                // Only success has visible handling, a toast with the order id plus a log line;
                // failure and cancel do nothing.
                JaldaLorPlatform.requestPay(MainActivity.this, request, new PaymentHandler() {
                    @Override
                    protected void onPaymentSuccess(String orderId) {
                        // Unlike showToast, this calls Toast directly, which needs a thread with a
                        // Looper.
                        Toast.makeText(MainActivity.this, "onPaymentSuccess==" + orderId, Toast.LENGTH_LONG).show();
                        KLog.e("event=" + orderId);
                    }

                    @Override
                    protected void onPaymentFailed() {

                    }

                    @Override
                    protected void onUserCancel() {

                    }
                });
            }
        });

        switchAccountBtn = (Button) findViewById(R.id.test_logout2);
        switchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches an ACCOUNT_CHANGE AccountEvent straight through the controller's
                // event manager instead of through a JaldaLorPlatform request method.
                JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new AccountEvent(AccountEvent.ACCOUNT_CHANGE));
            }
        });

        findViewById(R.id.test_logout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No callback is passed, so this screen receives no result from the account-delete
                // flow.
                JaldaLorPlatform.requestAccountDelete(MainActivity.this);
            }
        });
    }

    /**
     * Builds a role profile from fixed sample values, typed TYPE_CREATEROLE, and hands it to
     * updateGameUserInfo; nothing is returned or checked.
     */
    private void uploadRoleInfo() {
        UserManager.JYGameUserInfo userInfo = new UserManager.JYGameUserInfo();
        userInfo.setGameUserId("10001");
        userInfo.setGameUserName("Ash");
        userInfo.setGameServerId("1");
        userInfo.setGameServerName("测试 1 服");
        userInfo.setGameUserLevel(21);
        // Creation time is in whole seconds: integer division drops the milliseconds, so 1234567
        // ms becomes "1234".
        userInfo.setGameRoleCreateAt(System.currentTimeMillis() / 1000 + "");
        userInfo.setGameUserVipLevel(1);
        userInfo.setType(UserManager.JYGameUserInfo.TYPE_CREATEROLE);
        userInfo.setProfessionRoleId("1234");
        userInfo.setProfessionRoleName("战士");
        userInfo.setPower("22222");
        userInfo.setPartyId("2313");
        userInfo.setPartyName("测试公会");
        BalaceInfo balaceInfo = new BalaceInfo("1", "金币", "1000");
        BalaceInfo balaceInfo2 = new BalaceInfo("1", "钢材", "1000");
        // The keys differ, so both balances are kept; reusing a key would make put replace the
        // earlier entry.
        HashMap<String, BalaceInfo> map = new HashMap<>();
        map.put("货币1", balaceInfo);
        map.put("货币2", balaceInfo2);
        userInfo.setBalance(map);
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("扩展1", "扩展信息1");
        extraData.put("扩展2", "扩展信息2");
        userInfo.setExtraData(extraData);
        JaldaLorPlatform.updateGameUserInfo(userInfo);
    }


    /**
     * Callable from any thread because the toast is built on the main looper; needs handler set,
     * which onCreate does before any SDK call.
     */
    protected void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posting keeps the TextView update on the main thread; loginStateText is set only in
     * selfInit, so a call before that throws when the runnable runs.
     */
    protected void showTitles(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginStateText.setText(msg);
            }
        });
    }

    /**
     * super.onBackPressed is never called, so back closes the screen only when the platform
     * reports onExit; a cancel just shows a toast.
     */
    @Override
    public void onBackPressed() {
        JaldaLorPlatform.exit(MainActivity.this, new ExitHandler() {
            @Override
            protected void onExit() {
                MainActivity.this.finish();
            }

            @Override
            protected void onCancel() {
                Toast.makeText(MainActivity.this, "Cancel", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The platform is told after the framework's own teardown has run.
        JaldaLorPlatform.onActivityDestory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The platform sees each result before the superclass dispatches it, and nothing filters
        // by requestCode, so every result goes to both.
        JaldaLorPlatform.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Main", "onActivityResult");
    }
}
