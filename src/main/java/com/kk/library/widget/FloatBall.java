/*
 * Draggable floating ball that sits inside a caller-supplied ViewGroup and is positioned only
 * through margin layout params. Builder collects settings into Params, and the constructor
 * attaches the ball, works out its starting margins from the display size and starts a 3-second
 * hide timer. onTouch turns a drag into margin updates and treats a release within 5 px of the
 * press as a click. On release it moves the ball back to the left edge and restarts the timer.
 * When the timer fires, the runnable posts MSG_HIDE to HideHandler, which animates the ball partly
 * off the left edge, and the next touch pulls it back.
 */
package com.kk.library.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.kk.library.utils.KKDensityUtil;
import com.kk.library.utils.KKR;

/**
 * 悬浮球
 */

public class FloatBall implements View.OnTouchListener {
    /**
     * The message code the hide runnable sends and HideHandler matches on; both sides must use
     * this same value.
     */
    public static final int MSG_HIDE = 1;
    public View ball;
    public HideHandler mHideHandler;
    /**
     * Bound at construction, but it only reads mHideHandler when it runs, which is after init has
     * created it.
     */
    public Runnable hideRunable = this::dispather;
    private void dispather() {
        mHideHandler.obtainMessage(MSG_HIDE).sendToTarget();
    }
    /**
     * Offsets between the finger's raw screen position and the ball's margins, captured on
     * ACTION_DOWN so ACTION_MOVE keeps the grab point under the finger.
     */
    public int xDelta, yDelta;
    /**
     * Limits worked out in init from the display size; only maxMarginTop and maxMarginRight feed
     * the starting position.
     */
    public int maxMarginLeft, maxMarginTop, maxMarginRight;
    /**
     * Raw press position, compared on ACTION_UP to tell a tap from a drag.
     */
    public int downX, downY;
    public DisplayMetrics dm;
    public Params params;
    //是否竖屏
    public boolean orientation;

    /**
     * Does all setup at once, so the ball is added to params.rootView as soon as it is built; it
     * must run on a thread with a Looper because init creates a Handler with the no-argument
     * constructor.
     */
    public FloatBall(Params P) {
        this.params = P;
        this.context = P.context;
        init();
    }

    //上边状态栏高度
    public static final int TOP_STATUS_BAR_HEIGHT = 25;

