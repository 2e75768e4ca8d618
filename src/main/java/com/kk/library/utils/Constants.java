/*
 * Holds a global, mutable switch for pingback statistics, on by default.
 */
package com.kk.library.utils;

public class Constants {
	public static boolean IS_OPEN_PINGBACK_STAT = true;  //	是否开放统计，默认都开放
}
