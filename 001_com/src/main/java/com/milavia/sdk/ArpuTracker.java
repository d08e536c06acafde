/*
 * Adds up revenue from shown ads as price/1000: a show at price 15 adds 0.015 to the total and to
 * its sid. init resets both. Updates hold the class lock, so the total and the per-sid map change
 * together.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.flavor.CpmAware;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ARPU from the ads shown: each shown ad adds its price (a cpm) / 1000, in total and to its sid.
 */
public class ArpuTracker implements CpmAware {
    private static final Map<String, Double> arpuBySid = new ConcurrentHashMap<>();
    private static double arpu = 0;

    @Override
    public void init() {
        synchronized (ArpuTracker.class) {
            arpu = 0;
            arpuBySid.clear();
        }
    }

    @Override
    public void onAdShow(String sid, double price) {
        synchronized (ArpuTracker.class) {
            arpu += price / 1000;
            // A show with a null sid counts toward the total only.
            if (sid != null) {
                Double sidArpu = arpuBySid.get(sid);
                arpuBySid.put(sid, (sidArpu == null ? 0 : sidArpu) + price / 1000);
            }
        }
    }

    public static synchronized double getArpu() {
        return arpu;
    }

    public static double getArpu(String sid) {
        Double value = arpuBySid.get(sid);
        return value == null ? 0 : value;
    }
}
