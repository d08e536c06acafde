package com.milavia.ad.sdk.internal.api.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad platform (ssp) of the ad configuration and the placements (pids) it serves.
 */
public class Ssp {
    public final String sspId;
    /** Platform type, e.g. FunAdSdkInner.PLATFORM_CSJ. */
    public final String type;
    public final List<Pid> pids = new ArrayList<>();

    public Ssp(String sspId, String type) {
        this.sspId = sspId;
        this.type = type;
    }

    /**
     * One placement of the ssp.
     */
    public static class Pid {
        public final Ssp ssp;
        public final String pid;
        /** Ad type of the placement, e.g. "banner", "feed", "reward". */
        public final String type;
        public final double basePrice;
        /** Cache timeout in minutes. */
        public final int tmout;
        public final boolean isBidding;
        /** Banner slide interval. */
        public final int interval;

        public Pid(Ssp ssp, String pid, String type, double basePrice, int tmout, boolean isBidding, int interval) {
            this.ssp = ssp;
            this.pid = pid;
            this.type = type;
            this.basePrice = basePrice;
            this.tmout = tmout;
            this.isBidding = isBidding;
            this.interval = interval;
        }

        @Override
        public String toString() {
            return ssp.type + ":" + pid;
        }
    }
}
