/*
 * Base for the user manager: each request method records the calling Activity where one is given,
 * registers the caller's handler with the controller's event manager, then calls the matching
 * abstract do-hook that a subclass implements. Results flow back as events, for example the
 * notifyLogin methods dispatch UserLoginEvents to registered login handlers. updateGameUserInfo is
 * separate, packing role and server details into a request to the reporting endpoint.
 * getActivityContext gives subclasses the stored Activity or, failing that, the controller's
 * context.
 */
package com.jaldalor.sdk.engin.manager;

import android.app.Activity;

import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.UserLoginEvent;
import com.jaldalor.sdk.engin.event.handler.RealResultHandle;
import com.jaldalor.sdk.engin.event.handler.RealStatusHandle;
import com.jaldalor.sdk.engin.event.handler.UserLoginHandler;
import com.jaldalor.sdk.engin.event.handler.UserLogoutHandler;
import com.jaldalor.sdk.entity.User;
import com.jaldalor.sdk.manager.UserManager;
import com.jaldalor.sdk.network.JYHttpRequest;
import com.jaldalor.sdk.network.NetworkUtil;
import com.kk.library.utils.KKAESUtils;
import com.jaldalor.sdk.utils.Constants;
import com.kk.library.utils.KLog;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户功能管理器.
 */

public abstract class AbstractUserManager implements UserManager {

    /**
     * Soft reference so the remembered Activity can still be collected; it is set by requestLogin
     * and requestUserRealView.
     */
    protected SoftReference<Activity> activityRef = null;

    protected Activity getActivityContext() {
        if (activityRef == null) {
            return (Activity) JaldaLorSDKController.getInstance().getContext();
        } else {
            if (activityRef.get() == null) {
                return (Activity) JaldaLorSDKController.getInstance().getContext();
            } else {
                return activityRef.get();
            }
        }
    }

    @Override
    public void updateGameUserInfo(JYGameUserInfo jyGameUserInfo) {
        Map<String, String> params = new HashMap<String, String>();
        // The user id comes from the controller's session, so a user must already be logged in
        // before reporting.
        params.put("uid", JaldaLorSDKController.getInstance().getUserSession().getActiveUser().getUserId());
        params.put("cpid", JaldaLorPlatform.getChannel());
        params.put("roleid", jyGameUserInfo.getGameUserId());//角色id
        params.put("rolename", jyGameUserInfo.getGameUserName());//角色名字
        // The server name goes through String.valueOf, so a null name is sent as the text "null"
        // rather than left out.
        params.put("zoneid", String.valueOf(jyGameUserInfo.getGameServerId()));//游戏区服
        params.put("zonename", String.valueOf(jyGameUserInfo.getGameServerName()));//区服名字
        params.put("rolelevel", String.valueOf(jyGameUserInfo.getGameUserLevel()));//角色等级
        params.put("game_vip_level", String.valueOf(jyGameUserInfo.getGameUserVipLevel()));
        // These values are put without conversion, so nulls from JYGameUserInfo enter the map as
        // null values, which HashMap permits.
        params.put("game_role_create_at", jyGameUserInfo.getGameRoleCreateAt());
        params.put("mark", jyGameUserInfo.getType());
        params.put("professionRoleId", jyGameUserInfo.getProfessionRoleId());//角色职业ID
        params.put("ProfessionRoleName", jyGameUserInfo.getProfessionRoleName());//角色职业名字
        params.put("Power", jyGameUserInfo.getPower());//角色战力
        params.put("partyId", jyGameUserInfo.getPartyId());//帮派ID
        params.put("partyName", jyGameUserInfo.getPartyName());//帮派名字

        // Builds a GET request to the reporting endpoint on the network host with the params
        // above; the anonymous subclass only logs a failure and, on success, parses the reply.
        new JYHttpRequest("GET", NetworkUtil.getYoYoHostAddress() + Constants.DATA_REPORTED, params) {

            @Override
            protected void onJYHttpRequestRequestFailed() {
                KLog.i("AbstractUserManager", "updateGameUserInfo Failed");
            }

            @Override
            protected void onJYHttpRequestSuccess(Response response) throws IOException, JSONException {
                // Expects a JSON body with a string "data" field; if that field is missing,
                // getString throws JSONException, which this method declares.
                String reportResultStr = response.body().string();
                JSONObject json = new JSONObject(reportResultStr);
                String data = json.getString("data");
                KKAESUtils.decrypt(data, Constants.AES_KEY);
            }
        };
    }

    @Override
    public void requestLogin(Activity activity, UserLoginHandler handler) {
        // The Activity is stored first so subclass code in doLogin can get it through
        // getActivityContext.
        activityRef = new SoftReference<Activity>(activity);
        // Tells the activity manager this Activity is current before login begins.
        JaldaLorSDKController.getInstance().getActivityManager().notifyActivityActive(activity);
        if (handler != null) {
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(handler);
        }
        // Runs even with a null handler, so login still proceeds but no new handler is added; when
        // a handler is given, it is registered before doLogin can report a result.
        doLogin();
    }

    @Override
    public void requestLogout(UserLogoutHandler handler) {
        // Unlike requestLogin, logout leaves activityRef alone, so getActivityContext still
        // returns the Activity stored last.
        if (handler != null) {
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(handler);
        }
        doLogout();
    }

    @Override
    public void queryUserRealStatus(RealStatusHandle handle) {
        // Same register-then-run order: the handle is registered before doQueryRealStatus starts.
        if (handle != null) {
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(handle);
        }
        doQueryRealStatus();
    }

    @Override
    public void requestUserRealView(Activity activity, RealResultHandle handle) {
        // Mirrors requestLogin: it stores and activates the Activity, registers the handle, then
        // shows the view.
        activityRef = new SoftReference<Activity>(activity);
        JaldaLorSDKController.getInstance().getActivityManager().notifyActivityActive(activity);
        if (handle != null) {
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(handle);
        }
        doShowRealView();
    }

    @Override
    public User getActiveUser() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * Subclass hooks called by the request methods above after any handler is registered; each is
     * called even when no handler was passed.
     */
    protected abstract void doLogin();

    protected abstract void doLogout();

    protected abstract void doQueryRealStatus();

    protected abstract void doShowRealView();

    /**
     * 派发登录取消事件到注册的{@link com.jaldalor.sdk.engin.event.handler.UserLoginHandler loginHandler}.
     */
    protected void notifyLoginCancel() {
        // The event carries no user, only the USER_CANCEL code.
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(
                new UserLoginEvent(UserLoginEvent.USER_CANCEL, null));
    }

    /**
     * 派发登录失败事件到注册的{@link com.jaldalor.sdk.engin.event.handler.UserLoginHandler
     * loginHandler}.
     */
    protected void notifyLoginFailed() {
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(
                new UserLoginEvent(UserLoginEvent.FAILED, null));
    }

    /**
     * Like notifyLoginFailed, but it uses TP_FAILED and passes the message through the
     * three-argument UserLoginEvent to login handlers.
     */
    protected void notifyLoginFailedTP(String message) {
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(
                new UserLoginEvent(UserLoginEvent.TP_FAILED, null, message));
    }

}
