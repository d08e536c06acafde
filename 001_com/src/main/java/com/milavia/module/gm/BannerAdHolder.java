/*
 * Wraps one loaded banner express ad so that BaseAdAdapter can keep, report and show it. The
 * mediation manager is read straight from the wrapped ad on each call.
 */
package com.milavia.module.gm;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationManager;

/**
 * A loaded GM banner ad.
 */
public class BannerAdHolder extends AdReportData {
    private final TTNativeExpressAd ad;

    public BannerAdHolder(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    @Override
    public TTNativeExpressAd getAd() {
        return ad;
    }

    @Override
    public MediationManager getMediationManager() {
        return ad.getMediationManager();
    }
}
