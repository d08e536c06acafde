/*
 * Builds the flat key/value map sent with an ad event. It holds the reporter's ssp and aid, the st
 * and rs_type strings, optionally four fields copied from the ad, and then caller-supplied pairs,
 * all written in the constructor.
 */
package com.milavia.plugin.rc;

import com.milavia.ad.sdk.internal.api.ripper.RippedAd;

import java.util.HashMap;

public class RcAdEventParams extends HashMap {

    public final RcReporter reporter;
    public final String type;
    public final String rsType;
    public final boolean includeAd;
    public final RippedAd ad;
    public final Object[] appends;

    public RcAdEventParams(RcReporter reporter, String type, String rsType, boolean includeAd, RippedAd ad, Object[] appends) {
        super();
        this.reporter = reporter;
        this.type = type;
        this.rsType = rsType;
        this.includeAd = includeAd;
        this.ad = ad;
        this.appends = appends;


        put("ssp", RcReporter.getSsp(reporter));
        put("aid", RcReporter.getAid(reporter));
        put("st", this.type);
        put("rs_type", this.rsType);
        // When includeAd is true, ad must be non-null or the first read throws; when false, ad is
        // kept in the field but not copied into the map.
        if (includeAd) {
            put("i_adu", this.ad.clickUrl);
            put("i_pkg", this.ad.appPkg);
            put("i_tit", this.ad.title);
            put("i_cop", this.ad.corporation);
        }
        // appends alternates key and value, so {"x", 1} adds x=1; a later key replaces any earlier
        // entry, including the fixed ones.
        if (this.appends != null && this.appends.length > 0) {
            if (this.appends.length % 2 != 0) {
                throw new IllegalArgumentException("Length of argument 'appends' must be even.");
            }
            for (int i = 0; i < this.appends.length; i+=2) {
                put(this.appends[i].toString(), this.appends[i+1]);
            }
        }
    }
}
