/*
 * Flattens an object's public fields into a string map by reflection.
 */
package com.kk.library.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a request bean into request parameters: each public instance field that holds a value
 * becomes name to text.
 */
public class KKHttpUtils {

    public static Map<String, String> getMap(Object bean) {
        Map<String, String> map = new HashMap<>();
        // getFields also returns inherited public fields. Primitives always appear, for example an
        // int 0 as "0", while null references are left out; the HashMap keeps no field order.
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(bean);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                KLog.w(e);
            }
        }
        return map;
    }
}
