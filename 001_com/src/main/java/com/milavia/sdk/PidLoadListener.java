/*
 * Callback contract for one placement loader: first its load lifecycle (start, success, or an
 * error with code and message), then the events of the ad it showed, each ad event carrying a map
 * of extra strings.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.ripper.RippedAd;

import java.util.Map;

/**
 * Hears the load results and ad events of one placement's loader.
 */
public interface PidLoadListener {
    void onLoadStart();

    void onLoadSuccess();

    void onLoadError(int code, String msg);

    void onAdShow(RippedAd ad, Map<String, String> extra);

    void onAdClick(RippedAd ad, Map<String, String> extra);

    void onAdClose(Map<String, String> extra);

    void onVideoSkip(Map<String, String> extra);

    void onVideoComplete(Map<String, String> extra);

    void onAdError(int code, String msg, Map<String, String> extra);

    void onRewardedVideo(boolean valid, int verifyMode, Map<String, String> extra);
}
