// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
// How the stand-in fills a request (TTAdSdk.init must have succeeded first, else onError(-1, ...)):
// - NoFill: a code id that is null, empty or starts with "nofill" gets an empty list.
// - Banner: one TTNativeExpressAd. Feed: min(max(adCount, 1), 3) TTFeedAds.
// - A feed ad is express when the request's express accepted width or height is non-zero, self-rendered
//   when both are 0 (getAdView() is then null). Banner ads are always express.
// - render() fails (code -2) when an accepted express size is negative or the ad is not express.
// - getMediationManager().getShowEcpm(): sdk name "openadsdk-stub", slot id = code id, ecpm "0".
// - getImageMode() is 5 when the code id contains "small", else 3.
// - Every listener callback is posted on the main Looper.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {
    void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener);
    void loadFeedAd(AdSlot slot, FeedAdListener listener);

    interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    interface FeedAdListener {
        void onError(int code, String message);
        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
