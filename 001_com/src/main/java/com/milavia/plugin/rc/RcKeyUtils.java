/*
 * Joins two strings with "||"; a null part becomes the text "null".
 */
package com.milavia.plugin.rc;

public abstract class RcKeyUtils {

    public static String combine(String a1, String a2) {
        return String.format("%s||%s", a1, a2);
    }
}
