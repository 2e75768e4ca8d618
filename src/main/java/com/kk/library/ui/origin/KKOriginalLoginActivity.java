/*
 * Runs a login flow in which one fragment "stage" at a time fills the kk_stage_container view.
 * onCreate inflates the layout, builds one instance of every stage and calls toNewMain, which
 * reads the saved account list from preferences to choose the first stage. Every to* method goes
 * through changeStage. On the first call, changeStage adds the stage directly. On later calls it
 * makes the container unclickable, hides the keyboard, plays one full-turn rotation, swaps the
 * fragment when that ends, then plays a second rotation. currentStage is the shared state that
 * picks between the add and replace paths and names the stage whose clear() runs before it leaves.
 */
package com.kk.library.ui.origin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.kk.library.ui.KKLoginActivity;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部包含一个布局容器，每当需要切换时，在容器中添加对应的Stage，并移除当前的Stage
 */
public class KKOriginalLoginActivity extends KKLoginActivity {
    // 所有Stage
    public KKStage currentStage;

    /**
     * Each stage is created once in onCreate and reused, so returning to a stage shows the same
     * Fragment instance, still carrying whatever arguments it last received.
     */
    public JYPhoneRegisteredAndLoginStage jyPhoneRegisteredAndLoginStage;
    public JYLoginStage jyLoginStage;
    public JYQuickLoginStage jyQuickLoginStage;
    public JYPhoneRegisteredStage jyPhoneRegisteredStage;
    public JYChangePwdStage jyChangePwdStage;
    public JYForgetPwdStage jyForgetPwdStage;
    public JYCustomerServiceStage jyCustomerServiceStage;
    public JYUserAgreementDetailsStage jyUserAgreementDetailsStage;
    public JYBindingIdentityStage jyBindingIdentityStage;
    public JYIdentityAuthenticationFailedStage jyIdentityAuthenticationFailedStage;
    public JYIdentityAuthenticationSuccessStage jyIdentityAuthenticationSuccessStage;
    public JYTouristsLoginStage jyTouristsLoginStage;
    public JYTouristsBindingPhoneStage jyTouristsBindingPhoneStage;
    public JYTouristsPerfectInformationStage jyTouristsPerfectInformationStage;
    // Stage的容器
    public View containerView;

    /**
     * Switches without a Bundle, so the target keeps any arguments set on it by an earlier switch.
     */
    public void changeStage(KKStage stage) {
        changeStage(stage, null);
    }

