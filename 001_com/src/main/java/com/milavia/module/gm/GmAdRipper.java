/*
 * Copies the feed ad fields that the RC rules check into a new RippedAd on each call.
 */
package com.milavia.module.gm;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.ripper.AdRipper;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;

/**
 * Fills a RippedAd from a GM feed ad: title, app package and source (as the corporation). The feed
 * ad gives no click URL.
 */
public class GmAdRipper extends AdRipper {

    /** pid: the placement whose ads it reads. */
    public GmAdRipper(Ssp.Pid pid) {
    }

    @Override
    public RippedAd getRippedAd(Object ad) {
        // The cast throws ClassCastException for any ad that is not a TTFeedAd, so this ripper is
        // only for feed placements.
        TTFeedAd feedAd = (TTFeedAd) ad;
        RippedAd ripped = new RippedAd();
        ripped.title = feedAd.getTitle();
        ripped.appPkg = feedAd.getAppPackageName();
        ripped.corporation = feedAd.getSource();
        return ripped;
    }
}
