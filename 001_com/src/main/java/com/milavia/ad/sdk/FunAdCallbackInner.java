package com.milavia.ad.sdk;

/**
 * The SDK-side form of the app-wide callback.
 */
public interface FunAdCallbackInner {
    void onAdLoad(String slotId, String platformId, String adId, String adType);

    void onAdLoaded(String slotId, String platformId, String adId, String adType);

    void onAdLoadError(String slotId, String platformId, String adId, String adType, int errorCode, String errorMessage);

    void onAdShow(String slotId, String platformId, String adId, String adType);

    void onAdShowError(String slotId, String platformId, String adId, int errorCode, String errorMessage);

    void onAdClicked(String slotId, String platformId, String adId);

    void onRewardedVideo(String slotId, String platformId, String adId, boolean rewardVerify, int rewardAmount);

    void onVideoComplete(String slotId, String platformId, String adId);

    void onVideoSkip(String slotId, String platformId, String adId);

    void onAdClose(String slotId, String platformId, String adId);
}
