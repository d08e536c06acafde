/*
 * Holds an ssp/aid pair and sends events through one of two shared Reporter instances. logRcEvent
 * wraps its arguments in RcEventParams as an "rc" event on rcReporter, and logAdEvent wraps them
 * in RcAdEventParams as an "ad" event on adReporter. The report methods are fixed presets of these
 * two calls.
 */
package com.milavia.plugin.rc;

import com.milavia.ad.sdk.internal.api.reporter.Reporter;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;

public class RcReporter {

    public final String aid;
    public final String ssp;


    public RcReporter(String ssp, String aid) {
        this.ssp = ssp;
        this.aid = aid;
    }

    /**
     * Both reporters are static, built once when the class loads and shared by every RcReporter
     * instance.
     */
    public static final Reporter rcReporter = new Reporter.Builder().setUrl("https://rc-report.example/wz/e").build();

    public static final Reporter adReporter = new Reporter.Builder().setUrl("https://ad-report.example/evt/").build();

    public static String getSsp(RcReporter reporter) {
        return reporter.ssp;
    }

    public static String getAid(RcReporter reporter) {
        return reporter.aid;
    }

    public final void logRcEvent(String type, String rsType, double litCount, Object... appends) {
        RcEventParams params = new RcEventParams(this, type, rsType, litCount, appends);
        rcReporter.logEvent("rc", params);
    }

    /**
     * The argument order differs from the RcAdEventParams constructor, which takes rsType and
     * includeAd before ad.
     */
    public final void logAdEvent(String adType, RippedAd ad, String rsType, boolean includeAd, Object... appends) {
        RcAdEventParams params = new RcAdEventParams(this, adType, rsType, includeAd, ad, appends);
        adReporter.logEvent("ad", params);
    }

    public void reportLoad() {
        logRcEvent("load", "rs_by_div", 0);
    }


    public void reportShow() {
        logRcEvent("show", "rs_by_div", 0);
    }

    /**
     * All four intercept reports pass includeAd false, so no ad fields reach the map and only
     * rs_type tells which rule matched.
     */
    public void reportInterceptByClickUrl(RippedAd ad) {
        logAdEvent("i_sh", ad, "rs_by_adu", false);
    }

    public void reportInterceptByPkg(RippedAd ad) {
        logAdEvent("i_sh", ad, "rs_by_pkg", false);
    }

    public void reportInterceptByTitle(RippedAd ad) {
        logAdEvent("i_sh", ad, "rs_by_tit", false);
    }

    public void reportInterceptByCorporation(RippedAd ad) {
        logAdEvent("i_sh", ad, "rs_by_cop", false);
    }



}
