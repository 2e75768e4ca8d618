/*
 * Checks the format, birth date and check character of an 18-digit ID number, and reads the birth
 * year from it.
 */
package com.kk.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Mainland 18-digit ID card numbers: 6 digits of region, 8 of birth date (yyyyMMdd), 3 of
 * sequence and a check character (0-9 or X, ISO 7064 mod 11-2).
 */
public class KKIdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean validate18Idcard(String idcard) {
        if (idcard == null || !idcard.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects impossible dates such as 20230230 instead of rolling them
        // over.
        format.setLenient(false);
        try {
            format.parse(idcard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // For example, a weighted sum of 123 gives 123 % 11 = 2, so the last character must be X;
        // a lowercase x is also accepted.
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * The birth year of a number that passed validate18Idcard.
     */
    public static int getbrithday(String idcard) {
        // Nothing is checked here: a string shorter than 10 characters, or one with non-digits in
        // that range, throws.
        return Integer.parseInt(idcard.substring(6, 10));
    }
}
