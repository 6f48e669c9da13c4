/*
 * A null-safe string comparison helper built on String.equals.
 */
package com.dalneno.foregroundpaper.common.util;

public class StringUtils {

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
