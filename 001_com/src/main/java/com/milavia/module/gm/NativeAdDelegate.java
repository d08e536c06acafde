/*
 * Holds the id of the slot that a native ad was taken for; the id is fixed at construction.
 */
package com.milavia.module.gm;

import com.milavia.ad.sdk.internal.api.config.Ssp;

/**
 * Whose native ad a BaseNativeAd2 is: the slot it was taken for (made from the loaded ad, the
 * slot, its placement and the adapter that loaded it).
 */
public class NativeAdDelegate {
    public final String sid;

    public NativeAdDelegate(AdReportData holder, String sid, Ssp.Pid pid, BaseAdAdapter<?> adapter) {
        this.sid = sid;
    }
}
