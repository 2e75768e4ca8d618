/*
 * Abstract base for fragment-hosting activities; it caches the support FragmentManager in onCreate
 * and logs lifecycle callbacks. It consumes every key press, and every touch-down that lands
 * outside the window by more than the window touch slop. Neither kind of event reaches the default
 * Activity handling.
 */
package com.kk.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.kk.library.utils.KLog;

public abstract class KKLoginActivity extends FragmentActivity {

    public FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentManager stays null until onCreate has run, so subclasses must not use it
        // earlier.
        fragmentManager = this.getSupportFragmentManager();
        KLog.i("LoginActivity", "onCreate");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.i("LoginActivity", "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.i("LoginActivity", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();

        KLog.i("LoginActivity", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        KLog.i("LoginActivity", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KLog.i("LoginActivity", "keyCode");
        // Returning true marks every key, back included, as handled, and super is never called, so
        // the default key handling is skipped.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Consuming an outside touch keeps it from super.onTouchEvent, which is where Activity
            // would close a window that is set to finish on outside touch.
            if (isOutOfBounds(this, event))
                return true;
        }

        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // Coordinates are relative to the window. For example, with a width of 1080 and a slop of
        // 16, x = 1100 is outside but x = 1090 is not, and x = -20 is outside.
        return (x < -slop)
                || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
}
