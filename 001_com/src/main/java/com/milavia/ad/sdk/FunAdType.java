/*
 * Fixes a placement's platform, taken from pid.ssp.type, and its ad type at creation. The
 * sub-platform that filled it is set later.
 */
package com.milavia.ad.sdk;

import com.milavia.ad.sdk.internal.api.config.Ssp;

/**
 * The platform and ad type of one placement, and the sub-platform that filled it.
 */
public class FunAdType {
    public enum AdType {
        SPLASH, BANNER, NATIVE, INTERSTITIAL, FULL_SCREEN, REWARD
    }

    private final String platform;
    private final AdType adType;
    /**
     * volatile so a setSubPlat on one thread is seen by getSubPlat on another. It is null until
     * set.
     */
    private volatile String subPlat;

    private FunAdType(String platform, AdType adType) {
        this.platform = platform;
        this.adType = adType;
    }

    public static FunAdType obtainType(Ssp.Pid pid, AdType adType) {
        // Each call makes a new instance, and pid and its ssp must be non-null.
        return new FunAdType(pid.ssp.type, adType);
    }

    public AdType getAdType() {
        return adType;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSubPlat() {
        return subPlat;
    }

    public void setSubPlat(String subPlat) {
        this.subPlat = subPlat;
    }
}
