/*
 * A login and registration dialog that keeps the user's saved accounts in shared preferences and
 * sends credentials to the server through KKRequestUtils. It switches between three panels: a
 * style picker, a saved-account login form and a registration form. Quick login logs in with the
 * stored main account, or registers a random account and then logs in with it. Every successful
 * login or registration goes through saveAccount, which updates the main-account entry and the
 * recent-accounts list that feed the dropdown and prefill. Login results reach the host only
 * through the callback set with setLoginCallback. Toasts are posted to the main looper because
 * network callbacks may arrive on other threads.
 */
package com.kk.library.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.adapter.KKAccountListAdapter;
import com.kk.library.helper.KKTextWatcherHelper;
import com.kk.library.interf.KKCallBack;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKLoginResponseBean;
import com.kk.library.model.KKNoDataResponse;
import com.kk.library.model.KKTrack;
import com.kk.library.utils.KKAccountUtils;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;
import com.kk.library.utils.KeyboardUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class KKLoginDialog extends Dialog {

    public static final String SAVE_INFO_COUNT="SAVE_INFO_COUNT";
    public Context mContext;

    public RelativeLayout rlBg;
    public TextView tvTitle;
    public ImageView ivClose;
    public LinearLayout llLoginStyle;
    public LinearLayout llOld;
    public LinearLayout llQuick;
    public LinearLayout llRegist;
    public LinearLayout llLoginOld;
    public EditText etLoginUsername;
    public EditText etLoginPwd;
    public TextView tvLogin;
    public FrameLayout ivLoginAccountDown;
    public LinearLayout llLoginRegist;
    public EditText etRegistUsername;
    public EditText etRegistPwd;
    public TextView tvRegitst;
    public ImageView ivRandom;
    public LinearLayout llLoginRegistSuc;
    public TextView tvRegSucAccount;
    public TextView tvRegSucPwd;
    public TextView tvEnterGame;

    public ImageView ivLoginAccountClear;
    public ImageView ivLoginPwdClear;
    public ImageView ivRegistPwdClear;

    public RecyclerView rvAccount;
    /**
     * Rebuilt on every dropdown open by initRecycler, so it is null until the first time the list
     * is opened.
     */
    public KKAccountListAdapter mAdapter;//消息对话框中的账号切换列表
    public AtomicInteger account=new AtomicInteger(1);
    public AtomicBoolean atomicBoolean = new AtomicBoolean(false);
    /**
     * 将登录结果回调给用户
     */
    public KKCallBack loginCallback;
    /**
     * True while rvAccount is showing. The dropdown click toggles it, and listHide and an item
     * click clear it.
     */
    public boolean show = false;
    public  String TGA = "KKLoginDialog";

    /**
     *  快速注册账号与密码
     * */
    public  String quickRegAcc = "";
    /**
     * Remembered across quick-registration attempts. A non-empty value makes quickLoginAction
     * resend these credentials, and quickRegAction drops a request whose account equals this
     * value. Every failure path clears it.
     */
    public  String quickRegPwd = "";

    //注册失败后自动重试 最多三次
    public  Integer regFailNum = 3;
    /**
     *  是否正在注册
     * */
    public  Boolean isRegisting = false;
    /**
     * Bound to the main looper, so showToast can be called from request callbacks on any thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public SharedPreferences saveInfoCount;

    //需要手动点击的弹窗Dialog
    public KKLoginDialog(Context context) {
        this(context, KKR.style.ThemeDialogCustom);
    }

    /**
     * Order matters here: the content view must be set before the findViewById calls, and the
     * views must be bound before addListener and showOldUserLoginView touch them.
     */
    public KKLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        saveInfoCount = mContext.getSharedPreferences(SAVE_INFO_COUNT,Context.MODE_PRIVATE);
        //关联布局
        setContentView(KKR.layout.kk_layout_login_dialog);
        //点击外部或返回键不自动dismiss，需要手动调用dismiss关闭
        setCanceledOnTouchOutside(false);
        // With both flags false, the dialog closes only through dismiss(), which happens after a
        // successful login in requestLogin.
        setCancelable(false);
        //布局关联
        rlBg = (RelativeLayout) findViewById(KKR.id.rl_bg);
        tvTitle = (TextView) findViewById(KKR.id.tv_title);
        ivClose = (ImageView) findViewById(KKR.id.iv_close);
        llLoginStyle = (LinearLayout) findViewById(KKR.id.ll_login_style);
        llOld = (LinearLayout) findViewById(KKR.id.ll_old);
        llQuick = (LinearLayout) findViewById(KKR.id.ll_quick);
        llRegist = (LinearLayout) findViewById(KKR.id.ll_regist);
        llLoginOld = (LinearLayout) findViewById(KKR.id.ll_login_old);
        etLoginUsername = (EditText) findViewById(KKR.id.et_login_username);
        etLoginPwd = (EditText) findViewById(KKR.id.et_login_pwd);
        etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//密文输入框
        tvLogin = (TextView) findViewById(KKR.id.tv_login);
        ivLoginAccountDown = (FrameLayout) findViewById(KKR.id.iv_login_account_down);
        llLoginRegist = (LinearLayout) findViewById(KKR.id.ll_login_regist);
        etRegistUsername = (EditText) findViewById(KKR.id.et_regist_username);
        etRegistPwd = (EditText) findViewById(KKR.id.et_regist_pwd);
        tvRegitst = (TextView) findViewById(KKR.id.tv_regitst);
        ivRandom = (ImageView) findViewById(KKR.id.iv_random);
        llLoginRegistSuc = (LinearLayout) findViewById(KKR.id.ll_login_regist_suc);
        tvRegSucAccount = (TextView) findViewById(KKR.id.tv_reg_suc_account);
        tvRegSucPwd = (TextView) findViewById(KKR.id.tv_reg_suc_pwd);
        tvEnterGame = (TextView) findViewById(KKR.id.tv_enter_game);

        ivLoginAccountClear = (ImageView) findViewById(KKR.id.iv_login_account_clear);
        ivLoginPwdClear = (ImageView) findViewById(KKR.id.iv_login_pwd_clear);
        ivRegistPwdClear = (ImageView) findViewById(KKR.id.iv_regist_pwd_clear);

        rvAccount = (RecyclerView) findViewById(KKR.id.rv_account);
        rvAccount.setLayoutManager(new LinearLayoutManager(mContext));
        //初始化监听等
        addListener();
        //上报登录界面创建成功
        KKGameSdkPlatform.eventTracking(context, KKTrack.EVENTS_LOGIN_UI_CREATE_SUCCESS,"");

        // If any account list is saved, the dialog opens straight on the login form, prefilled by
        // initDown. Otherwise it keeps whatever panel the layout shows first.
        if (!TextUtils.isEmpty(KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY",""))){
            showOldUserLoginView();
        }
    }

    /**
     * 监听事件
     * */
    private void addListener(){
        /**
         * 点击界面，关闭弹窗账号列表
         */
        rlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background closes the account dropdown without changing what the
                // fields contain.
                listHide();
            }
        });

        /**
         * 点击关闭返回登录方式选择界面
         */
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon returns to the style picker; it does not dismiss the dialog.
                showLoginStyleView();
            }
        });


        /**
         * 点击后显示老用户登录界面
         * */
        llOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS__CLICK_OLD_USER_BTN,"");
                showOldUserLoginView();
            }
        });

        /**
         * 点击后调用快捷登录快捷注册
         */
        llQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quickLoginAction();
            }

        });

        atomicBoolean.set(false);
        /**
         * 点击后显示注册界面
         * */
        llRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atomicBoolean.set(true);
                KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS_CLICK_ACCOUNT_REGISTERED_REQUEST,"");
                showUserRegisterView();
            }
        });

        ivLoginAccountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etLoginUsername.setText("");
                // The username watcher hides this icon as well. Hiding it here also covers the
                // case where the field was already empty, so setText("") changes no text.
                ivLoginAccountClear.setVisibility(View.GONE);
            }
        });


        ivLoginPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etLoginPwd.setText("");
            }
        });

        ivRegistPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRegistPwd.setText("");
            }
        });


        /**
         *  点击登录
         *
         */
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(mContext, tvLogin); //隐藏软键盘
                KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS_CLICK_OLD_USER_UI_LOGIN_BTN,"");
                // Fields are trimmed before validation, so surrounding spaces never count toward
                // the six-character minimum.
                loginActionWithAccPwd(etLoginUsername.getText().toString().trim(),etLoginPwd.getText().toString().trim());
            }
        });

        /**
         * 点击随机生成账号密码并填入注册输入框
         */
        ivRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS_CLICK_REGISTERED_RANDOM_ACCOUNT_BTN,"");
                // These setText calls fire the register-password watcher. It would show the clear
                // icon anyway; the explicit VISIBLE just guarantees it.
                etRegistUsername.setText(KKAccountUtils.getRandomAccount());
                etRegistPwd.setText(KKAccountUtils.getRandomPwd());
                ivRegistPwdClear.setVisibility(View.VISIBLE);
            }
        });



        /**
         * 点击注册 发起注册
         */
        tvRegitst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS_CLICK_REGISTE_BTN,"");
                KeyboardUtils.hideSoftInput(mContext, tvRegitst); //隐藏软键盘
                // Resetting to 3 gives each tap on register its own automatic retry budget in
                // requestRegist.
                regFailNum = 3;
                registActionWithAccPwdType(etRegistUsername.getText().toString().trim(),etRegistPwd.getText().toString().trim(),false);
            }
        });


        /**
         * 账号文本框的监听事件(setText会走此方法)
         */
        etLoginUsername.addTextChangedListener(new KKTextWatcherHelper(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Any text hides the dropdown arrow, so picking an account from the list, which
                // calls setText, also collapses the arrow.
                if (!TextUtils.isEmpty(s)) {
                    ivLoginAccountDown.setVisibility(View.GONE);
                    ivLoginAccountClear.setVisibility(View.VISIBLE);
                } else {
                    ivLoginAccountClear.setVisibility(View.GONE);
                    //本地保存多个账号时显示下拉按钮
                    if (getDataBeanList() != null && getDataBeanList().size() > 1) {
                        ivLoginAccountDown.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        /**
         * 密码文本框的监听事件
         */
        etLoginPwd.addTextChangedListener(new KKTextWatcherHelper(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (!TextUtils.isEmpty(s)){
                    ivLoginPwdClear.setVisibility(View.VISIBLE);
                }else {
                    ivLoginPwdClear.setVisibility(View.GONE);
                }
            }
        });

        /**
         * 注册密码文本框的监听事件
         */
        etRegistPwd.addTextChangedListener(new KKTextWatcherHelper(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (!TextUtils.isEmpty(s)){
                    ivRegistPwdClear.setVisibility(View.VISIBLE);
                }else {
                    ivRegistPwdClear.setVisibility(View.GONE);
                }
            }
        });


        /**
         * 依靠点击事件 给RecyclerView设置Visibility:可见 实际上弹窗
         */
        ivLoginAccountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏 展示
                if (!show) {
                    // The list is re-read on every open, so accounts saved since the last open
                    // appear. With one or zero accounts the tap does nothing and show stays false.
                    List<KKDataBean> accountList = getDataBeanList();
                    if (accountList != null && accountList.size() > 1) {
                        rvAccount.setVisibility(View.VISIBLE);
                        initRecycler(accountList);
                        show =  true;
                    }
                } else {
                    listHide();
                }
            }

        });
    }
    /**
     * 快速登录 实际上快速跳转注册-直接登录
     */
    private void quickLoginAction(){
        // Shares the 1.5-second canUse throttle with requestRegist. A rejected tap returns
        // silently with no toast.
        KLog.i(TGA,"点击了快速登录");
        if (!canUse()) {
            return;
        }
        // With no main account, a fresh random account is registered after resetting the retry
        // budget, or the remembered quick account is passed on again. With a main account, its
        // stored username and password go through the same validation and login as the manual
        // form.
        if (getUserMainAccount() == null) {

            //本地无主账号时用随机账号注册
            if(quickRegAcc.equals("")){
                regFailNum = 3;
                registActionWithAccPwdType(KKAccountUtils.getRandomAccount(),KKAccountUtils.getRandomPwd(),true);
                KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS_TOURIST_REGISTERED_ACCOUNT,"");
            }else{
                //沿用上次的快速注册账号再次注册
                registActionWithAccPwdType(quickRegAcc,quickRegPwd,true);
            }
        } else {
            //取出本地主账号登录
            loginActionWithAccPwd(getUserMainAccount().getUsername(), getUserMainAccount().getPwd());

        }
    }
    /**
     * 快速注册的内部处理函数 存在重发可能
     */
    private void quickRegAction(String acc, String pwd, boolean normal){

        //不继续发送
        if(quickRegAcc.equals(acc)){
            // Same account as the one remembered, so no second request is sent for it. quickRegAcc
            // is cleared on every failure so a later attempt is not blocked.
            return;
        }

        //重新赋值
        quickRegAcc=acc;
        quickRegPwd=pwd;

        // normal is always true on this path, so a success ends in showRegistSuccess logging
        // straight in instead of showing the success panel.
        KKRequestUtils.ins().regist(mContext, acc, pwd,normal, new KKCallBack() {
            @Override
            public void onFail(String msg) {
                // Clearing the remembered credentials means the next quick tap starts over with a
                // new random account.
                quickRegAcc="";
                quickRegPwd="";

                KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS_NETWORK_TOURSTS_REGISTERED_FAILURE,"");
                showToast(msg,Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    // Status is read with getString and then parsed again. This accepts either a
                    // nested object or a string that holds JSON, because org.json turns a nested
                    // object into its JSON text.
                    JSONObject statusJson = new JSONObject(status);
                    int code = statusJson.getInt("code");
                    String message = statusJson.getString("message");

                    try {
                        // getJSONObject throws if data is missing or not an object. Such replies
                        // fall into the inner catch and are treated like a non-1 code, so they
                        // also use up a retry.
                        JSONObject data = json.getJSONObject("data");
                        if (code == 1) {
                            //注册成功
                            KLog.i("请求注册成功");
                            KKDataBean dataBean = new KKDataBean();
                            dataBean.setUserid(data.getString("userid"));
                            dataBean.setVkey(data.getString("vkey"));
                            dataBean.setPwd(data.getString("pwd"));
                            dataBean.setUsername(data.getString("username"));
                            dataBean.setIs_tourist(data.getString("is_tourist"));
                            //存储到本地
                            saveAccount(dataBean);
                            //显示注册界面的信息 与 直接登录
                            showRegistSuccess(dataBean.getUsername(), dataBean.getPwd(),normal);
                        } else {
                            //注册失败 需要重新注册,最多重试3次
                            regFailNum--;
                            // The counter is decremented before the test. Starting from 3, retries
                            // run at 2, 1 and 0, and the fourth failed reply (counter -1) shows
                            // the server message. That is at most four requests in all.
                            if(regFailNum < 0){
                                KLog.i(TGA,"经3次更换随机账号请求注册后失败");
                                quickRegAcc="";
                                quickRegPwd="";
                                //Toast 返回值非1操作 尝试三次更换随机账号发起本地注册
                                showToast(message, Toast.LENGTH_SHORT);
                            }else{
                                KLog.i(TGA,"注册失败更换随机账号自动发起最多3次注册");
                                // Each retry uses a new random account. Because it differs from
                                // quickRegAcc, the guard in quickRegAction lets it through.
                                String account = KKAccountUtils.getRandomAccount();
                                String pw = KKAccountUtils.getRandomPwd();
                                registActionWithAccPwdType(account,pw,true);
                            }
                        }
                    } catch (Exception e) {// data 字段解析异常
                        //注册失败 需要重新注册,最多重试3次
                        regFailNum--;
                        if(regFailNum < 0){
                            KLog.i(TGA,"经3次更换随机账号请求注册后失败");
                            quickRegAcc="";
                            quickRegPwd="";
                            //Toast 返回值非1操作 尝试三次更换随机账号发起本地注册
                            showToast(message, Toast.LENGTH_SHORT);
                        }else{
                            KLog.i(TGA,"注册失败更换随机账号自动发起最多3次注册");
                            String account = KKAccountUtils.getRandomAccount();
                            String pw = KKAccountUtils.getRandomPwd();
                            registActionWithAccPwdType(account,pw,true);
                        }
                    }

                } catch (Exception e) {//json解析错误
                    //解析错误
                    KLog.i(TGA,"数据解析失败");
                    // If the top-level reply cannot be parsed, the credentials are cleared but no
                    // toast or retry follows.
                    quickRegAcc="";
                    quickRegPwd="";
                }


            }
        });
    }

    /**
     *   校验账号密码后，发起快速注册或手动注册
     */
    private void registActionWithAccPwdType(String acc, String pwd,boolean normal){
        // Both paths validate first. A rejected account or password shows a toast and sends
        // nothing.
        if (!checkAccountIsvalid(acc, pwd)) {
            return;
        }

        // normal selects the quick path. It goes through the same-account guard and its retries
        // pick new random accounts. The manual path applies the canUse throttle and retries with
        // the same credentials.
        if(normal){
            quickRegAction(acc,pwd,true);
        }else{
            requestRegist(acc,pwd,normal);
        }

    }


    /**
     * 隐藏RecyclerView
     */
    private void listHide() {
        // Also used by item clicks and panel switches, so the show flag and the list visibility
        // never disagree.
        rvAccount.setVisibility(View.GONE);
        show = false;
    }

    /**
     * 在所有点击事件中检查是否可用 毫秒
     */
    public Boolean canUse(){
        //如果距离上次提交时间没有超过1.5秒,则不允许点击
        if (System.currentTimeMillis() - mLastTime < 1500){
            // The shared timestamp throttles both quick login and manual registration. Example: a
            // call at 10 000 ms followed by one at 11 200 ms returns false, and one at 11 600 ms
            // passes. The initial mLastTime of 0 lets the first call through.
            return false;
        }
        //记录本次点击时间
        mLastTime = System.currentTimeMillis();
        return true;
    }

    /**
     * requestRegist sets this to 0 before an automatic retry so canUse does not block it.
     */
    public long mLastTime = 0;
    /*
     * 初始化显示
     * */
    private void initDown() {
        // The arrow shows only when two or more accounts are saved. The main account, if any, is
        // copied into both fields, and those setText calls then trigger the watchers to hide the
        // arrow.
        ivLoginAccountDown.setVisibility((getDataBeanList() != null && getDataBeanList().size() > 1) ? View.VISIBLE : View.GONE);
        if (getUserMainAccount() != null) {
            KKDataBean bean = getUserMainAccount();
            etLoginUsername.setText(bean.getUsername());
            etLoginPwd.setText(bean.getPwd());
        }
    }

    /**
     * 存在本地账号列表时弹窗按钮才显示 KKDataBean 为 SAVE_ACCOUNT_KEY 对应的JSON数组字段
     */
    private List<KKDataBean> getDataBeanList() {
        // Returns null both when nothing is saved and when the stored JSON cannot be parsed.
        // Callers must check for null before size().
        String json = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
        if (TextUtils.isEmpty(json)) {// 判空
            return null;
        }
        try {
            Type listType = new TypeToken<List<KKDataBean>>() {
            }.getType();
            return new Gson().fromJson(json, listType);//json数组转成List
        } catch (Exception e) {
            return null;
        }
    }

    //初始化账号列表
    private void initRecycler(List<KKDataBean> list) {
        // A new adapter is built on each open, and it gets the full list, including the main
        // account at position 0.
        mAdapter = new KKAccountListAdapter(KKR.layout.kk_item_account);
        rvAccount.setAdapter(mAdapter);
        mAdapter.setNewData(list);


        //弹框的列表
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Filling the username field fires its watcher, which hides the arrow and shows
                // the clear icon.
                KKDataBean dataBean = (KKDataBean) adapter.getItem(position);
                etLoginUsername.setText(dataBean.getUsername());
                etLoginPwd.setText(dataBean.getPwd());
                rvAccount.setVisibility(View.GONE);
                show = false;
            }
        });
    }


    /**
     * Uses this class's setTitle(String), so the header TextView changes, not the window title.
     */
    private void showLoginStyleView() {
        setTitle("请选择登录方式");
        ivClose.setVisibility(View.INVISIBLE);
        llLoginOld.setVisibility(View.GONE);
        llLoginRegist.setVisibility(View.GONE);
        llLoginStyle.setVisibility(View.VISIBLE);

        KeyboardUtils.hideSoftInput(mContext, ivClose);
        // listHide already clears show, so the next line repeats that reset.
        listHide();
        show = false;
    }

    /**
     * Switching to this panel re-reads the main account through initDown, so any fields the user
     * has edited are overwritten whenever a main account exists.
     */
    private void showOldUserLoginView() {
        setTitle("用户登录");
        ivClose.setVisibility(View.VISIBLE);
        llLoginRegist.setVisibility(View.GONE);
        llLoginStyle.setVisibility(View.GONE);
        llLoginOld.setVisibility(View.VISIBLE);

        listHide();
        //底部的弹框内容填充
        initDown();

        // The tracked event depends only on whether an account list is stored, not on whether the
        // main account parsed.
        if (!TextUtils.isEmpty(KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", ""))) {
            KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS__SHOW_OLD_USER_UI, "");
        } else {
            KKGameSdkPlatform.eventTracking(mContext, KKTrack.EVENTS_OLD_USER_EMPTY_ACCOUNT,"");
        }
    }


    //注册成功：快速注册直接登录，否则显示注册成功的账号密码
    @SuppressLint("SetTextI18n")
    private void showRegistSuccess( String username,  String pwd,boolean normal) {
        // Quick registration (normal true) logs in at once. Manual registration shows the new
        // credentials and waits for the enter-game tap.
        if (normal) {
            requestLogin(username, pwd);
        } else {
            llLoginRegist.setVisibility(View.GONE);
            llLoginRegistSuc.setVisibility(View.VISIBLE);

            tvRegSucAccount.setText("账户：" + username);
            tvRegSucPwd.setText("密码：" + pwd);

            // Each manual success replaces this listener, so the button always logs in with the
            // most recently registered credentials.
            tvEnterGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestLogin(username, pwd);
                }
            });

        }
    }

    /**
     * No validation is done here. Callers either validate first or pass credentials the server
     * just returned.
     */
    private void requestLogin(String account, String pwd) {
        showToast("正在登录...",Toast.LENGTH_SHORT);
        KKRequestUtils.ins().oldLogin(mContext, account, pwd, new KKCallBack() {
            @Override
            public void onFail() {
                super.onFail();
                KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS_NETWORK_LOGIN_FAILURE,"");
                postCallbackWithMsg(false,null,null);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                try {
                    Gson gson = new Gson();
                    KKLoginResponseBean loginBean = gson.fromJson(response, KKLoginResponseBean.class);
                    // Only code 1 counts as success. It saves the returned account as the main
                    // account, reports it through loginOnSuccess, and dismisses the dialog. Any
                    // other code reports failure with the server message and keeps the dialog
                    // open.
                    if (loginBean.getStatus().getCode() == 1) {
                        showToast(loginBean.getStatus().getMessage(),Toast.LENGTH_SHORT);
                        KLog.i(TGA,"用户登录请求成功");
                        saveAccount(loginBean.getData());// 保存账号到本地
                        postCallbackWithMsg(true,null,loginBean.getData());
                        dismiss();
                    } else {
                        KLog.i(TGA,"用户登录成功但返回状态为失败");
                        //需要登录状态走失败
                        postCallbackWithMsg(false, loginBean.getStatus().getMessage(),null);
                        showToast(loginBean.getStatus().getMessage(), Toast.LENGTH_SHORT);
                    }
                } catch (JsonSyntaxException e) {
                    KLog.i(TGA,"用户登录请求解析json数据失败");
                    postCallbackWithMsg(false,null,null);
                    //按无数据的结构解析，提示错误信息
                    KKNoDataResponse noDataResponse = new Gson().fromJson(response, KKNoDataResponse.class);
                    showToast(noDataResponse.getStatus().getMessage(), Toast.LENGTH_SHORT);

                }
            }
        });
    }

    /**
     *  发起注册请求
     * */
    private void requestRegist(String account, String pwd,boolean normal) {
        // Reached only from registActionWithAccPwdType after validation, so the credentials here
        // are already checked.
        KLog.i(TGA ,"注册账号:" + account);

        if(!canUse()){
            return;
        }

        KKRequestUtils.ins().regist(mContext, account, pwd,normal, new KKCallBack() {
            @Override
            public void onFail(String msg) {
                KKGameSdkPlatform.eventTracking(mContext,KKTrack.EVENTS_NETWORK_REGISTERED_FAILURE,"");
                showToast(msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    JSONObject statusJson = new JSONObject(status);
                    int code = statusJson.getInt("code");
                    String message = statusJson.getString("message");

                    try {
                        // A missing or malformed data field goes to the inner catch, which shows
                        // the message without retrying. Only a parseable reply with a code other
                        // than 1 triggers a retry.
                        JSONObject data = json.getJSONObject("data");
                        if (code == 1) {
                            KLog.i("请求注册成功");
                            KKDataBean dataBean = new KKDataBean();
                            dataBean.setUserid(data.getString("userid"));
                            dataBean.setVkey(data.getString("vkey"));
                            dataBean.setPwd(data.getString("pwd"));
                            dataBean.setUsername(data.getString("username"));
                            dataBean.setIs_tourist(data.getString("is_tourist"));
                            saveAccount(dataBean);
                            showRegistSuccess(dataBean.getUsername(), dataBean.getPwd(),normal);
                        } else {
                            //注册失败 需要重新注册
                            regFailNum--;
                            // Same budget as the quick path: counter 3 allows retries at 2, 1 and
                            // 0, and the message shows on the fourth failed reply. Unlike the
                            // quick path, every retry reuses the same account and password.
                            if(regFailNum < 0){
                                //反复注册三次 且第三次失败的提示
                                KLog.i(TGA,"经3次手动注册后失败");
                                showToast(message, Toast.LENGTH_SHORT);
                            }else{
                                KLog.i(TGA,"手动注册失败自动发起最多3次注册");
                                // A retry re-enters through registActionWithAccPwdType, so the
                                // credentials are validated again before the request.
                                mLastTime = 0; // 自动重试不是点击，不受canUse限制
                                registActionWithAccPwdType(account,pwd,false);
                            }
                        }
                    } catch (Exception e) {// data 字段解析异常
                        KLog.i(TGA,"经3次手动注册后失败");
                        showToast(message, Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {//json解析错误
                    //解析错误
                    KLog.i(TGA,"手动注册时数据解析失败");
                    // The toast shows the exception text itself, not a server message.
                    showToast(e.toString(), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * On success, onSuccess() and onSuccess(msg) run only when msg is non-null, and loginOnSuccess
     * only when a bean is given. requestLogin passes a null msg, so only loginOnSuccess fires
     * there. On failure, onFail() always runs and onFail(msg) is added when msg is non-null.
     */
    private void postCallbackWithMsg(Boolean iSuccess, String msg, KKDataBean kkDataBean) {
        if(loginCallback != null){
            if(iSuccess){
                if(msg != null){
                    loginCallback.onSuccess();
                    loginCallback.onSuccess(msg);
                }
                if( kkDataBean != null){
                    loginCallback.loginOnSuccess(kkDataBean);
                }
            }else{
                loginCallback.onFail();
                if(msg != null){
                    loginCallback.onFail(msg);
                }
            }
        }

    }


    /**
     * The main account is stored separately from the list under SAVE_USER_KEY. Returns null when
     * it is missing or unparsable, and quickLoginAction then falls back to random registration.
     */
    private KKDataBean getUserMainAccount() {
        String json = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, KKDataBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    // 账号密码校验，只能数字或字母，最小六位
    private boolean checkAccountIsvalid(String account, String pwd) {
        // The account is checked before the password, so only one toast appears. Example: account
        // "abc12" (5 characters) is rejected with the account message even if the password is also
        // too short.
        if (TextUtils.isEmpty(account) || account.length() < 6 || !KKRegularUtils.matchValue(account)) {
            showToast("账号只支持字母和数字，最小6位", Toast.LENGTH_SHORT);
            return false;
        }

        if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || !KKRegularUtils.matchValue(pwd)) {
            showToast("密码只支持字母和数字，最小6位", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }
    /**
     * Shared by the login button and the main-account path of quick login.
     */
    private void loginActionWithAccPwd(String acc,String pwd){
        if (!checkAccountIsvalid(acc, pwd)) {
            return;
        }
        requestLogin(acc, pwd);
    }



    //保存当前账号为主账号，并移到账号列表首位
    private void saveAccount( KKDataBean dataBean) {
        Gson gson = new Gson();
        // Every successful login and registration ends here, so the last account used always
        // becomes the main account that prefills the form next time.
        KKSPUtils.getInstance().putString("SAVE_USER_KEY", gson.toJson(dataBean));
        KLog.i(TGA,"当前用户信息存储-成功");
        // 存储到用户列表
        List<KKDataBean> list;
        String json = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");

        if (TextUtils.isEmpty(json)) {
            list = new ArrayList<>();
        } else {
            try {
                Type listType = new TypeToken<List<KKDataBean>>() {
                }.getType();
                list = gson.fromJson(json, listType);
            } catch (Exception e) {
                // An unreadable stored list is replaced by an empty one, and the write below then
                // overwrites the old data.
                list = new ArrayList<>();
            }
        }


        boolean isContain = false;
        int index = 0;
        // Accounts are matched by userid, not by username. At most one entry is replaced because
        // the loop stops at the first match.
        if (list.size() > 0) {
            // 遍历寻找userId是否存在
            for (int i = 0; i < list.size(); i++) {
                KKDataBean data = list.get(i);
                if (data.getUserid().equals(dataBean.getUserid())) {
                    isContain = true;
                    index = i;
                    break;
                }
            }
        }

        // The account moves to the front, or is added there. Example: stored [A, B, C] and saving
        // B gives [B, A, C]; saving a new D gives [D, A, B, C]. The list never shrinks.
        if (isContain) {
            list.remove(index);
            list.add(0, dataBean);
            KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY", gson.toJson(list));
            KLog.i(TGA,"本地(有)账号--存储且主账号设置成功");
        } else {
            list.add(0, dataBean);
            KKSPUtils.getInstance().putString("SAVE_ACCOUNT_KEY", gson.toJson(list));
            KLog.i(TGA,"本地(无)此账号--存储且主账号设置成功");
        }
    }

    private void showToast(final String msg, final int duration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the two standard durations produce a toast. Any other value posts a
                // runnable that shows nothing.
                if(duration == Toast.LENGTH_SHORT){
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

                if(duration == Toast.LENGTH_LONG){
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The account dropdown is not hidden here. It is hidden only by panel switches and taps on the
     * background or arrow.
     */
    private void showUserRegisterView() {
        setTitle("注册账号");
        ivClose.setVisibility(View.VISIBLE);
        llLoginStyle.setVisibility(View.GONE);
        llLoginOld.setVisibility(View.GONE);
        llLoginRegist.setVisibility(View.VISIBLE);
    }


    /**
     * This is an overload for String arguments, so string calls inside the class change the header
     * TextView instead of using Dialog's CharSequence setTitle. It returns this for chaining.
     */
    public KKLoginDialog setTitle(String text) {
        tvTitle.setText(text);
        return this;
    }

    /**
     * Set this before the user can log in. If it is null, postCallbackWithMsg drops every result.
     */
    public KKLoginDialog setLoginCallback(KKCallBack callback) {
        loginCallback = callback;
        return this;
    }

    /**
     * Adds nothing to Dialog.show(). The panel shown is the one chosen in the constructor or left
     * by the last switch.
     */
    @Override
    public void show() {
        super.show();
    }
}
