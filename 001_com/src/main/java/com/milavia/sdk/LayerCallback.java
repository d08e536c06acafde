/*
 * Reduces a loader's many events to the two that a tier needs: success with a price, and failure.
 * hook adds a listener that forwards only those two and ignores every show, click, close, video
 * and reward event.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.PidLoader;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;

import java.util.Map;

/**
 * What a tier of LayeredAdLoader hears of its loaders' load results.
 */
public interface LayerCallback {
    void onLoadError();

    void onLoaded(double price);

    /** Hooks the callback to the loader's load results; the loaded price is the ad's price. */
    static void hook(final PidLoader loader, final LayerCallback callback) {
        loader.addListener(new PidLoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadSuccess() {
                // The price is read from the loader at the moment of success. For BaseAdAdapter
                // that is the oldest loaded ad's price, which need not be the ad just loaded.
                callback.onLoaded(loader.getBiddingOrBasePrices());
            }

            @Override
            public void onLoadError(int code, String msg) {
                // The code and message are dropped; the tier only learns that a load failed.
                callback.onLoadError();
            }

            @Override
            public void onAdShow(RippedAd ad, Map<String, String> extra) {
            }

            @Override
            public void onAdClick(RippedAd ad, Map<String, String> extra) {
            }

            @Override
            public void onAdClose(Map<String, String> extra) {
            }

            @Override
            public void onVideoSkip(Map<String, String> extra) {
            }

            @Override
            public void onVideoComplete(Map<String, String> extra) {
            }

            @Override
            public void onAdError(int code, String msg, Map<String, String> extra) {
            }

            @Override
            public void onRewardedVideo(boolean valid, int verifyMode, Map<String, String> extra) {
            }
        });
    }
}
