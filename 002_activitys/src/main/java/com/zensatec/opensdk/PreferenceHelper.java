/*
 * Stores a boolean under the given key in the SDK's private SharedPreferences; apply writes in the
 * background without blocking the caller.
 */
package com.zensatec.opensdk;

import android.content.Context;

/**
 * SDK 的本地记录（SharedPreferences）。
 */
public final class PreferenceHelper {

    private static final String NAME = "zensatec_opensdk";

    public static void save(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
