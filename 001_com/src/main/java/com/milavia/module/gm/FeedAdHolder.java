/*
 * Wraps one loaded feed ad for BaseAdAdapter. GmAdRipper and the native view read the wrapped
 * TTFeedAd through getAd.
 */
package com.milavia.module.gm;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

/**
 * A loaded GM feed ad.
 */
public class FeedAdHolder extends AdReportData {
    private final TTFeedAd ad;

    public FeedAdHolder(TTFeedAd ad) {
        this.ad = ad;
    }

    @Override
    public TTFeedAd getAd() {
        return ad;
    }

    @Override
    public MediationManager getMediationManager() {
        return ad.getMediationManager();
    }
}
