/*
 * An immutable record of pid type, platform and ad type. This AdType has no BANNER, unlike
 * FunAdType.AdType, and each obtainType call builds a new instance.
 */
package com.milavia.ad.sdk;

/**
 * The ad type of a cached ad as the app sees it.
 */
public class FunAdType2 {
    public enum AdType {
        SPLASH, NATIVE, INTERSTITIAL, FULL_SCREEN, REWARD
    }

    public final String pidType;
    public final String platform;
    public final AdType adType;

    private FunAdType2(String pidType, String platform, AdType adType) {
        this.pidType = pidType;
        this.platform = platform;
        this.adType = adType;
    }

    public static FunAdType2 obtainType(String pidType, String platform, AdType adType) {
        return new FunAdType2(pidType, platform, adType);
    }
}
