/*
 * Links the configured gromore placements to loaders and starts the ad network SDK. init first
 * registers one factory per banner or feed placement, keyed by pid, and then starts the SDK. The
 * SDK's success callback is the only path that runs onReady. The loaders themselves make their
 * network loader later, at load time.
 */
package com.milavia.module.gm;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.milavia.ad.sdk.FunAdConfigInner;
import com.milavia.ad.sdk.FunAdLoader;
import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;
import com.milavia.sdk.AdLoadParams;
import com.milavia.sdk.LoaderFactory;
import com.milavia.sdk.LoaderRegistry;

/**
 * The GM module's entry: LoaderRegistry.initLoaders calls init for each ssp of type
 * FunAdSdkInner.PLATFORM_GROMORE.
 */
public final class GmModule {
    public static final String PID_TYPE_BANNER = "banner";
    public static final String PID_TYPE_FEED = "feed";

    /**
     * Registers a loader factory for each placement of ssp that the module serves (banner ->
     * BannerExpressAd, feed -> FeedAd), and inits the ad network SDK with the ssp's id as its app
     * id. onReady runs once the SDK says it is ready; a failed init is only logged.
     */
    public static void init(Context context, final Ssp ssp, final Runnable onReady) {
        // Placements of any other type get no factory, so LoaderRegistry.getFactory returns null
        // for their pid.
        for (final Ssp.Pid pid : ssp.pids) {
            if (PID_TYPE_BANNER.equals(pid.type)) {
                LoaderRegistry.registerFactory(pid.pid, new LoaderFactory() {
                    @Override
                    public FunAdLoader create(AdLoadParams params) {
                        // Each create call makes a new loader for the same placement.
                        return new BannerExpressAd(pid);
                    }
                });
            } else if (PID_TYPE_FEED.equals(pid.type)) {
                LoaderRegistry.registerFactory(pid.pid, new LoaderFactory() {
                    @Override
                    public FunAdLoader create(AdLoadParams params) {
                        // Feed placements are loaded as the NATIVE ad type of their pid.
                        return new FeedAd(FunAdType.obtainType(pid, FunAdType.AdType.NATIVE), pid);
                    }
                });
            } else {
                LogPrinter.e("GM serves no %s placement: %s", pid.type, pid);
            }
        }
        FunAdConfigInner config = FunAdSdkInner.getFunAdConfig();
        // The app name and debug flag come from the SDK's own config, which must already be set at
        // this point.
        TTAdConfig adConfig = new TTAdConfig.Builder()
                .appId(ssp.sspId)
                .appName(config.appName)
                .debug(config.logEnabled)
                .build();
        TTAdSdk.init(context, adConfig, new TTAdSdk.Callback() {
            @Override
            public void success() {
                LogPrinter.d("GM ready: %s", ssp.sspId);
                onReady.run();
            }

            @Override
            public void fail(int code, String message) {
                // On failure onReady never runs. LoaderRegistry's pending count then never reaches
                // zero, and sdkInitialized stays false.
                LogPrinter.e("GM init failed %d: %s", code, message);
            }
        });
    }
}
