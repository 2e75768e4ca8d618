/*
 * Shows a dialog listing news items from the "al" endpoint and opens a detail dialog for a tapped
 * row. The constructor requests page 1 through requestNew. Its failure callback shows a retry
 * panel that repeats the call with the same parameters. Its success callback parses rows into the
 * shared newsList field inside the callback, then posts a new NewAdapter over that list to the
 * main thread. NewAdapter renders each KKDataNews through a recycled ViewHolder and, on a tap,
 * creates a KKNewsDetails with that item's id.
 */
package com.kk.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.library.KKGameSdkController;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.model.KKDataNews;
import com.kk.library.network.KKHttpRequest;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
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

public class KKNews extends Dialog {

    public Context mContext;
    public ListView mListView;
    /**
     * Rows from each successful parse with status 1 are appended here, and nothing in this class
     * clears the list. The adapter holds this same list object, not a copy.
     */
    public List<KKDataNews> newsList = new ArrayList<>();
    public String TGA = "KKNews";
    public LinearLayout llRetry;
    public LinearLayout llLoading;
    public Button btRetry;

    public KKNews(Context context) {
        this(context, KKR.style.kk_dialog_activity);
    }

    public KKNews(Context context, int dialogStyle) {
        super(context, dialogStyle);
        this.mContext = context;
        setContentView(KKR.layout.kk_layout_new);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        mListView = (ListView) findViewById(KKR.id.lv_listview);
        llRetry = findViewById(KKR.id.ll_retry);
        llLoading = findViewById(KKR.id.ll_loading);
        llLoading.setVisibility(View.VISIBLE);
        btRetry = findViewById(KKR.id.bt_retry);

        // The page is fixed at 1, and nothing in this class changes it.
        String page = "1"; //页数
        Map<String, String> params = new HashMap<>();
        params.put("gid", KKKeyConfig.getAPPKEY());
        params.put("page", page);

        requestNew(params);

        ImageView ivClose = (ImageView) findViewById(KKR.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * View changes are posted to the main thread through post2MainThread. The JSON parsing and
     * list filling run in the callback itself before that post.
     */
    public void requestNew(Map<String, String> params) {
        new KKHttpRequest(
                "GET",
                KKRequestUtils.ins().getUfpUrl("al"),
                params) {
            @Override
            public void onKKHttpRequestRequestFailed() {
                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        llRetry.setVisibility(View.VISIBLE);
                        llLoading.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        // Setting the listener again on each failure replaces the previous one, so
                        // retry actions never stack.
                        btRetry.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The retry panel stays visible while the repeated request runs;
                                // only a success hides it.
                                requestNew(params);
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

                JSONObject jsonObject = new JSONObject(string);

                int status = jsonObject.getInt("status");
                KLog.i(TGA, "GET请求结果status：" + status);

                // data is read as an array before status is checked. A reply without an array
                // there throws before any row is added or any view changes.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // With any other status nothing is added, yet the list is still shown below. On
                // the first load it is then empty.
                if (status == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                        KKDataNews kkDataNews = new KKDataNews(jsonObjectData.getString("id"),
                                jsonObjectData.getString("type"),
                                jsonObjectData.getString("title"),
                                jsonObjectData.getString("createdate"));
                        newsList.add(kkDataNews);
                    }
                }

                KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        llRetry.setVisibility(View.GONE);
                        llLoading.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // A fresh adapter is set on each success. It wraps the same newsList, so
                        // it shows every row appended so far.
                        NewAdapter newAdapter = new NewAdapter(newsList);
                        mListView.setAdapter(newAdapter);
                    }
                });

            }
        };
    }


    /**
     * getItemId returns the position, so item ids follow list order and are not the news ids.
     */
    public class NewAdapter extends BaseAdapter {
        public List<KKDataNews> newsList;
        /**
         * This holder is overwritten by each getView call and only has meaning within a single
         * call.
         */
        public ViewHolder holder;

        public NewAdapter(List newsList) {
            this.newsList = newsList;
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            // A new row is inflated, and its views are looked up once and cached in the row's tag.
            // Recycled rows reuse the tagged holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(KKR.layout.kk_layout_news_listview_item, null);
                holder.tvNewsType = (TextView) view.findViewById(KKR.id.tv_news_type);
                holder.tvNewsTitle = (TextView) view.findViewById(KKR.id.tv_news_title);
                holder.tvNewsCreatedate = (TextView) view.findViewById(KKR.id.tv_news_createdate);
                holder.llNews = view.findViewById(KKR.id.ll_news);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Type codes "0", "1" and "2" map to the three labels. Any other code leaves the label
            // untouched, so a recycled row keeps the previous item's label and a new row keeps the
            // layout's text.
            switch (newsList.get(position).getType()) {
                case "0":
                    holder.tvNewsType.setText("公告");
                    break;
                case "1":
                    holder.tvNewsType.setText("活动");
                    break;
                case "2":
                    holder.tvNewsType.setText("攻略");
                    break;
            }
            holder.tvNewsTitle.setText(newsList.get(position).getTitle());
            holder.tvNewsCreatedate.setText(newsList.get(position).getCreatedate());

            // The listener captures the final position and opens KKNewsDetails with that item's
            // id. It uses the outer dialog's mContext.
            holder.llNews.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    KKNewsDetails kkNewsDetails = new KKNewsDetails(mContext, newsList.get(position).getId());
                    kkNewsDetails.show();

                }
            });

            return view;
        }

    }

    /**
     * Holds a row's views in the row tag; llNews is the area that receives the tap.
     */
    public class ViewHolder {
        public TextView tvNewsType;
        public TextView tvNewsTitle;
        public TextView tvNewsCreatedate;
        public View llNews;

    }
}
