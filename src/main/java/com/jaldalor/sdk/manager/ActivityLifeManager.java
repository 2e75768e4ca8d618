package com.jaldalor.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.jaldalor.sdk.engin.event.handler.ActivityResultHandle;
import com.jaldalor.sdk.utils.NotProguard;

/**
 * Activity生命周期管理接口
 */

public interface ActivityLifeManager  extends NotProguard{


    /**
     * 活动返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data,ActivityResultHandle handle);
}
