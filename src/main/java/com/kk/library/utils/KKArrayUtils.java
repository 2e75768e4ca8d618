/*
 * Removes one element from an array by copying the rest into a new, shorter array.
 */
package com.kk.library.utils;

import java.lang.reflect.Array;

public class KKArrayUtils {

    // 返回去掉index项后的新数组，数组类型不变（调用方会强转为String[]）
    public static Object remove(Object[] array, int index) {
        int length = array.length;
        // The new array keeps the runtime component type; for example, [a,b,c] with index 1 copies
        // a, then c, giving [a,c].
        Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), length - 1);
        System.arraycopy(array, 0, result, 0, index);
        System.arraycopy(array, index + 1, result, index, length - index - 1);
        return result;
    }
}
