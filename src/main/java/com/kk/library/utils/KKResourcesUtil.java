/*
 * Resolves KKR resource ids by reflection; this must run before any KKR id is used.
 */
package com.kk.library.utils;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the ids of KKR at start: each static int field of each nested class gets the id of the
 * app's resource of that type and name (0 when the app has none).
 */
public class KKResourcesUtil {

    public static void initResources(Application application) {
        Resources res = application.getResources();
        String packageName = application.getPackageName();
        for (Class<?> type : KKR.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Final fields cannot be set, so only static non-final int fields are filled. The
                // nested class's simple name is used as the resource type, so KKR.layout gives
                // layout.
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType() != int.class) {
                    continue;
                }
                try {
                    field.setInt(null, res.getIdentifier(field.getName(), type.getSimpleName(), packageName));
                } catch (IllegalAccessException e) {
                    KLog.w(e);
                }
            }
        }
    }
}
