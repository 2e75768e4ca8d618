/*
 * Launcher splash. It shows a progress bar that grows by 1% of the frame width every 20 ms until
 * it reaches 25%, then starts AppActivity with a fade and finishes itself; AppActivity's own
 * splash carries the bar on from 25%. Stopping the activity pauses the bar and keeps its progress.
 */
package com.quatevo;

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
    Timer timer; int progress = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher relaunch into a task that already exists, as when the icon is tapped while
        // the game runs, closes this extra splash at once and leaves the running game in front.
        if(!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        // The fullscreen flag and the no-title request are set before setContentView;
        // requestWindowFeature must come before the content is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        LinearLayout highlight = (LinearLayout)findViewById(R.id.slide_highlight);
        ViewGroup.LayoutParams params = highlight.getLayoutParams();
        // The bar starts empty; onStart grows it.
        params.width = 0;
        highlight.setLayoutParams(params);

        timer = new Timer();
    }

    @Override
    protected void onStart() {
        super.onStart();

        ImageView frame = (ImageView) findViewById(R.id.slide_frame);
        ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
        // The frame's width is read once in onStart and captured by the task.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return; // a step the timer queued before the jump cancelled it
                        }
                        progress++;
                        LinearLayout highlight = (LinearLayout) findViewById(R.id.slide_highlight);
                        ViewGroup.LayoutParams params = highlight.getLayoutParams();
                        // With a 400 px frame and progress 10, the highlight is 0.10 × 400 = 40
                        // px; 25 steps of 20 ms take about half a second.
                        params.width = (int)(0.01*progress * frameParams.width);
                        highlight.setLayoutParams(params);
                        // The cancel, the jump and finish run only once, on the step that reaches
                        // 25.
                        if (progress >= 25) {
                            progress = 25;
                            LogUtil.debug("JYInit ok jump");
                            timer.cancel();
                            Intent intent = new Intent(MainActivity.this, AppActivity.class);
                            startActivityForResult(intent, 11);
                            // Must follow the startActivity call to replace its default animation
                            // with a fade.
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
        // A cancelled Timer cannot schedule again, so a fresh one is made for the next onStart;
        // progress is kept, so the bar resumes where it stopped.
        timer = new Timer();
    }
}
