/*
 * Whole-string regex checks for account, code and name input; null always fails.
 */
package com.kk.library.utils;

import java.util.regex.Pattern;

/**
 * 输入校验规则；空值与长度由调用方检查
 */
public class KKRegularUtils {

    /**
     * 账号、密码、手机号：只支持字母和数字
     */
    public static boolean matchValue(String value) {
        return value != null && Pattern.matches("[A-Za-z0-9]+", value);
    }

    /**
     * 短信验证码：只含数字
     */
    public static boolean verifyCode(String code) {
        return code != null && Pattern.matches("[0-9]+", code);
    }

    /**
     * 真实姓名：汉字，少数民族姓名可用"·"分隔
     */
    public static boolean matchRegular(String name) {
        // Each part needs at least one Han character, so a leading, trailing or doubled · fails.
        return name != null && Pattern.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*", name);
    }
}
