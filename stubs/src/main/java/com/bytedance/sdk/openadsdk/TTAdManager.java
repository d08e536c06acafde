// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TTAdManager {
    TTAdManager() {}

    /** Ad views are made with this context. Fill rules: see TTAdNative. */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
                PlainAd.post(() -> { if (ready(l::onError)) l.onNativeExpressAdLoad(fill(context, slot, true, 1)); });
            }

            @Override public void loadFeedAd(AdSlot slot, FeedAdListener l) {
                PlainAd.post(() -> { if (ready(l::onError)) l.onFeedAdLoad(fill(context, slot, false, Math.min(Math.max(slot.getAdCount(), 1), 3))); });
            }
        };
    }

    private interface OnError { void onError(int code, String message); }

    private static boolean ready(OnError e) {
        if (!TTAdSdk.isSdkReady()) e.onError(-1, "SDK not initialised");
        return TTAdSdk.isSdkReady();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> fill(Context context, AdSlot slot, boolean banner, int count) {
        List<T> ads = new ArrayList<>();
        String id = slot.getCodeId();
        if (id != null && !id.isEmpty() && !id.startsWith("nofill"))
            for (int i = 0; i < count; i++) ads.add((T) new PlainAd(context, slot, banner));
        return ads;
    }
}
