/*
 * Stores two values in one private SharedPreferences file: the personal-recommend flag and a
 * custom user id, which is a random UUID made on the first run. Every method looks the file up
 * again through prefs(), so the values always follow the current config's context.
 */
package com.milavia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavia.ad.sdk.FunAdConfigInner;
import com.milavia.ad.sdk.FunAdSdkInner;

import java.util.UUID;

/**
 * Settings kept across runs: the personal recommend status and the custom user id.
 */
public final class AdSettings {
    private static final String PREFS = "fun_ad_settings";
    private static final String KEY_PERSONAL_RECOMMEND = "personal_recommend";
    private static final String KEY_CUSTOM_USER_ID = "custom_user_id";

    /** Null before init, when there is no context to read them from. */
    private static SharedPreferences prefs() {
        FunAdConfigInner config = FunAdSdkInner.getFunAdConfig();
        return config == null ? null : config.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Makes the custom user id on the first run. */
    public static void initialize() {
        SharedPreferences prefs = prefs();
        // The id is written only when absent, so it stays the same across runs and repeated calls
        // to initialize.
        if (!prefs.contains(KEY_CUSTOM_USER_ID)) {
            prefs.edit().putString(KEY_CUSTOM_USER_ID, UUID.randomUUID().toString()).apply();
        }
    }

    /** True (recommend) until the app turns it off. */
    public static boolean getPersonalRecommendStatus() {
        SharedPreferences prefs = prefs();
        // With no config yet, the default true is returned without reading anything.
        return prefs == null || prefs.getBoolean(KEY_PERSONAL_RECOMMEND, true);
    }

    public static void setPersonalRecommendStatus(boolean status) {
        prefs().edit().putBoolean(KEY_PERSONAL_RECOMMEND, status).apply();
    }

    public static String getBaiduCustomUserId() {
        SharedPreferences prefs = prefs();
        // Returns null both before init and when initialize has not yet made the id.
        return prefs == null ? null : prefs.getString(KEY_CUSTOM_USER_ID, null);
    }
}
