/*
 * Hands screen events to the callback the app registered under the key "ad id + pid"; keys with no
 * callback are dropped.
 */
package com.zensatec.opensdk;

import java.util.HashMap;

/**
 * 把展示页事件交给应用登记的回调。
 */
public final class StatsTracker {

    /** 应用的广告事件回调。 */
    public interface Callback {
        void onEvent(String event, Object value);
    }

    /** 键为 广告 id + pid；读写时锁 {@code StatsTracker.class}。 */
    public static final HashMap<String, Callback> callbacks = new HashMap<>();

    public static void track(String key, String event, Object value) {
        Callback callback;
        // Only the lookup holds the lock; the callback runs outside it, so it may add or remove
        // entries without deadlocking.
        synchronized (StatsTracker.class) {
            callback = callbacks.get(key);
        }
        if (callback != null) {
            callback.onEvent(event, value);
        }
    }
}
