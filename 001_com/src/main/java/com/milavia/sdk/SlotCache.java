/*
 * Process-wide singleton that holds, per sid, the last FunAdSlot and Activity stored; each put
 * replaces the earlier entry. The maps are ConcurrentHashMaps, so a null sid, slot or activity
 * throws NullPointerException instead of being stored.
 */
package com.milavia.sdk;

import android.app.Activity;

import com.milavia.ad.sdk.FunAdSlot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The slot and activity of the last load of each sid, so that subLoad can load again without them.
 */
public final class SlotCache {
    private static final SlotCache INSTANCE = new SlotCache();

    final Map<String, FunAdSlot> slots = new ConcurrentHashMap<>();
    final Map<String, Activity> activities = new ConcurrentHashMap<>();

    public static SlotCache getInstance() {
        return INSTANCE;
    }

    public FunAdSlot getSlot(String sid) {
        return slots.get(sid);
    }

    public void putSlot(String sid, FunAdSlot slot) {
        slots.put(sid, slot);
    }

    public Activity getActivity(String sid) {
        return activities.get(sid);
    }

    public void putActivity(String sid, Activity activity) {
        activities.put(sid, activity);
    }
}
