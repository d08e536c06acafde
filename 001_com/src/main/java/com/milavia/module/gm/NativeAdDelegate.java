package com.milavia.module.gm;

import com.milavia.ad.sdk.internal.api.config.Ssp;

/**
 * Whose native ad a BaseNativeAd2 is: the loaded ad, the slot it was taken for, its placement and
 * the adapter that loaded it.
 */
public class NativeAdDelegate {
    public final AdReportData holder;
    public final String sid;
    public final Ssp.Pid pid;
    public final BaseAdAdapter<?> adapter;

    public NativeAdDelegate(AdReportData holder, String sid, Ssp.Pid pid, BaseAdAdapter<?> adapter) {
        this.holder = holder;
        this.sid = sid;
        this.pid = pid;
        this.adapter = adapter;
    }
}
