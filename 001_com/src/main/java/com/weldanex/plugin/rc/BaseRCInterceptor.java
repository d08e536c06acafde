/*
 * Blocks ad loads and shows for one ssp and aid pair. A show is first checked with
 * RippedAdInterceptor.intercept on the ripped ad. After that, both loads and shows are blocked and
 * reported through rcReporter while the last time stored in RcTimeStore for the pair is younger
 * than cacheWindowMs. onAdShow is what stores that time, so each recorded show opens a new window.
 */
package com.weldanex.plugin.rc;

import com.milavia.ad.sdk.internal.api.flavor.RCInterceptor;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;
import com.milavia.plugin.rc.RippedAdInterceptor;
import com.milavia.plugin.rc.RcConstants;
import com.milavia.plugin.rc.RcReporter;
import com.milavia.plugin.rc.RcTimeStore;

public class BaseRCInterceptor implements RCInterceptor {
    public final String ssp;
    public final String aid;
    public final RcReporter rcReporter;
    public final long cacheWindowMs;
    public final RCCallback callback;

    public BaseRCInterceptor(String ssp, String aid, RcConstants rcConstants, long cacheWindowMs, RCCallback callback) {
        this.ssp = ssp;
        this.aid = aid;
        rcReporter = new RcReporter(ssp, aid);
        this.cacheWindowMs = cacheWindowMs;
        this.callback = callback;
    }

    // True while the last recorded show for this ssp/aid is still inside the window.
    public final boolean isWithinCacheWindow() {
        // A zero or negative window turns the time check off, so loads are then never blocked.
        if (cacheWindowMs <= 0) {
            return false;
        }

        long lastTime = RcTimeStore.getLastTime(ssp, aid);
        // For example, with a 60000 ms window and a show 45000 ms ago this returns true; at
        // exactly 60000 ms it returns false.
        if ((System.currentTimeMillis() - lastTime) < cacheWindowMs) {
            return true;
        }

        return false;
    }

    @Override
    public boolean shouldInterceptLoad() {
        if (isWithinCacheWindow()) {
            rcReporter.reportLoad();
            return true;
        }

        return false;
    }

    @Override
    public boolean shouldInterceptShow(RippedAd rippedAd) {
        // The field check comes first, so a show it blocks never reaches reportShow.
        if (RippedAdInterceptor.intercept(rippedAd, rcReporter)) {
            LogPrinter.d("internal intercept show by rippedAd fields rc");
            return true;
        }

        if (isWithinCacheWindow()) {
            rcReporter.reportShow();
            return true;
        }

        return false;
    }

    @Override
    public void onAdShow(RippedAd rippedAd) {
        RcTimeStore.recordTime(ssp, aid);
    }

    @Override
    public void onAdClick(RippedAd rippedAd) {

    }

    @Override
    public boolean needRipper() {
        return true;
    }
}
