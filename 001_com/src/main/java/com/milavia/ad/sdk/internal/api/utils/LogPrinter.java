package com.milavia.ad.sdk.internal.api.utils;

import android.util.Log;

/**
 * The SDK's log output. Messages with arguments are formatted with String.format.
 */
public final class LogPrinter {
    public static final String TAG = "FunAdSdk";

    public static void d() {
        d(new Throwable().getStackTrace()[1].getMethodName());
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
