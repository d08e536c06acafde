/*
 * Slot settings fixed at construction, plus a layer list that callers fill afterwards; each layer
 * is a list of PidConfig wrapping one Ssp.Pid. PidConfig takes its cache key from the pid id and
 * its source from the pid's Ssp, so two PidConfigs over the same pid id share cached ads.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.config.Ssp;

import java.util.ArrayList;
import java.util.List;

/**
 * One slot (sid) of the ad configuration: its layers of placements, from the highest priced down.
 */
public class SlotConfig {
    public final String sid;
    public final int sessionType;
    /** A probe slot turns the full error messages on. */
    public final boolean probe;
    /** Whether the mid layers are polled, every pollInterval ms. */
    public final boolean polling;
    public final long pollInterval;
    /**
     * Starts empty; list order is layer order, and SlotAdFactory.getNativeAd2 walks it from index
     * 0.
     */
    public final List<LayerConfig> layers = new ArrayList<>();

    public SlotConfig(String sid, int sessionType, boolean probe, boolean polling, long pollInterval) {
        this.sid = sid;
        this.sessionType = sessionType;
        this.probe = probe;
        this.polling = polling;
        this.pollInterval = pollInterval;
    }

    public static class LayerConfig {
        public final List<PidConfig> pids = new ArrayList<>();
    }

    public static class PidConfig {
        public final Ssp.Pid pidInfo;

        public PidConfig(Ssp.Pid pidInfo) {
            this.pidInfo = pidInfo;
        }

        /** The key a placement's cached ads are kept under. */
        public String cacheKey() {
            return pidInfo.pid;
        }

        /** The id of the ssp that serves the placement. */
        public String getSource() {
            return pidInfo.ssp.sspId;
        }

        public Ssp getConfig() {
            return pidInfo.ssp;
        }
    }
}
