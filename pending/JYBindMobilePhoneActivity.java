package com.kk.library.ui;

import android.app.Activity;

/**
 * Placeholder, not the screen: the real class is src/main/java/com/kk/library/ui/JYBindMobilePhoneActivity.java, still
 * excluded from the build (issue 7 brings it in and deletes this file). KKGameSdkPlatform names it,
 * so the core needs the type to compile.
 */
public class JYBindMobilePhoneActivity extends Activity {
}
