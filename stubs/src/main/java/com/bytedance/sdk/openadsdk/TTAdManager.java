// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TTAdManager {
    TTAdManager() {
    }

    /** Ad views are made with this context. Fill rules: see TTAdNative. */
    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
                PlainAd.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TTAdSdk.isSdkReady()) {
                            listener.onError(-1, "SDK not initialised");
                            return;
                        }
                        listener.onNativeExpressAdLoad(TTAdManager.<TTNativeExpressAd>fill(context, slot, true, 1));
                    }
                });
            }

            @Override
            public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
                PlainAd.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TTAdSdk.isSdkReady()) {
                            listener.onError(-1, "SDK not initialised");
                            return;
                        }
                        int count = Math.min(Math.max(slot.getAdCount(), 1), 3);
                        listener.onFeedAdLoad(TTAdManager.<TTFeedAd>fill(context, slot, false, count));
                    }
                });
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> fill(Context context, AdSlot slot, boolean banner, int count) {
        List<T> ads = new ArrayList<>();
        String id = slot.getCodeId();
        // The "nofill" prefix is this stub's own rule; the SDK gets its fill from its ad server.
        if (id == null || id.isEmpty() || id.startsWith("nofill")) {
            return ads;
        }
        for (int i = 0; i < count; i++) {
            ads.add((T) new PlainAd(context, slot, banner));
        }
        return ads;
    }
}
