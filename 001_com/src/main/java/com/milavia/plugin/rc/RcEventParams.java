/*
 * Builds the map for an rc event from the reporter's ssp and aid, type, rs_type and lit_count,
 * plus optional extra pairs, all filled in the constructor.
 */
package com.milavia.plugin.rc;

import java.util.HashMap;

public class RcEventParams extends HashMap {

    public final RcReporter reporter;
    public final String type;
    public final String rsType;
    public final double litCount;
    public final Object[] appends;

    public RcEventParams(RcReporter reporter, String type, String rsType, double litCount, Object[] appends) {
        super();
        this.reporter = reporter;
        this.type = type;
        this.rsType = rsType;
        this.litCount = litCount;
        this.appends = appends;

        put("ssp", RcReporter.getSsp(reporter));
        put("aid", RcReporter.getAid(reporter));
        put("type", this.type);
        put("rs_type", this.rsType);
        put("lit_count", this.litCount);
        // An odd length throws before any pair is added; each even index is a key, made a string
        // with toString, so a null key element throws.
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
