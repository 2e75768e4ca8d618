package com.kk.library.ui.origin;

import android.app.Activity;

/**
 * Placeholder, not the screen: the real class is src/main/java/com/kk/library/ui/origin/
 * KKOriginalLoginActivity.java, still excluded from the build (issue 6 brings it in and deletes
 * this file). KKGameSdkPlatform.requestLogin starts it, so the core needs the type to compile.
 */
public class KKOriginalLoginActivity extends Activity {
}