    /**
     * A switch has two paths: a plain add for the very first stage, or an animated replace for
     * every later one; arguments are only applied on the animated path.
     */
    public void changeStage(final KKStage stage, final Bundle arg) {
        // A null target is ignored, and the current stage stays on screen.
        if (stage == null) {
            return;
        }
        // First stage: added with commit() and shown at once, with no animation and no clear()
        // call; arg is not applied here.
        if (currentStage == null) {
            currentStage = stage;
            fragmentManager.beginTransaction().add(KKR.id.kk_stage_container, stage).commit();
            stage.setUserVisibleHint(true);
        } else if (currentStage != stage){
            // Leaf views in the container become unclickable for the transition, so taps cannot
            // reach the outgoing stage while it rotates.
            enableViewGroup((ViewGroup) containerView, false);// 禁用全部控件

            // 隐藏IMM
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                KLog.d("KKOriginalLoginActivity", "Hide IMM");
                // Hiding against the container's window token closes the keyboard that an input
                // field in the outgoing stage may have opened.
                imm.hideSoftInputFromWindow(containerView.getWindowToken(), 0);//这句代码很关键，开始切换界面时，关闭软键盘
            }
            // 最后一次运动
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    // Lets the outgoing stage release its state before the rotation starts.
                    currentStage.clear();
                    // 初始化流程
                    RotateAnimation last = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    last.setFillEnabled(true);
                    // Fill-after keeps the final transform, which is the identity for a full turn,
                    // so nothing is left visibly rotated.
                    last.setFillAfter(true);
                    last.setInterpolator(new AccelerateInterpolator());
                    last.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // 第二次运动
                            if (arg != null) {
                                // Arguments are attached just before the replace, so the stage
                                // sees them when it is created or shown again.
                                stage.setArguments(arg);
                            }
                            // Runs from an animation callback, which can fire after the activity
                            // saved its state; commitAllowingStateLoss lets the replace go through
                            // then rather than throwing.
                            fragmentManager.beginTransaction().replace(KKR.id.kk_stage_container, stage).commitAllowingStateLoss();
                            // currentStage changes only here, after the replace, so a switch
                            // requested mid-animation still clears the old stage.
                            currentStage = stage;
                            float centerX = containerView.getWidth() / 2f;
                            float centerY =containerView.getHeight() / 2f;
                            // A zero width or height means the container has no layout yet;
                            // measure(0, 0) passes UNSPECIFIED specs for both sides so it computes
                            // a measured size.
                            if (centerX == 0 || centerY == 0) {
                                //如果获取不到
                                containerView.measure(0, 0);
                            }
                            // The second rotation slows down to finish the transition, mirroring
                            // the accelerating first one.
                            RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            anim.setInterpolator(new DecelerateInterpolator());
                            anim.setFillEnabled(true);
                            anim.setFillAfter(true);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            containerView.startAnimation(anim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    containerView.startAnimation(last);
                }
            });
        }
    }


    /**
     * 设置所有子控件是否可点击
     *
     * @param vg 容器
     * @param enable 是否可点击
     */
    public void enableViewGroup(ViewGroup vg, boolean enable) {
        // Walks children from last to first and recurses into nested groups; only leaf views get
        // setClickable, so a group's own clickable flag never changes. Example: a LinearLayout
        // holding an EditText and a Button sets both leaves.
        for (int i = vg.getChildCount() - 1; i >= 0; i--) {
            final View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableViewGroup((ViewGroup) child, enable);
            } else {
                child.setClickable(enable);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state is only logged; the stages are still rebuilt fresh below.
        if (savedInstanceState != null) {
            KLog.i("KKOriginalLoginActivity", "savedInstanceState is no null");
        }
        // The layout must be set before findViewById, or containerView would be null.
        setContentView(KKR.layout.kk_stage_layout);
        containerView = findViewById(KKR.id.kk_stage_container);
        // All stages must exist before toNewMain runs, since changeStage silently ignores a null
        // target.
        jyPhoneRegisteredAndLoginStage = new JYPhoneRegisteredAndLoginStage();
        jyLoginStage = new JYLoginStage();
        jyQuickLoginStage = new JYQuickLoginStage();
        jyPhoneRegisteredStage = new JYPhoneRegisteredStage();
        jyChangePwdStage = new JYChangePwdStage();
        jyForgetPwdStage = new JYForgetPwdStage();
        jyCustomerServiceStage = new JYCustomerServiceStage();
        jyUserAgreementDetailsStage = new JYUserAgreementDetailsStage();
        jyBindingIdentityStage = new JYBindingIdentityStage();
        jyIdentityAuthenticationFailedStage = new JYIdentityAuthenticationFailedStage();
        jyIdentityAuthenticationSuccessStage = new JYIdentityAuthenticationSuccessStage();
        jyTouristsLoginStage = new JYTouristsLoginStage();
        jyTouristsBindingPhoneStage = new JYTouristsBindingPhoneStage();
        jyTouristsPerfectInformationStage = new JYTouristsPerfectInformationStage();
        // The Boolean argument is not read by toNewMain.
        toNewMain(false);
    }

    public void toJYBindingIdentityStage(Bundle arg) {
        changeStage(jyBindingIdentityStage, arg);
    }

    public void toJYChangePwdStage(Bundle arg) {
        changeStage(jyChangePwdStage, arg);
    }

    public void toJYCustomerServiceStage() {
        changeStage(jyCustomerServiceStage);
    }

    public void toJYForgetPwdStage() {
        changeStage(jyForgetPwdStage);
    }

    public void toJYIdentityAuthenticationFailedStage(Bundle arg) {
        changeStage(jyIdentityAuthenticationFailedStage, arg);
    }

    public void toJYIdentityAuthenticationSuccessStage(Bundle arg) {
        changeStage(jyIdentityAuthenticationSuccessStage, arg);
    }

    public void toJYLogin() {
        changeStage(jyLoginStage);
    }

    public void toJYPhoneRegistered(Bundle arg) {
        changeStage(jyPhoneRegisteredStage, arg);
    }

    public void toJYPhoneRegisteredAndLoginStage() {
        changeStage(jyPhoneRegisteredAndLoginStage);
    }

    public void toJYTouristsBindingPhoneStage(Bundle arg) {
        changeStage(jyTouristsBindingPhoneStage, arg);
    }

    public void toJYTouristsLoginStage(Bundle arg) {
        changeStage(jyTouristsLoginStage, arg);
    }

    public void toJYTouristsPerfectInformationStage(Bundle arg) {
        changeStage(jyTouristsPerfectInformationStage, arg);
    }

    public void toJYUserAgreementDetailsStage(Bundle arg) {
        changeStage(jyUserAgreementDetailsStage, arg);
    }

    /**
     * Picks the start stage from the saved account list. With no list, it goes to phone
     * register-and-login. If the first entry has a non-empty phone, it goes to quick login.
     * Otherwise it goes to the account login stage. Example: "[]" makes getJSONObject(0) throw;
     * phone stays "", so the account login stage opens.
     */
    public void toNewMain(Boolean arg) {

        String jsonStr = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
        String phone = "";
        KLog.d("KKOriginalLoginActivity", "Hide IMM");
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonStr);
                // Only index 0 is read; saveAccount always inserts the latest account at the
                // front.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                phone = jsonObject.getString("phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            KLog.d("KKOriginalLoginActivity", "Hide IMM phone" + phone);
            // Reached for a parse failure, an empty array or a missing "phone" key, since each
            // leaves phone as "".
            if (phone.equals("")){
                changeStage(jyLoginStage);
            } else {
                KLog.d("KKOriginalLoginActivity", "Hide IMM" + phone);
                changeStage(jyQuickLoginStage);
            }
        } else {
            changeStage(jyPhoneRegisteredAndLoginStage);
        }
    }
}
