/*
 * Blocks ad shows only through RippedAdInterceptor.intercept on the ripped ad, using an RcReporter
 * built for the given ssp and aid, and never blocks loads. Unlike BaseRCInterceptor it keeps no
 * time window, and onAdShow records nothing.
 */
package com.weldanex.plugin.rc;

import com.milavia.ad.sdk.internal.api.flavor.RCInterceptor;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;
import com.milavia.plugin.rc.RippedAdInterceptor;
import com.milavia.plugin.rc.RcReporter;

public class RCRippedAdFieldsInterceptor implements RCInterceptor {
    public final RcReporter rcReporter;

    public RCRippedAdFieldsInterceptor(String ssp, String aid) {
        rcReporter = new RcReporter(ssp, aid);
    }

    @Override
    public boolean shouldInterceptLoad() {
        return false;
    }

    @Override
    public boolean shouldInterceptShow(RippedAd rippedAd) {
        return RippedAdInterceptor.intercept(rippedAd, rcReporter);
    }

    @Override
    public void onAdShow(RippedAd rippedAd) {

    }

    @Override
    public void onAdClick(RippedAd rippedAd) {

    }

    @Override
    public boolean needRipper() {
        return true;
    }
}
