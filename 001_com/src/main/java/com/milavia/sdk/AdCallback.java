/*
 * Declares the app-wide ad events the SDK raises, each naming its placement. Load and show events
 * also carry the request id, and the loaded and shown events carry the ad's price.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.config.Ssp;

/**
 * The app-wide callback as the SDK calls it: each event with its placement.
 */
public interface AdCallback {
    void onAdLoad(String reqId, Ssp.Pid adNode);

    void onAdLoaded(String reqId, Ssp.Pid adNode, double price);

    void onAdLoadError(String reqId, Ssp.Pid adNode, int errCode, String errMsg);

    void onAdShow(String reqId, Ssp.Pid adNode, double price);

    void onAdShowError(Ssp.Pid adNode, int errCode, String errMsg);

    void onAdClicked(Ssp.Pid adNode);

    void onRewardedVideo(Ssp.Pid adNode, boolean rewardVerify, int rewardAmount);

    void onVideoComplete(Ssp.Pid adNode);

    void onVideoSkip(Ssp.Pid adNode);

    void onAdClose(Ssp.Pid adNode);
}
