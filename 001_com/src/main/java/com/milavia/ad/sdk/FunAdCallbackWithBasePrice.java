/*
 * Each FunAdCallback event gains a basePrice. On load and show it comes after adType, on show
 * error before the code, and elsewhere right after adId.
 */
package com.milavia.ad.sdk;

/**
 * The app-wide ad callback that also hears the base price of the placement.
 */
public interface FunAdCallbackWithBasePrice extends FunAdCallback {
    void onAdLoad(String slotId, String platformId, String adId, String adType, double basePrice);

    void onAdLoaded(String slotId, String platformId, String adId, String adType, double basePrice);

    void onAdLoadError(String slotId, String platformId, String adId, String adType, double basePrice, int errorCode, String errorMessage);

    void onAdShow(String slotId, String platformId, String adId, String adType, double basePrice);

    void onAdShowError(String slotId, String platformId, String adId, double basePrice, int errorCode, String errorMessage);

    void onAdClicked(String slotId, String platformId, String adId, double basePrice);

    /**
     * Only the reward event adds an extra string, and the bridging class always passes null for
     * it.
     */
    void onRewardedVideo(String slotId, String platformId, String adId, double basePrice, boolean rewardVerify, int rewardAmount, String extra);

    void onVideoComplete(String slotId, String platformId, String adId, double basePrice);

    void onVideoSkip(String slotId, String platformId, String adId, double basePrice);

    void onAdClose(String slotId, String platformId, String adId, double basePrice);
}
