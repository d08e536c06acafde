package com.milavia.ad.sdk.internal.api.utils;

/**
 * Number helpers for the values of ad requests.
 */
public final class NumberUtils {

    /** value kept within [min, max]. */
    public static int adjustInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
