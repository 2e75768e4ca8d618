/*
 * Runs real-name verification in a dialog built on KKSimpleDialog's hooks (layId, initView,
 * addListener, initData, onClick). On init it colours parts of the tips text and, if logged in,
 * asks the server for the user's verification state, showing either the form panel or the result
 * panel. Submitting checks the name and an 18-digit ID number. It then works out the age from the
 * ID and saves a {"RealAge": "1" or "0"} JSON string under the user id. After that it sends the
 * name and ID and switches to the result panel when the reply's status is 1. The user id comes
 * from the Gson-parsed JSON saved under "SAVE_USER_KEY".
 */
package com.kk.library.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kk.library.base.KKSimpleDialog;
import com.kk.library.helper.KKTextWatcherHelper;
import com.kk.library.interf.KKCallBack;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKRealNameBean;
import com.kk.library.utils.KKAccountUtils;
import com.kk.library.utils.KKIdCardUtil;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KKRealNameAuthDialogKK extends KKSimpleDialog {
    public TextView tvTitle;
    public ImageView ivClose, ivNameClear, ivIdCardClear;
    public EditText etName, etIdCard;
    public TextView tvTips, tvOk, tvResultOk;
    public LinearLayout llAuth, llAuthResult;

    public KKRealNameAuthDialogKK(Context context) {
        super(context);
    }

    private void dealShow() {
        // Reading the user id relies on a logged-in state having a user JSON saved under
        // "SAVE_USER_KEY"; when logged out, nothing is requested and the layout's default panel
        // stays.
        if (KKAccountUtils.kkLoginStatus()) {
            KKSPUtils mSharedPreferences = KKSPUtils.getInstance();
            Gson gson = new Gson();
            KKDataBean user = gson.fromJson(mSharedPreferences.getString("SAVE_USER_KEY", ""), KKDataBean.class);

            // Name and ID are passed as null here, and only the reply's isVerify value is read.
            KKRequestUtils.ins().authentication(mContext, user.getUserid(), null, null,  new KKCallBack() {
                @Override
                public void onFail() {
                    super.onFail();
                }

                @Override
                public void onSuccess(KKRealNameBean data) {
                    super.onSuccess(data);
                    // 0 shows the form and 1 shows the result; any other value leaves both panels
                    // as they were.
                    if (data.getData().getIsVerify() == 0) {
                        llAuthResult.setVisibility(View.GONE);
                        llAuth.setVisibility(View.VISIBLE);
                    } else if (data.getData().getIsVerify() == 1) {
                        llAuth.setVisibility(View.GONE);
                        llAuthResult.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void addListener() {
        ivClose.setOnClickListener(this);
        ivNameClear.setOnClickListener(this);
        ivIdCardClear.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvResultOk.setOnClickListener(this);
        // Each clear icon is visible only while its field holds text, so clearing the field by
        // tapping the icon also hides the icon.
        etName.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!TextUtils.isEmpty(s)) {
                    ivNameClear.setVisibility(View.VISIBLE);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });
        etIdCard.addTextChangedListener(new KKTextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!TextUtils.isEmpty(s)) {
                    ivIdCardClear.setVisibility(View.VISIBLE);
                } else {
                    ivIdCardClear.setVisibility(View.GONE);
                }
            }
        });

    }

    private void realNameAuth() {
        if (KKAccountUtils.kkLoginStatus()) {
            KKSPUtils mSharedPreferences = KKSPUtils.getInstance();
            Gson gson = new Gson();
            KKDataBean user = gson.fromJson(mSharedPreferences.getString("SAVE_USER_KEY", ""), KKDataBean.class);
            final String name = etName.getText().toString().trim();
            final String idCard = etIdCard.getText().toString().trim();

            // The trimmed name must be non-empty and pass KKRegularUtils.matchRegular; on failure
            // a toast is shown and nothing is saved or sent.
            if (TextUtils.isEmpty(name) || (name.length() < 1) || !KKRegularUtils.matchRegular(name)) {
                Toast.makeText(mContext, "请输入正确姓名", Toast.LENGTH_SHORT).show();
                return;
            }

            //只校验18位身份证号码
            if (TextUtils.isEmpty(idCard) || !KKIdCardUtil.validate18Idcard(idCard)) {
                Toast.makeText(mContext, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                return;
            }

            // Age in full years: before this year's birthday (MMdd of the card) it is one less.
            int brithdayYear = KKIdCardUtil.getbrithday(idCard);
            Calendar ca = Calendar.getInstance();
            int currentYear = ca.get(Calendar.YEAR);
            // Today is encoded as month*100+day, the same shape as the card's MMdd. For example,
            // month 3 day 5 gives 305 and card "0612" gives 612; since 305 < 612, the year drops
            // by one, so a card born 18 calendar years back yields 17.
            if ((ca.get(Calendar.MONTH) + 1) * 100 + ca.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(idCard.substring(10, 14))) {
                currentYear--;
            }

            HashMap<String, String> mHub = new HashMap<>();
            // The threshold is inclusive: exactly 18 full years counts as adult ("1"), anything
            // less gives "0".
            if ((currentYear - brithdayYear) >= 18) {
                mHub.put("RealAge", String.valueOf(1));
            } else {
                mHub.put("RealAge", String.valueOf(0));
            }
            JSONObject userData = new JSONObject(mHub);
            String userAge = userData.toString();
            // Saved before the request is made, so the flag is written under the user id even if
            // verification later fails, replacing any earlier value.
            KKSPUtils.getInstance().putString(user.getUserid(), userAge);

            KKRequestUtils.ins().authentication(mContext, user.getUserid(), name, idCard,  new KKCallBack() {
                @Override
                public void onFail() {
                    super.onFail();
                }

                @Override
                public void onSuccess(KKRealNameBean data) {
                    super.onSuccess(data);
                    // Only a status of 1 switches to the result panel; any other status leaves the
                    // form showing for another try.
                    if (data.getStatus() == 1) {
                        llAuth.setVisibility(View.GONE);
                        llAuthResult.setVisibility(View.VISIBLE);
                        String ageBean = KKSPUtils.getInstance().getString(user.getUserid(), "");
                        if (!ageBean.equals("")) {
                            try {
                                JSONObject mJson = new JSONObject(ageBean);
                                Map<String, String> mMap = new HashMap<>();
                                mMap.put("RealAuth", String.valueOf(1));
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Colours the first occurrence of each substring red in the tips string. If either substring
     * is missing, the TextView keeps the text from the layout.
     */
    private void richText(String tips, String other) {
        String mTips = mContext.getString(KKR.string.library_real_name_tips);
        if (!mTips.contains(tips) || !mTips.contains(other)) {
            return;
        }
        int tipsStart = mTips.indexOf(tips);
        int tipsEnd = tipsStart + tips.length();
        int otherStart = mTips.indexOf(other);
        int otherEnd = otherStart + other.length();

        SpannableStringBuilder style = new SpannableStringBuilder(mTips);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff4444")), tipsStart, tipsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff4444")), otherStart, otherEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色
        tvTips.setText(style);
    }

    @Override
    public void initData() {
        // Marks the asterisk and the quoted notice title in red, then loads the current
        // verification state.
        richText("*", "《关于防止未成年人沉迷网络游戏通知》");
        dealShow();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the view id selects submit, close, or clearing a
        // field.
        super.onClick(v);
        int id = v.getId();
        if (id == KKR.id.tv_ok) {
            realNameAuth();
        } else if (id == KKR.id.tv_result_ok || id == KKR.id.iv_close) {
            dismiss();
        } else if (id == KKR.id.iv_name_clear) {
            etName.setText("");
        } else if (id == KKR.id.iv_id_card_clear) {
            etIdCard.setText("");
        } else if (id == KKR.id.tv_result_ok) {
            dismiss();
        }
    }

    /**
     * addListener and initData use these fields, so the lookups must finish before they run.
     */
    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(KKR.id.tv_title);
        ivClose = (ImageView) findViewById(KKR.id.iv_close);
        etName = (EditText) findViewById(KKR.id.et_name);
        ivNameClear = (ImageView) findViewById(KKR.id.iv_name_clear);
        etIdCard = (EditText) findViewById(KKR.id.et_id_card);
        ivIdCardClear = (ImageView) findViewById(KKR.id.iv_id_card_clear);
        tvTips = (TextView) findViewById(KKR.id.tv_tips);
        tvOk = (TextView) findViewById(KKR.id.tv_ok);
        llAuth = (LinearLayout) findViewById(KKR.id.ll_auth);
        llAuthResult = (LinearLayout) findViewById(KKR.id.ll_auth_result);
        tvResultOk = (TextView) findViewById(KKR.id.tv_result_ok);
    }


    /**
     * Layout the base dialog inflates; it must contain every id looked up in initView.
     */
    @Override
    public int layId() {
        return KKR.layout.kk_layout_auth_name_real_dialog;
    }
}
