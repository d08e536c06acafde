package com.milavia.ad.sdk.internal.api.flavor;

import com.milavia.ad.sdk.internal.api.ripper.RippedAd;

/**
 * Remote-config interception of one ssp/aid: may block its loads and shows.
 */
public interface RCInterceptor {
    boolean shouldInterceptLoad();

    boolean shouldInterceptShow(RippedAd rippedAd);

    void onAdShow(RippedAd rippedAd);

    void onAdClick(RippedAd rippedAd);

    boolean needRipper();
}
