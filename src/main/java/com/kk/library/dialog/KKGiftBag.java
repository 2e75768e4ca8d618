/*
 * Shows a modal gift-bag list fetched from the server. A loading layout is shown first, then
 * either the list or a retry layout replaces it. The constructor builds the query, with the app
 * key as gid plus uid when an account is saved, and calls requestGif. On success, items are parsed
 * into giftList and a GiftBagAdapter is installed on the main thread. On failure, a retry button
 * repeats the same query. Every row and the default receive button open a KKGiftBagDetails dialog.
 */
package com.kk.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKDataGigiBag;
import com.kk.library.network.KKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 礼包列表
 */
public class KKGiftBag extends Dialog {

    public String TGA = "KKGiftBag";
    public Context mContext;
    public LinearLayout llRetry;
    public Button btRetry;
    public LinearLayout llLoading;
    public ListView mListView;
    public Button btnGifiBagDefaultReceive;
    /**
     * Filled by the success callback and shared by reference with the adapter; this code only ever
     * appends to it.
     */
    public List<KKDataGigiBag> giftList = new ArrayList<KKDataGigiBag>();


    public KKGiftBag(Context context) {
        this(context, KKR.style.kk_dialog_activity);
    }

    public KKGiftBag(Context context, int themeResId) {
        super(context, themeResId);

        mContext = context;
        setContentView(KKR.layout.kk_layout_gift_bag);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mListView = findViewById(KKR.id.lv_gift_bag_listview);

        llRetry = findViewById(KKR.id.ll_retry);
        llLoading = findViewById(KKR.id.ll_loading);
        // Loading is shown first; the success or failure callback hides it later.
        llLoading.setVisibility(View.VISIBLE);
        btRetry = findViewById(KKR.id.bt_retry);

        btnGifiBagDefaultReceive = findViewById(KKR.id.btn_gifi_bag_default_receive);

        btnGifiBagDefaultReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details dialog with a null id and name, unlike rows, which pass their
                // gift's id and name.
                KKGiftBagDetails bagDetails = new KKGiftBagDetails(mContext, null, null);
                bagDetails.show();
            }
        });



        //联网请求并在回调中获取数据
        HashMap<String, String> map = new HashMap<>();

        map.put("gid", KKKeyConfig.getAPPKEY());
        // uid is added only when a saved account list exists. The user id then comes from the user
        // record under SAVE_USER_KEY, which is expected to be present as well.
        String accountsJson = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
        if (!TextUtils.isEmpty(accountsJson)) {

            String usjson = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
            Gson gson = new Gson();
            //转Model对象
            KKDataBean bean = gson.fromJson(usjson, KKDataBean.class);
            map.put("uid", bean.getUserid());
        }
        requestGif(map);

        ImageView iv_close = (ImageView) findViewById(KKR.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKGiftBag.this.dismiss();
            }
        });
    }

    //联网获取礼包
    final void requestGif(Map<String, String> map) {
        // Builds the GET request to getUfpUrl("gbl") with the given params. Results arrive only
        // through the two overrides below, and every view change in them is posted through
        // post2MainThread.
        new KKHttpRequest("GET", KKRequestUtils.ins().getUfpUrl("gbl"), map) {
            @Override
            public void onKKHttpRequestSuccess(Response rs) throws IOException, JSONException {
                String string = rs.body().string();
                KLog.d(TGA, "GET请求结果：" + string);
                JSONObject josnObj = new JSONObject(string);
                int status = josnObj.getInt("status");
                KLog.i(TGA, "GET请求结果status：" + status);
                // data is read before status is tested, so every response must carry a data array;
                // a missing one makes getJSONArray throw JSONException out of this callback.
                JSONArray data = josnObj.getJSONArray("data");
                // An empty list shows the empty list; any other status offers a retry.
                if (status == 1) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        // Each item needs all seven string keys and an integer receive, or
                        // getString or getInt throws JSONException.
                        KKDataGigiBag bag = new KKDataGigiBag(o.getString("id"), o.getString("gid"), o.getString("name"), o.getString("instructions"), o.getString("info"), o.getString("balance"), o.getString("balanced"), o.getInt("receive"));
                        giftList.add(bag);
                    }
                    // Parsing happens inside the callback; only the view switch and the adapter
                    // setup are posted to the main thread.
                    KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                        @Override
                        public void run() {
                            llRetry.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);

                            mListView.setVisibility(View.VISIBLE);
                            GiftBagAdapter adapterNew = new GiftBagAdapter(giftList);
                            mListView.setAdapter(adapterNew);
                        }
                    });

                } else {
                    // A status other than 1 reuses the failure path, so the user sees the same
                    // retry layout as for a network error.
                    onKKHttpRequestRequestFailed();
                }
            }

            @Override
            public void onKKHttpRequestRequestFailed() {
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        llRetry.setVisibility(View.VISIBLE);
                        llLoading.setVisibility(View.GONE);

                        mListView.setVisibility(View.GONE);
                        // The listener is attached again on each failure. Retry resends the same
                        // map, so gid and uid are not recomputed, and it shows loading again until
                        // the next result arrives.
                        btRetry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestGif(map);
                                llLoading.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Adapter over the list it is given, with each item's id simply its position.
     */
    public class GiftBagAdapter extends BaseAdapter {
        public List<KKDataGigiBag> giftList;

        /**
         * Takes a raw List, so the element type is unchecked; KKGiftBag passes its giftList.
         */
        public GiftBagAdapter(List giftList) {
            this.giftList = giftList;
        }

        @Override
        public int getCount() {
            return giftList.size();
        }

        @Override
        public Object getItem(int position) {
            return giftList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A newly inflated row gets a fresh ViewHolder as its tag; recycled rows keep
                // theirs.
                convertView = LayoutInflater.from(getContext()).inflate(KKR.layout.kk_layout_gift_bag_listview_item, null);
                convertView.setTag(new ViewHolder());
            }
            // Every row, new or recycled, is bound to its own gift.
            final KKGiftBag.ViewHolder holder = (KKGiftBag.ViewHolder) convertView.getTag();
            final View finalConvertView = convertView;
                // Binding is posted rather than done inline, so the returned row is filled on a
                // later main-thread pass, and the holder's views are looked up again on every
                // bind.
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.tvGifiBagTitle = (TextView) finalConvertView.findViewById(KKR.id.tv_gifi_bag_title);

                        holder.tvGifiGagInfo = (TextView) finalConvertView.findViewById(KKR.id.tv_gifi_bag_info);

                        holder.btnGifiBagReceive = (Button) finalConvertView.findViewById(KKR.id.btn_gifi_bag_receive);

                        holder.tvGifiGagPercentage = (TextView) finalConvertView.findViewById(KKR.id.tv_gifi_bag_Percentage);

                        holder.pbGifiGagProgressBar = (ProgressBar) finalConvertView.findViewById(KKR.id.pb_gifi_bag_progress_bar);

                        holder.tvGifiBagTitle.setText(giftList.get(position).getName());

                        holder.tvGifiGagInfo.setText(giftList.get(position).getInfo());

                        // The bar shows the share still remaining, (balance - balanced) / balance
                        // * 100, truncated. Example: balance 200 and balanced 50 give 150 / 200 =
                        // 0.75, so 75%. Balanced 120 of 100 gives a negative value, which is
                        // clamped to 0. Both fields must be integer strings or parseInt throws
                        // NumberFormatException.
                        int balance = Integer.parseInt(giftList.get(position).getBalance());
                        int balanced = Integer.parseInt(giftList.get(position).getBalanced());
                        int ptg = (int)(((float) (balance - balanced) / balance) * 100);
                        if (balance - balanced < 0) {
                            ptg = 0;
                        }
                        holder.tvGifiGagPercentage.setText(ptg + "%");
                        holder.pbGifiGagProgressBar.setMax(100);
                        holder.pbGifiGagProgressBar.setProgress(ptg);

                        // receive 0 shows the claim label on the default button background; any
                        // other value shows the view label on the gray background. Both open the
                        // same details dialog with this gift's id and name.
                        if (giftList.get(position).getReceive() == 0) {
                            holder.btnGifiBagReceive.setText("领取");
                            holder.btnGifiBagReceive.setBackgroundResource(android.R.drawable.btn_default);
                            holder.btnGifiBagReceive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KKGiftBagDetails bagDetails = new KKGiftBagDetails(mContext, giftList.get(position).getId(), giftList.get(position).getName());
                                    bagDetails.show();
                                }
                            });
                        } else {
                            holder.btnGifiBagReceive.setText("查看");
                            holder.btnGifiBagReceive.setBackgroundResource(KKR.drawable.servicce_gray_bg);
                            holder.btnGifiBagReceive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KKGiftBagDetails bagDetails = new KKGiftBagDetails(mContext, giftList.get(position).getId(), giftList.get(position).getName());
                                    bagDetails.show();
                                }
                            });
                        }
                    }
                });
            return convertView;
        }
    }

    /**
     * Holds one row's views; its fields are assigned during each posted bind, not when the row is
     * inflated.
     */
    public class ViewHolder {
        public TextView tvGifiBagTitle;
        public TextView tvGifiGagInfo;
        public Button btnGifiBagReceive;
        public TextView tvGifiGagPercentage;
        public ProgressBar pbGifiGagProgressBar;
    }
}
