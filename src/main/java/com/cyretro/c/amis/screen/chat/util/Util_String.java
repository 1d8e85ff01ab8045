/*
 * String helpers that treat null, empty and whitespace-only strings as blank.
 */
package com.cyretro.c.amis.screen.chat.util;

public class Util_String {
    /**
     * Two blank strings are equal; otherwise strings are compared ignoring case after trimming, so
     * " Ab" equals "aB " but null never equals "x".
     */
    public static boolean compareString(String left, String right) {
        if (isNullOrEmpty(left) && isNullOrEmpty(right))
            return true;
        return left != null && right != null && left.trim().equalsIgnoreCase(right.trim());
    }

    public static boolean isNullOrEmpty(String a) {
        return (a == null) || (a.equals("")) || a == null || a.trim().equals("");
    }

    /**
     * True only if every char is at most 126; an empty string returns false and null throws.
     */
    public static boolean checkCharAccent(String str) {
        boolean result = false;
        char[] charArr = str.toCharArray();
        for (char ch : charArr) {
            if (ch <= 126) {
                result = true;
            }else {
                result = false;
            }
            if (!result){
                return false;
            }
        }
        return result;
    }
}
