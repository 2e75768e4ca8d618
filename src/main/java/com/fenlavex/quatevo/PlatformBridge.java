/*
 * Passes game requests to the sharing and payment SDKs and reports the outcome back through
 * AndroidToJs with one code scheme: 0 success, -1 cancelled by the user, -2 failure. share reads a
 * JSON request and posts an image through ShareSDK to WeChat Moments or Sina Weibo. pay copies a
 * string map into a PaymentRequest and hands it to JaldaLorPlatform, using the activity stored by
 * setActivity, so that must be called first.
 */
package com.fenlavex.quatevo;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenlavex.quatevo.util.LogUtil;
import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.event.handler.PaymentHandler;
import com.jaldalor.sdk.manager.PaymentManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformBridge {

    private static String TAG = "JumpHandler";
    /**
     * One activity shared by every static call; each setActivity call replaces it.
     */
    private static Activity activity;

    public static void setActivity(Activity activity) {
        PlatformBridge.activity = activity;
    }

    public static void share(String jsonStr) {
        int mode = 0;

        String image_path = null;
        String desc = "";
        String title = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Fields are read in order. A missing one throws JSONException, leaving it and all
            // later ones at their defaults: without "desc", desc and title stay empty while mode
            // and image path are already set.
            mode = jsonObject.getInt("mode");
            image_path = jsonObject.getString("image_url");
            desc = jsonObject.getString("desc");
            title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ShareSDK", "jsonStr:"+jsonStr);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setImagePath(image_path);
        shareParams.setText(desc);
        shareParams.setTitle(title);
        Log.d("ShareSDK", "shareParam:"+shareParams.toString());
        Platform platform = null;
        try {
            // Mode 0 selects WeChat Moments; any other value selects Sina Weibo.
            if (mode == 0) {
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
            } else {
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                //成功
                Log.d("ShareSDK", "onComplete ---->  分享cg" + res.toString());
                AndroidToJs.runShareCallback(0);
            }
            @Override
            public void onError(Platform plat, int action, Throwable t) {
                //失败
                Log.d("ShareSDK", "onError ---->  分享失败" + t.toString());
                Log.d("ShareSDK", "ThreadID -----> : " + Thread.currentThread().getId());
                AndroidToJs.runShareCallback(-2);
            }

            @Override
            public void onCancel(Platform plat, int action) {
                //取消
                Log.d("ShareSDK", "onCancel ---->  分享qx");
                AndroidToJs.runShareCallback(-1);
            }
        });
        platform.share(shareParams);
    }

    public static void pay(Map<String, String> map) {
        PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
        // Each value is looked up by key name; an absent key yields null.
        request.setProductId(map.get("PayKey_goodsid"));
        // Product name and description both take PayKey_paygold.
        request.setProductName(map.get("PayKey_paygold"));
        request.setProductDescription(map.get("PayKey_paygold"));
        // amt, level and vipLevel go through Integer.parseInt, which throws NumberFormatException
        // on a null or non-numeric value, so no request is sent and no callback runs.
        request.setAmount(Integer.parseInt(map.get("PayKey_amt")));
        request.setServerId(map.get("PayKey_server_id"));
        request.setServerName(map.get("PayKey_server_name"));
        request.setGameUserId(map.get("PayKey_roleid"));
        request.setGameUsername(map.get("PayKey_roleName"));
        request.setGameUserLevel(Integer.parseInt(map.get("PayKey_level")));
        request.setGameUserVipLevel(Integer.parseInt(map.get("PayKey_vipLevel")));
        request.setGameExtra(map.get("PayKey_custom"));
        request.setCpOrder(map.get("PayKey_cporder"));
        // Paygold is always 0; the charge comes from PayKey_amt.
        request.setPaygold(0);

        String logStr = "ProductId:" + request.getProductId() + ",ProductName:" + request.getProductName() + ",ProductDescription:" +request.getProductDescription()+",Amount:"+request.getAmount()+",ServerId:"+request.getServerId()+",ServerName:"+request.getServerName()+",GameUserId:"+request.getGameUserId()+",GameUsername:"+request.getGameUsername()+",GameUserLevel:"+request.getGameUserLevel()+",GameUserVipLevel:"+request.getGameUserVipLevel()+",setGameExtra:"+request.getGameExtra()+",CpOrder:"+request.getCpOrder()+",PayGold:"+request.getPaygold();
        LogUtil.debug("request params="+logStr);
        JaldaLorPlatform.requestPay(activity, request, new PaymentHandler() {
            @Override
            protected void onPaymentFailed() {
                LogUtil.debug("onPaymentFailed");
                //失败
                AndroidToJs.runPayCallback(-2, "失败");
            }

            @Override
            protected void onPaymentSuccess(String code) {
                LogUtil.debug("onPaymentSuccess");
                //成功
                AndroidToJs.runPayCallback(0, "成功");
            }

            @Override
            protected void onUserCancel() {
                LogUtil.debug("onUserCancel");
                //取消
                AndroidToJs.runPayCallback(-1, "取消");
            }
        });
    }
}
