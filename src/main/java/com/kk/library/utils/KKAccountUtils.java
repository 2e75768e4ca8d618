/*
 * Generates quick-registration account names and passwords with SecureRandom, and checks for a
 * saved user through KKSPUtils.
 */
package com.kk.library.utils;

import android.text.TextUtils;

import com.kk.library.config.KKConfig;

import java.security.SecureRandom;

/**
 * Account helpers: whether a user is saved, and random account names and passwords of letters and
 * digits for quick registration.
 */
public class KKAccountUtils {

    /**
     * The letters leave out l and o, and the digits start at 2, so 0, 1, l and o never appear in
     * generated values.
     */
    public static final String LETTERS = "abcdefghijkmnpqrstuvwxyz";
    public static final String DIGITS = "23456789";
    public static final SecureRandom random = new SecureRandom();

    /**
     * True when a current user is saved under SAVE_USER_KEY.
     */
    public static boolean kkLoginStatus() {
        // This is also false before KKSPUtils.init has run, since getString then answers the empty
        // default.
        return !TextUtils.isEmpty(KKSPUtils.getInstance().getString(KKConfig.SAVE_USER_KEY, ""));
    }

    /**
     * "kk" and eight digits, e.g. kk52863947.
     */
    public static String getRandomAccount() {
        // There are 8^8 = 16,777,216 possible accounts.
        return "kk" + pick(DIGITS, 8);
    }

    /**
     * Eight characters, letters and digits mixed, e.g. r4kt8w2m.
     */
    public static String getRandomPwd() {
        StringBuilder pwd = new StringBuilder();
        // Four letter-digit pairs give 24^4 × 8^4 = 1,358,954,496 possible passwords, and every
        // password starts with a letter.
        for (int i = 0; i < 4; i++) {
            pwd.append(pick(LETTERS, 1)).append(pick(DIGITS, 1));
        }
        return pwd.toString();
    }

    private static String pick(String from, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(from.charAt(random.nextInt(from.length())));
        }
        return sb.toString();
    }
}
