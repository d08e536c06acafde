// Plain stand-in for the ad network SDK com.bytedance.sdk.openadsdk, written for this project.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** init succeeds, and the SDK is ready at once, given a context and a non-empty appId; else fail(-3, ...). */
public final class TTAdSdk {
    private static volatile boolean ready;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, final Callback callback) {
        final boolean ok = context != null && config != null && config.getAppId() != null && !config.getAppId().isEmpty();
        if (ok) {
            ready = true;
        }
        if (callback == null) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(-3, "missing context or appId");
                }
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
