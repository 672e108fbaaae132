/*
 * Static string helpers that share no state. They test for blank strings and mainland mobile
 * numbers, join lists with commas, and mask identity and vehicle numbers by keeping a head and a
 * tail and starring the middle through mask().
 */
package com.ixvitro.simplelib.tools;

import java.util.List;

/**
 * String checks, joining and masking of personal numbers.
 */
public class StrTools {

    /**
     * @return true for null or a blank string
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, because the length is taken after trim().
        return str == null || str.trim().length() == 0;
    }

    /**
     * Mainland China mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobileNumber(String str) {
        // The input is trimmed first, so surrounding spaces do not cause a mismatch.
        return str != null && str.trim().matches("^1[3-9]\\d{9}$");
    }

    /**
     * Joins the strings with ",", e.g. [a, b] gives "a,b"; an empty list gives "".
     */
    public static String getListStr(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                // Null elements are appended as "null".
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * ID card number with the middle hidden: first 6 and last 4 characters kept.
     */
    public static String getSafeIdNumber(String idNumber) {
        // An 18-character number keeps 6, shows 8 stars, then keeps 4. Numbers of 10 characters or
        // fewer are returned unchanged.
        return mask(idNumber, 6, 4);
    }

    /**
     * Vehicle identification number with the last 6 characters (the serial part) hidden.
     */
    public static String getSafeCarShiBieCode(String code) {
        // A 17-character code keeps 11 characters and stars the last 6. A code shorter than 6
        // gives a negative head and is returned unchanged; one of exactly 6 becomes all stars.
        return code == null ? null : mask(code, code.length() - 6, 0);
    }

    private static String mask(String str, int head, int tail) {
        // Strings too short to have a middle are returned as is, so nothing is masked and no index
        // goes out of range.
        if (str == null || head < 0 || str.length() <= head + tail) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, head));
        for (int i = head; i < str.length() - tail; i++) {
            sb.append('*');
        }
        // With tail 0, substring(length) adds "".
        return sb.append(str.substring(str.length() - tail)).toString();
    }
}
