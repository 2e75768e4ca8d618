/*
 * Shows a dialog for one gift bag and, when a title is given, fetches that gift's redemption code
 * from the "gtb" endpoint. The constructor chooses between a static default panel (null title) and
 * the code panel, builds the query map, and calls requestGiftBagDetails. That method's request
 * callbacks post every view change to the main thread. A failure reveals the retry panel, whose
 * button repeats the request with the same map. A success shows either the code with a
 * copy-to-clipboard action or the server's message. With back and outside touches disabled, the
 * close icon is the user's way out.
 */
package com.kk.library.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.model.KKDataBean;
import com.kk.library.network.KKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KKGiftBagDetails extends Dialog {

    public Context mContext;
    public LinearLayout llLoading;
    public LinearLayout llRetry;
    public Button btRetry;
    public TextView tvGifiBagTitle;
    public LinearLayout llDefaultDetails;
    public LinearLayout llGifiBagCode;
    public TextView tvGifiBagCode;
    public LinearLayout llGifiBagPromptContent;
    public TextView tvGifiBagCodeCopy;
    /**
     * Log tag passed to KLog for the request URL, the raw response and the status.
     */
    public String TGA = "KKGiftBagDetails";

    public KKGiftBagDetails(Context context, String giftid, String giftbagTitle) {
        this(context, giftid, giftbagTitle, KKR.style.ThemeDialogCustom);
    }

    public KKGiftBagDetails(Context context, String giftid, String giftbagTitle, int dialogStyle) {
        super(context, dialogStyle);
        this.mContext = context;
        setContentView(KKR.layout.kk_layout_gift_bag_details);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        llRetry = findViewById(KKR.id.ll_retry);
        llLoading = findViewById(KKR.id.ll_loading);
        // Loading is visible from the start. The null-title branch hides it again, while on the
        // request path it is hidden only when a callback replies.
        llLoading.setVisibility(View.VISIBLE);
        btRetry = findViewById(KKR.id.bt_retry);
        tvGifiBagTitle = findViewById(KKR.id.tv_gifi_bag_title);
        llDefaultDetails = findViewById(KKR.id.ll_default_details);
        llGifiBagCode = findViewById(KKR.id.ll_gifi_bag_code);
        llGifiBagPromptContent = findViewById(KKR.id.ll_gifi_bag_prompt_content);
        tvGifiBagCode = findViewById(KKR.id.tv_gifi_bag_code);
        tvGifiBagCodeCopy = findViewById(KKR.id.tv_gifi_bag_code_copy);

        // Any non-null title, even an empty one, takes the request path. A null title shows only
        // the default details and sends no request.
        if (giftbagTitle != null ){
            tvGifiBagTitle.setText(giftbagTitle);
            llDefaultDetails.setVisibility(View.GONE);
            llGifiBagCode.setVisibility(View.VISIBLE);

            Map<String, String> params = new HashMap<>();
            params.put("gid", KKKeyConfig.getAPPKEY());
            params.put("id", giftid);
            // uid is added only when a non-empty string is saved under SAVE_ACCOUNT_KEY. The id
            // itself comes from the Gson-parsed KKDataBean saved under SAVE_USER_KEY.
            if (!TextUtils.isEmpty(KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", ""))){
                KKDataBean userDataBean = new Gson().fromJson(KKSPUtils.getInstance().getString("SAVE_USER_KEY", ""), KKDataBean.class);
                params.put("uid", userDataBean.getUserid());
            }
            requestGiftBagDetails(params);
        }else {
            llRetry.setVisibility(View.GONE);
            llLoading.setVisibility(View.GONE);
            llDefaultDetails.setVisibility(View.VISIBLE);
            llGifiBagCode.setVisibility(View.GONE);

        }

        ImageView ivClose = (ImageView) findViewById(KKR.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each call builds a new KKHttpRequest for the "gtb" URL with the given map. Retries pass the
     * same map object, so any change to it carries into later attempts.
     */
    final void requestGiftBagDetails(Map<String, String> params) {
        KLog.i(TGA, "GET请求结果URL" + KKRequestUtils.ins().getUfpUrl("gtb"));

        new KKHttpRequest(
                "GET",
                KKRequestUtils.ins().getUfpUrl("gtb"),
                params) {
            @Override
            public void onKKHttpRequestRequestFailed() {
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        llRetry.setVisibility(View.VISIBLE);
                        llLoading.setVisibility(View.GONE);
                        // Setting the listener on each failure replaces the previous one, so
                        // repeated failures leave a single retry action. The retry panel itself
                        // stays visible until a success hides it.
                        btRetry.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                requestGiftBagDetails(params);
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
                // Parsing runs in the callback before anything is posted, and status is read with
                // getInt, so a body without a numeric status throws here before any view changes.
                final JSONObject jsonObject = new JSONObject(string);

                final int status = jsonObject.getInt("status");
                KLog.i(TGA, "GET请求结果status：" + status);
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Status 1 and -2 both carry a code under data. For example, status -2
                            // with data.code "X" shows "兑换码：X" with the copy action, while any
                            // other status shows the message field instead.
                            if (status == 1 || status == -2) {
                                // If data or code is missing, the JSONException is caught below
                                // and only printed. Because this line runs before the hides, the
                                // loading panel then stays on screen.
                                JSONObject data = jsonObject.getJSONObject("data");
                                llRetry.setVisibility(View.GONE);
                                llLoading.setVisibility(View.GONE);
                                final String code = data.getString("code");
                                tvGifiBagCode.setText("兑换码：" + code);

                                // The listener captures this response's code, so a later success
                                // replaces it with the newer code.
                                tvGifiBagCodeCopy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        // 将文本内容放到系统剪贴板里。
                                        cm.setPrimaryClip(ClipData.newPlainText(null, code));

                                        KKGameSdkController.getInstance().showToast("复制成功");
                                    }
                                });

                            } else {
                                llRetry.setVisibility(View.GONE);
                                llLoading.setVisibility(View.GONE);
                                tvGifiBagCode.setText(jsonObject.getString("message"));
                                // Hiding the copy link and the prompt leaves only the message
                                // visible in the code row.
                                tvGifiBagCodeCopy.setVisibility(View.GONE);
                                llGifiBagPromptContent.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        };
    }


}
