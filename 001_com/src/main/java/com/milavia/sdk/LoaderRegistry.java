/*
 * Runs the SDK's startup from the local ad configuration asset. initLoaders parses the asset,
 * starts each gromore module, builds the SlotAdFactory and then reports its own ready call, so
 * sdkInitialized turns true only after every module and the method itself are done. Modules
 * register their placements' factories here during init, and loaders are later looked up by pid
 * through getFactory. The parsed configuration stays in statTracker for platformIdOf and
 * getStatTracker, and both see null until parsing succeeds.
 */
package com.milavia.sdk;

import android.content.Context;

import com.milavia.ad.sdk.FunAdConfigInner;
import com.milavia.ad.sdk.FunAdFactory;
import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.SdkInitializeCallback;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;
import com.milavia.module.gm.GmModule;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads the ad configuration at init, starts the ad modules, and holds the placements' loader
 * factories and the slots' ad factory.
 */
public final class LoaderRegistry {
    /** The app asset that holds the local ad configuration. */
    public static final String AD_CONFIG_ASSET = "fun_ad_config.json";

    public static volatile FunAdFactory adFactory;
    public static volatile boolean sdkInitialized = false;

    private static volatile AdStatTracker statTracker;
    private static final Map<String, LoaderFactory> factories = new ConcurrentHashMap<>();

    /**
     * Reads the ad configuration, inits the module of each configured ssp and builds the ad
     * factory. Once every module is ready, sdkInitialized turns true and the SdkInitializeCallback
     * set on the config's moduleInitManager is told.
     */
    public static void initLoaders(SdkInitializeCallback callback) {
        final FunAdConfigInner config = FunAdSdkInner.getFunAdConfig();
        // The cloud flag only triggers a log message; the asset is read either way.
        if (config.isUseCloudAdConfiguration) {
            LogPrinter.e("No cloud ad configuration is served, the local one is used.");
        }
        try {
            statTracker = new AdStatTracker(readAsset(config.appContext, AD_CONFIG_ASSET));
        } catch (Exception e) {
            // On a read or parse failure the method returns before any module starts.
            // sdkInitialized then stays false, and moduleInitManager is never told.
            LogPrinter.e("Ad configuration %s not read: %s", AD_CONFIG_ASSET, e);
            return;
        }
        // Each gromore ssp inits the GM module; sdkInitialized and the callback wait until every
        // module said ready (the last count is this method's own).
        final AtomicInteger pending = new AtomicInteger(1);
        final Runnable onModuleReady = new Runnable() {
            @Override
            public void run() {
                // Whichever call brings the count to zero, whether a module's or this method's
                // own, finishes the init exactly once. With two gromore ssps the count rises from
                // 1 to 3, and the third ready call sets the flag.
                if (pending.decrementAndGet() == 0) {
                    sdkInitialized = true;
                    config.moduleInitManager.onModulesInitialized();
                }
            }
        };
        for (Ssp ssp : statTracker.ssps) {
            if (FunAdSdkInner.PLATFORM_GROMORE.equals(ssp.type)) {
                FunAdSdkInner.hasGm = true;
                pending.incrementAndGet();
                GmModule.init(config.appContext, ssp, onModuleReady);
            }
        }
        // The factory is built before this method's own ready call, so it exists by the time
        // sdkInitialized turns true.
        adFactory = new SlotAdFactory(statTracker);
        onModuleReady.run();
    }

    private static String readAsset(Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            // The whole asset is read and decoded as UTF-8, and the stream is closed even when
            // reading fails.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The configured ssp id of a platform type, or null. */
    public static String platformIdOf(String platform) {
        // Reads the volatile field once, so the loop works on a single configuration. The first
        // ssp of the given type wins.
        AdStatTracker tracker = statTracker;
        if (tracker != null) {
            for (Ssp ssp : tracker.ssps) {
                if (ssp.type.equals(platform)) {
                    return ssp.sspId;
                }
            }
        }
        return null;
    }

    public static AdStatTracker getStatTracker() {
        return statTracker;
    }

    public static void registerFactory(String pid, LoaderFactory factory) {
        // A later registration for the same pid replaces the earlier one.
        factories.put(pid, factory);
    }

    /** The factory of a configured placement, or null when no module serves it. */
    public static LoaderFactory getFactory(String pid) {
        return factories.get(pid);
    }
}
