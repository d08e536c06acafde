/*
 * Bridges two callback shapes into the abstract base-price methods of FunAdCallbackWithBasePrice,
 * which subclasses implement. The AdCallback methods unpack a Ssp.Pid into those methods'
 * arguments and pass the placement's basePrice. The plain FunAdCallback methods forward their own
 * arguments with basePrice 0. Both routes pass a null extra on rewards. So whatever the source of
 * an event, a subclass handles it in one place.
 */
package com.milavia.ad.sdk;

import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.sdk.AdCallback;

/**
 * The app-wide callback with base prices. It is an AdCallback itself, so each event carries the
 * base price of its placement; the plain events, which know no placement, carry 0.
 */
public abstract class FunAdCallbackInnerWithBasePriceInner implements FunAdCallbackInner, FunAdCallbackWithBasePrice, AdCallback {

    @Override
    public void onAdLoad(String reqId, Ssp.Pid adNode) {
        // The mapping is reqId to slotId, adNode.type to platformId, adNode.pid to adId and
        // adNode.ssp.sspId to adType. adNode and its ssp must be non-null, or a
        // NullPointerException is thrown here.
        onAdLoad(reqId, adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice);
    }

    @Override
    public void onAdLoaded(String reqId, Ssp.Pid adNode, double price) {
        // The price given with the load is not passed on. The event carries the placement's
        // configured basePrice instead.
        onAdLoaded(reqId, adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice);
    }

    @Override
    public void onAdLoadError(String reqId, Ssp.Pid adNode, int errCode, String errMsg) {
        onAdLoadError(reqId, adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice, errCode, errMsg);
    }

    @Override
    public void onAdShow(String reqId, Ssp.Pid adNode, double price) {
        // As with loaded, the show price is dropped and basePrice is sent.
        onAdShow(reqId, adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice);
    }

    @Override
    public void onAdShowError(Ssp.Pid adNode, int errCode, String errMsg) {
        // With no reqId, the arguments move up one place: slotId gets adNode.type, platformId gets
        // pid and adId gets sspId.
        onAdShowError(adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice, errCode, errMsg);
    }

    @Override
    public void onAdClicked(Ssp.Pid adNode) {
        // The same shifted mapping applies to click, reward, video and close.
        onAdClicked(adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice);
    }

    @Override
    public void onRewardedVideo(Ssp.Pid adNode, boolean rewardVerify, int rewardAmount) {
        // The extra string is always null on this route.
        onRewardedVideo(adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice, rewardVerify, rewardAmount, null);
    }

    @Override
    public void onVideoComplete(Ssp.Pid adNode) {
        onVideoComplete(adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice);
    }

    @Override
    public void onVideoSkip(Ssp.Pid adNode) {
        onVideoSkip(adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice);
    }

    @Override
    public void onAdClose(Ssp.Pid adNode) {
        onAdClose(adNode.type, adNode.pid, adNode.ssp.sspId, adNode.basePrice);
    }

    /**
     * The plain events carry no placement, so basePrice is 0. A subclass sees 0 both for these and
     * for a placement whose basePrice is 0.
     */
    @Override
    public void onAdLoad(String slotId, String platformId, String adId, String adType) {
        onAdLoad(slotId, platformId, adId, adType, 0);
    }

    @Override
    public void onAdLoaded(String slotId, String platformId, String adId, String adType) {
        onAdLoaded(slotId, platformId, adId, adType, 0);
    }

    @Override
    public void onAdLoadError(String slotId, String platformId, String adId, String adType, int errorCode, String errorMessage) {
        onAdLoadError(slotId, platformId, adId, adType, 0, errorCode, errorMessage);
    }

    @Override
    public void onAdShow(String slotId, String platformId, String adId, String adType) {
        onAdShow(slotId, platformId, adId, adType, 0);
    }

    @Override
    public void onAdShowError(String slotId, String platformId, String adId, int errorCode, String errorMessage) {
        onAdShowError(slotId, platformId, adId, 0, errorCode, errorMessage);
    }

    @Override
    public void onAdClicked(String slotId, String platformId, String adId) {
        onAdClicked(slotId, platformId, adId, 0);
    }

    @Override
    public void onRewardedVideo(String slotId, String platformId, String adId, boolean rewardVerify, int rewardAmount) {
        // The extra string is null here as well.
        onRewardedVideo(slotId, platformId, adId, 0, rewardVerify, rewardAmount, null);
    }

    @Override
    public void onVideoComplete(String slotId, String platformId, String adId) {
        onVideoComplete(slotId, platformId, adId, 0);
    }

    @Override
    public void onVideoSkip(String slotId, String platformId, String adId) {
        onVideoSkip(slotId, platformId, adId, 0);
    }

    @Override
    public void onAdClose(String slotId, String platformId, String adId) {
        onAdClose(slotId, platformId, adId, 0);
    }
}
