package com.milavia.ad.sdk.internal.api.ripper;

import com.milavia.ad.sdk.internal.api.config.Ssp;

/**
 * Reads the fields the RC rules match (RippedAd) out of a loaded ad of one placement.
 */
public abstract class AdRipper {
    public final Ssp.Pid pid;

    public AdRipper(Ssp.Pid pid) {
        this.pid = pid;
    }

    /** The fields of the platform's ad object. */
    public abstract RippedAd getRippedAd(Object ad);
}
