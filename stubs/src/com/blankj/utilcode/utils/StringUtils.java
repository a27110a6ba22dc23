// Stand-in for the old com.blankj utilcode 1.x (package "utils", not served here).
package com.blankj.utilcode.utils;

public class StringUtils {
    /** True for null, "" and strings made only of whitespace. */
    public static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }
}
