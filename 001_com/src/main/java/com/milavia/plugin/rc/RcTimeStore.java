/*
 * Saves and reads, per ssp and aid, the wall-clock time of the last recordTime call, kept in
 * app-private SharedPreferences opened once at class load.
 */
package com.milavia.plugin.rc;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavia.ad.sdk.FunAdSdkInner;

public abstract class RcTimeStore {
    /**
     * The SDK's app context must be available before this class is first used.
     */
    public static final SharedPreferences prefs = FunAdSdkInner.getAppContext().getSharedPreferences("m_p_rc_hty", Context.MODE_PRIVATE);

    /**
     * For example, ("lst", "s", "a") gives "lst||s||a".
     */
    public static String buildKey(String k1, String k2, String k3) {
        return String.format("%s||%s", k1, RcKeyUtils.combine(k2, k3));
    }

    public static void recordTime(String ssp, String aid) {
        String key = buildKey("lst", ssp, aid);
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public static long getLastTime(String ssp, String aid) {
        String key = buildKey("lst", ssp, aid);
        // Returns 0 when no time is stored for this pair.
        return prefs.getLong(key, 0);
    }
}
