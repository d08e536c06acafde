/*
 * Extends the ready-cache record of type, pid and count with the ad's price, its raw price and its
 * ripped fields, all final and set once.
 */
package com.milavia.ad.sdk;

import com.milavia.ad.sdk.internal.api.ripper.RippedAd;

/**
 * One cached ad of a slot with its prices and fields.
 */
public class CacheStatistic extends ReadyCacheStatistic {
    public final double price;
    public final double rawPrice;
    public final RippedAd rippedAd;

    public CacheStatistic(FunAdType2 adType, String pid, int count, double price, double rawPrice, RippedAd rippedAd) {
        super(adType, pid, count);
        this.price = price;
        this.rawPrice = rawPrice;
        this.rippedAd = rippedAd;
    }
}
