/*
 * Holds one shared floating-ball menu and the actions behind its items. showWithContextViewGroup
 * inflates the ball layout, wires four menu entries to dialogs, and builds a FloatBall whose click
 * switches between a dp2px(50)-wide collapsed ball and a dp2px(300)-wide open menu. Later calls in
 * the same group only make the existing ball visible again. The instance comes from ins(), which
 * returns a single object created lazily by the Holder class.
 */
package com.kk.library.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kk.library.dialog.KKChangePwdDialog;
import com.kk.library.dialog.KKCustomerServiceDialogKK;
import com.kk.library.dialog.KKGiftBag;
import com.kk.library.dialog.KKNews;
import com.kk.library.dialog.KKRealNameAuthDialogKK;
import com.kk.library.dialog.KKUsreDialog;
import com.kk.library.interf.KKCallBack;
import com.kk.library.interf.KKLogoutCallBack;
import com.kk.library.utils.KKDensityUtil;
import com.kk.library.utils.KKR;

/**
 * 悬浮球辅助类
 */

public class KKFloatBallUtils {
    /**
     * The one ball managed here; it is replaced when shown in a different group and is passed to
     * the user dialog.
     */
    public FloatBall floatBall;

    private KKFloatBallUtils() {
    }

    /**
     * Whether the menu is open; each ball click flips it, and building a new ball resets it.
     */
    public boolean show;

    /**
     * When group is null, the activity's content view is used. height is the group's last measured
     * height, so before the group has been laid out it is 0 and the ball starts at its lowest
     * position.
     */
    public void showWithContextViewGroup(Activity mContext, final KKLogoutCallBack kkLogoutCallBack, ViewGroup group) {
        if (group == null) {
			group = (FrameLayout) mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        final View view = LayoutInflater.from(mContext).inflate(KKR.layout.float_item_layout_new, group, false);
        final LinearLayout llView = view.findViewById(KKR.id.ll_content);
        // The menu entries are wired on every call, including calls whose inflated view is then
        // discarded.
        addLintener(mContext, llView);
        // Starting collapsed also lets FloatBall start its hide timer, which only runs while
        // ll_content is GONE.
        llView.setVisibility(View.GONE);
        int height = group.getMeasuredHeight();
        // The ball is built once per group, with its menu closed. Later calls in the same group
        // only make it visible again; the view inflated on those calls is never attached.
        if (floatBall == null || floatBall.getBall().getParent() != group) {
            show = false;
            floatBall = new FloatBall.Builder(mContext, group).setBottomMargin(height / 2).setLeftMargin(0).setHeight(KKDensityUtil.dp2px(45)).setWidth(KKDensityUtil.dp2px(300)).setDuration(1000).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Widens the ball before showing the menu and narrows it when hiding, since
                    // show still holds the old state here and is flipped last. FloatBall calls
                    // this before its timer check on release, so opening the menu stops a new hide
                    // timer from being scheduled.
                    if (!show) {
                        view.getLayoutParams().width = KKDensityUtil.dp2px(300);
                    } else {
                        view.getLayoutParams().width = KKDensityUtil.dp2px(50);
                    }
                    llView.setVisibility(show ? View.GONE : View.VISIBLE);

                    show = !show;
                }
            }).setBall(view).build();
            // Runs after build because FloatBall's init assigns the layout params this line edits;
            // the ball is built dp2px(300) wide and then collapsed.
            view.getLayoutParams().width = KKDensityUtil.dp2px(50);
        } else {
            // Shows again a ball that logout hid; its menu state and position are kept.
            floatBall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each menu entry opens its dialog with the activity context given to
     * showWithContextViewGroup.
     */
    private void addLintener(final Context mContext, LinearLayout layout) {
        layout.findViewById(KKR.id.tv_account_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUser(mContext);
            }
        });

        layout.findViewById(KKR.id.tv_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNew(mContext);
            }
        });

        layout.findViewById(KKR.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCustomerServic(mContext);
            }
        });

        layout.findViewById(KKR.id.tv_gift_bag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGiftBag(mContext);
            }
        });
    }


    /**
     * Passes the current floatBall, which is null only if no ball has been shown yet.
     */
    public void toUser(Context context) {
        new KKUsreDialog(context,floatBall).show();
    }

    /**
     * On success the returned message is shown as a short toast; on failure the message is not
     * shown and only KKCallBack's onFail runs.
     */
    public void toChangePwd(Context mContext) {
        new KKChangePwdDialog(mContext).setChangePwdCallback(new KKCallBack() {
            @Override
            public void onFailMsg(String msg) {
                super.onFail();
            }

            @Override
            public void onSuccessMsg(String msg) {
                super.onSuccess(msg);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

        }).show();
    }

    /**
     * Both overrides only delegate to KKCallBack's own handlers.
     */
    private void toRealNameAuth(Context context) {
        new KKRealNameAuthDialogKK(context).setCallback(new KKCallBack() {
            @Override
            public void onSuccess() {
                super.onSuccess();
            }

            @Override
            public void onFail() {
                super.onFail();
            }
        }).show();
    }

    private void toNew(Context context) {
        new KKNews(context).show();
    }

    private void toCustomerServic(Context context) {
        new KKCustomerServiceDialogKK(context).show();
    }

    private void toGiftBag(Context context) {
        new KKGiftBag(context).show();
    }


    /**
     * Class-holder idiom: the instance is created when Holder is first loaded on the first ins()
     * call, and class initialization makes that creation happen once.
     */
    public static class Holder {
        public static KKFloatBallUtils holder = new KKFloatBallUtils();
    }

    public static KKFloatBallUtils ins() {
        return Holder.holder;
    }

    /**
     * Does nothing when no callback is given. Otherwise it shows the logout toast, notifies the
     * caller and hides the ball, which showWithContextViewGroup can make visible again.
     */
    private void logout(Context mContext, KKLogoutCallBack kkLogoutCallBack) {
        if (kkLogoutCallBack != null) {
            Toast.makeText(mContext, "账号已退出登录", Toast.LENGTH_SHORT).show();
            kkLogoutCallBack.kkLogout();
            if (floatBall != null) {
                floatBall.setVisibility(View.GONE);
            }
        }
    }
}
