package com.milavia.ad.sdk.internal.api.flavor;

/**
 * Tracks the prices of the ads shown; started at SDK init.
 */
public interface CpmAware {
    void init();

    void onAdShow(String sid, double price);
}
