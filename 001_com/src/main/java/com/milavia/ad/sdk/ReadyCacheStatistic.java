/*
 * Immutable once built, and CacheStatistic adds the ad's prices to it.
 */
package com.milavia.ad.sdk;

/**
 * One cached ad of a slot: its type, placement and count.
 */
public class ReadyCacheStatistic {
    public final FunAdType2 adType;
    public final String pid;
    public final int count;

    public ReadyCacheStatistic(FunAdType2 adType, String pid, int count) {
        this.adType = adType;
        this.pid = pid;
        this.count = count;
    }
}
