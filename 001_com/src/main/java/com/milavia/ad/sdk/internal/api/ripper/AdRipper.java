package com.milavia.ad.sdk.internal.api.ripper;

/**
 * Reads the fields the RC rules match (RippedAd) out of a loaded ad of one placement.
 */
public abstract class AdRipper {

    /** The fields of the platform's ad object. */
    public abstract RippedAd getRippedAd(Object ad);
}
