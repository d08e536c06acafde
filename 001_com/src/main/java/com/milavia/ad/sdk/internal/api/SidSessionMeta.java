package com.milavia.ad.sdk.internal.api;

/**
 * The slot and session type that one load or show of a slot belongs to.
 */
public class SidSessionMeta {
    public final String sid;
    public final int sessionType;

    public SidSessionMeta(String sid, int sessionType) {
        this.sid = sid;
        this.sessionType = sessionType;
    }
}