    private void init() {
        // Falls back to an empty View when no custom ball was supplied, in which case the resource
        // background is its only content.
        ball = params.ball == null ? new View(context) : params.ball;
        params.rootView.addView(ball);
        if (params.resId != 0) {
            ball.setBackgroundResource(params.resId);
        }
        ball.setOnTouchListener(this);
        // Raises the ball above siblings with lower elevation so it draws on top of the host
        // content.
        ViewCompat.setElevation(ball, MAX_ELEVATION);
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        // The layout params match the parent's type so the parent accepts them; onTouch casts them
        // back the same way.
        if (params.rootView instanceof FrameLayout) {
            marginLayoutParams = new FrameLayout.LayoutParams(params.width, params.height);
        } else if (params.rootView instanceof RelativeLayout) {
            marginLayoutParams = new RelativeLayout.LayoutParams(params.width, params.height);
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(params.width, params.height);
        }
        dm = context.getResources().getDisplayMetrics();
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;
        maxMarginLeft = sw - params.width;
        maxMarginRight = sw - params.width;
        marginLayoutParams.width = params.width;
        marginLayoutParams.height = params.height;
        marginLayoutParams.leftMargin = params.leftMargin;
        //减去状态栏的高度
        maxMarginTop = sh - params.height - (int) (context.getResources().getDisplayMetrics().density * TOP_STATUS_BAR_HEIGHT);
        // Places the ball bottomMargin pixels above that lowest position; with bottomMargin 0 it
        // sits at the bottom of the allowed area.
        marginLayoutParams.topMargin = maxMarginTop - params.bottomMargin;
        marginLayoutParams.bottomMargin = 0;
        // Fills the space to the right: a 1080 px wide screen, a 180 px ball and leftMargin 0 give
        // 900.
        marginLayoutParams.rightMargin = maxMarginRight - params.leftMargin;
        ball.setLayoutParams(marginLayoutParams);
        mHideHandler = new HideHandler();
        // Only portrait and landscape set the flag; any other value leaves it at its default of
        // false.
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                orientation = true;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏
                orientation = false;
                break;
        }
        dealTimer();
    }

    private void dealTimer() {
        try {
            // Starts the hide timer only while the menu ll_content is collapsed. If the ball has
            // no such child, findViewById returns null, the call throws, the catch swallows it and
            // no timer starts.
            if (ball.findViewById(KKR.id.ll_content).getVisibility() == View.GONE) {
                resetHideTimer();
                startHideTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化位置
     */
    private void initPosition() {
        // Slides the ball so that a third of dp2px(40) lies past the left edge; if dp2px(40) is
        // 120 px, the target x is -40. ACTION_DOWN animates x back to 0.
        ball.animate().setInterpolator(new BounceInterpolator()).setDuration(12).x(0-(KKDensityUtil.dp2px(40)/3)).start();
    }


    /**
     * Elevation in pixels that init gives the ball.
     */
    public static final int MAX_ELEVATION = 64;
    public Context context;
    public View getBall() {
        return ball;
    }

    public void setVisibility(int v){
        // Changes visibility only; the ball keeps its margins and any pending hide timer.
        if (ball != null)
            ball.setVisibility(v);
    }
    /**
     * Settings holder filled by Builder and read by FloatBall's constructor; width and height are
     * used as pixel layout sizes and default to 180.
     */
    public static class Params {
        public View.OnClickListener onClickListener;
        public View ball;
        public Context context;
        public ViewGroup rootView;
        public int bottomMargin;
        public int leftMargin;
        public int rightMargin;
        public int duration = DEFAULT_DURATION;
        public int resId;
        public static final int DEFAULT_BALL_WIDTH = 180;
        public static final int DEFAULT_BALL_HEIGHT = 180;
        public static final int DEFAULT_DURATION = 500;
        public int width = DEFAULT_BALL_WIDTH;
        public int height = DEFAULT_BALL_HEIGHT;

        public Params(Context context) {
            this.context = context;
        }
    }

    /**
     * Each setter stores into one shared Params and returns the Builder for chaining. build hands
     * that same Params object to FloatBall, so a setter called after build still changes what the
     * ball reads, for example its click listener.
     */
    public static class Builder {
        public Params P;

        public Builder(Context context, ViewGroup viewGroup) {
            P = new Params(context);
            P.rootView = viewGroup;
        }

        /**
         * 设置内容View
         *
         * @param ball view
         * @return Builder
         */
        public Builder setBall(View ball) {
            P.ball = ball;
            return this;
        }


        /**
         * 设置资源文件id
         *
         * @param rid 资源文件id
         * @return Builder
         */
        public Builder setRes(int rid) {
            P.resId = rid;
            return this;
        }

        /**
         * 设置间隔
         *
         * @param duration 间隔(ms)
         * @return Builder
         */
        public Builder setDuration(int duration) {
            P.duration = duration;
            return this;
        }

        /**
         * 设置下边margin(bottomMargin)
         *
         * @param bottomMargin
         * @return Builder
         */
        public Builder setBottomMargin(int bottomMargin) {
            P.bottomMargin = bottomMargin;
            return this;
        }

        /**
         * 设置左边margin(leftMargin)
         *
         * @param leftMargin
         * @return Builder
         */
        public Builder setLeftMargin(int leftMargin) {
            P.leftMargin = leftMargin;
            return this;
        }


        /**
         * set悬浮球宽度
         *
         * @param width
         * @return Builder
         */
        public Builder setWidth(int width) {
            P.width = width;
            return this;
        }

        /**
         * set悬浮球高度
         *
         * @param height
         * @return Builder
         */
        public Builder setHeight(int height) {
            P.height = height;
            return this;
        }

        /**
         * set悬浮球点击事件
         *
         * @param onCliker
         * @return Builder
         */
        public Builder setOnClickListener(View.OnClickListener onCliker) {
            P.onClickListener = onCliker;
            return this;
        }


        /**
         * Each call constructs a new FloatBall from the same Params, which attaches its ball to
         * the root view immediately.
         */
        public FloatBall build() {
            return new FloatBall(P);
        }
    }

    /**
     * Always returns true, so the view consumes every event and its own click handling never runs;
     * clicks are dispatched by hand on ACTION_UP instead.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        // Masking drops the pointer-index bits; secondary-pointer events mask to their own codes
        // and fall through the switch.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Dragging is disabled while the menu is open; a ball without a menu always drags.
                if (ball.findViewById(KKR.id.ll_content) == null || ball.findViewById(KKR.id.ll_content).getVisibility() != View.VISIBLE) {
                    ViewGroup.MarginLayoutParams layoutParams = null;
                    if (params.rootView instanceof FrameLayout) {
                        layoutParams = (FrameLayout.LayoutParams) ball.getLayoutParams();
                    } else if (params.rootView instanceof RelativeLayout) {
                        layoutParams = (RelativeLayout.LayoutParams) ball.getLayoutParams();
                    } else {
                        layoutParams = (ViewGroup.MarginLayoutParams) ball.getLayoutParams();
                    }
                    // The new margin keeps the grab offset: a finger at raw x 500 with xDelta 40
                    // puts the left edge at 460, and negative results are clamped to 0.
                    int leftMargin = x - xDelta;
                    leftMargin = leftMargin <= 0 ? 0 : leftMargin;
                    layoutParams.leftMargin = leftMargin;
                    int topMargin = y - yDelta;
                    topMargin = topMargin <= 0 ? 0 : topMargin;
                    layoutParams.topMargin = topMargin;
                    // Cleared because the position is now carried by leftMargin and topMargin
                    // alone.
                    layoutParams.rightMargin = 0;
                    ball.setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // The deltas come from the current margins, so the first move continues from where
                // the ball sits instead of jumping to the finger.
                ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) ball.getLayoutParams();
                xDelta = x - lParams.leftMargin;
                yDelta = y - lParams.topMargin;
                // Animates x to 0, bringing back a ball that initPosition moved partly off the
                // left edge.
                ball.animate().setDuration(10).x(0).start();
                break;
            case MotionEvent.ACTION_UP:
                int movedX = Math.abs(downX - x);
                int movedY = Math.abs(downY - y);
                // Movement under 5 px on both axes counts as a tap: pressing at (300, 800) and
                // releasing at (303, 804) fires the listener, while a shift of 5 px on either axis
                // does not.
                if (movedX < 5 && movedY < 5) {
                    if (params.onClickListener != null)
                        params.onClickListener.onClick(ball);
                }
                ViewGroup.MarginLayoutParams upParams = (ViewGroup.MarginLayoutParams) ball.getLayoutParams();
                // Both branches give 0, so every release snaps the ball back to the left edge
                // while keeping the vertical position from the drag.
                upParams.leftMargin = (x-xDelta)<=0?0:0;
                ball.setLayoutParams(upParams);
                // Restarts the hide countdown after each release, subject to the same
                // collapsed-menu check.
                dealTimer();
                break;
        }
        ball.getRootView().invalidate();
        return true;
    }

    /**
     * Cancels a pending hide without scheduling a new one.
     */
    public void endHideTimer() {
        mHideHandler.removeCallbacks(hideRunable);
    }
    /**
     * Removes any pending hide first, so repeated calls never stack runnables; the ball hides 3000
     * ms after the last call.
     */
    public void resetHideTimer() {
        mHideHandler.removeCallbacks(hideRunable);
        mHideHandler.postDelayed(hideRunable, 3000);
    }
    /**
     * Same steps as resetHideTimer; dealTimer calls both back to back, which leaves exactly one
     * pending hide.
     */
    public void startHideTimer() {
        mHideHandler.removeCallbacks(hideRunable);
        mHideHandler.postDelayed(hideRunable, 3000);
    }
    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * built the FloatBall and runs the hide animation on that thread.
     */
    public class HideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE) {
                //定时隐藏
                initPosition();
            }
        }
    }
}
