/*
 * Shows the launcher splash, whose progress bar fills from 0 to 25% in about half a second and
 * then opens AppActivity, which carries the same bar on from 25%. A Timer drives the bar and posts
 * each tick to the UI thread. onStart schedules it and onStop replaces it, so the value in
 * progress is kept when the screen is left and entered again.
 */
package com.fenlavex.quatevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlavex.quatevo.util.LogUtil;
import com.jy.qlfhl.mi.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    private static String TAG = "MainActivity";
    Timer timer;
    int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a task already exists and the launcher sends MAIN again, this instance closes, so a
        // relaunch brings back the running game rather than a second splash.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if(mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)&& action != null && action.equals(Intent.ACTION_MAIN)){
                finish();
                return;//finish掉后，后面的代码照样会执行，所以有必要return一下
            }
        }
        // The fullscreen flag and the no-title request must come before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        LinearLayout ll  = (LinearLayout)findViewById(R.id.slide_highlight);
        ViewGroup.LayoutParams rectange_relay_params = ll.getLayoutParams();
        // The bar starts empty.
        rectange_relay_params.width = 0;
        ll.setLayoutParams(rectange_relay_params);

        timer = new Timer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final ImageView frame = (ImageView)this.findViewById(R.id.slide_frame);
        final ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
        final TimerTask task = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       // Drops a tick that the timer queued before the jump cancelled it.
                       if (isFinishing()) {
                           return; // a step the timer queued before the jump cancelled it
                       }
                       progress ++;
                        LinearLayout rectangle = (LinearLayout)findViewById(R.id.slide_highlight);
                        ViewGroup.LayoutParams rectange_relay_params = rectangle.getLayoutParams();
                        // Example: progress 10 with a 400 px frame gives 40 px. At one tick every
                        // 20 ms, 25 is reached after about 0.5 s.
                        rectange_relay_params.width = (int)(progress*0.01*frameParams.width);
                        rectangle.setLayoutParams(rectange_relay_params);

                        if(progress  >= 25) {
                            progress = 25;
                            LogUtil.debug("JYInit ok jump");

                            // The timer is cancelled before the jump; ticks it had already queued
                            // are stopped by the isFinishing check.
                            timer.cancel();
                            Intent intent = new Intent(MainActivity.this, AppActivity.class);
                            startActivityForResult(intent, 11);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            // finish takes the splash off the back stack, so back from the game
                            // does not return to it.
                            finish();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 20, 20);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the splash stops its bar; the next onStart carries it on with a fresh timer.
        timer.cancel();
        // A cancelled Timer cannot schedule again, so a new one is made for the next onStart.
        timer = new Timer();
    }
}
