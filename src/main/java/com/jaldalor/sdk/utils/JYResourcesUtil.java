/*
 * Fills JYR by reflection at start-up: for every nested class of JYR, it looks up each static int
 * field with Resources.getIdentifier, using the nested class's simple name as the type and the
 * application's package name.
 */
package com.jaldalor.sdk.utils;

import android.app.Application;
import android.content.res.Resources;

import com.kk.library.utils.KLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 按字段名为 {@link JYR} 的各嵌套类填入应用包中的资源id
 */
public class JYResourcesUtil {

    public static void initResources(Application application) {
        Resources resources = application.getResources();
        String packageName = application.getPackageName();
        for (Class<?> type : JYR.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                    continue;
                }
                int id = resources.getIdentifier(field.getName(), type.getSimpleName(), packageName);
                // A missing resource is only logged and 0 is still written, so a value from an
                // earlier call is cleared; 0 is never a valid Android resource id.
                if (id == 0) {
                    KLog.w("JYResourcesUtil", "resource not found: " + type.getSimpleName() + "/" + field.getName());
                }
                try {
                    field.setInt(null, id);
                } catch (IllegalAccessException e) {
                    KLog.w(e);
                }
            }
        }
    }
}
