/*
 * Builds each feed ad view with the context from FunAdSdkInner.getAppContext, so callers pass only
 * the ad.
 */
package com.milavia.module.gm;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.milavia.ad.sdk.FunAdSdkInner;

/**
 * Builds the view of a self-rendered GM feed ad.
 */
public final class NativeViewFactory {

    public static ExpressNativeView createNativeView(TTFeedAd ad) {
        return new ExpressNativeView(FunAdSdkInner.getAppContext(), ad);
    }
}
