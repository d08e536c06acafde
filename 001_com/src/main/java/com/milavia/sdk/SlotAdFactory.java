/*
 * Routes every FunAdFactory call by sid to a SerialAdLoader, built once in the constructor for
 * each SlotConfig of the stat tracker; all of them share a single PidLoaderRegistry. loader() logs
 * a missing sid, and each call then answers the miss in its own way. Show calls send the error
 * through Flavors.CALL_BACK_AWARE, loadAd calls listener.onError, the statistics calls return null
 * or an empty list, and the rest do nothing or return false.
 */
package com.milavia.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.CacheStatistic;
import com.milavia.ad.sdk.FunAdFactory;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.FunSplashAd;
import com.milavia.ad.sdk.ReadyCacheStatistic;
import com.milavia.ad.sdk.internal.api.PidLoader;
import com.milavia.ad.sdk.internal.api.flavor.Flavors;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad factory: one SerialAdLoader per slot of the ad configuration, built at init. Each call
 * goes to the sid's loader; an unknown sid is reported to the caller's listener (err 1004).
 */
public class SlotAdFactory implements FunAdFactory {
    private static final int ERR_NO_SLOT = 1004;

    private final Map<String, SerialAdLoader> loaders = new HashMap<>();

    public SlotAdFactory(AdStatTracker adConfig) {
        PidLoaderRegistry registry = new PidLoaderRegistry(new AdLoadParams());
        // A repeated sid overwrites the earlier entry, so the last SlotConfig with that sid wins.
        for (SlotConfig slotConfig : adConfig.slotConfigs) {
            loaders.put(slotConfig.sid, new SerialAdLoader(slotConfig, registry));
        }
    }

    /**
     * Logs every miss, so each call with an unknown sid leaves one error line in the log.
     */
    private SerialAdLoader loader(String sid) {
        SerialAdLoader loader = loaders.get(sid);
        if (loader == null) {
            LogPrinter.e("No slot %s in the ad configuration", sid);
        }
        return loader;
    }

    /**
     * The listener gets the sid, empty strings for the other two arguments, and the code 1004 as a
     * string under "err" in extra.
     */
    private static void noSlot(FunAdInteractionListener listener, String sid) {
        Map<String, String> extra = new HashMap<>();
        extra.put("err", String.valueOf(ERR_NO_SLOT));
        Flavors.CALL_BACK_AWARE.onAdError(listener, sid, "", "", extra);
    }

    @Override
    public FunSplashAd showSplash(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener) {
        SerialAdLoader loader = loader(sid);
        if (loader == null) {
            noSlot(listener, sid);
            return null;
        }
        return loader.showSplash(activity, container, sid, listener);
    }

    @Override
    public ReadyCacheStatistic getReadyCacheStatistic(String sid) {
        SerialAdLoader loader = loader(sid);
        return loader == null ? null : loader.getCacheStatistic(sid);
    }

    @Override
    public List<CacheStatistic> getCacheStatistics(String sid) {
        SerialAdLoader loader = loader(sid);
        return loader == null ? Collections.<CacheStatistic>emptyList() : loader.getCacheStatistics(sid);
    }

    @Override
    public void subLoad(String sid) {
        SerialAdLoader loader = loader(sid);
        if (loader != null) {
            loader.subLoad();
        }
    }

    @Override
    public void loadAd(Context context, FunAdSlot slot, FunAdLoadListener listener) {
        SerialAdLoader loader = loader(slot.getSid());
        // With a null listener, an unknown sid reaches only the log.
        if (loader != null) {
            loader.load(context, slot, listener);
        } else if (listener != null) {
            listener.onError(slot.getSid());
        }
    }

    @Override
    public boolean isAdReady(String sid) {
        SerialAdLoader loader = loader(sid);
        return loader != null && loader.isReady();
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener) {
        SerialAdLoader loader = loader(sid);
        if (loader == null) {
            noSlot(listener, sid);
        } else {
            loader.show(activity, container, sid, listener);
        }
    }

    @Override
    public void destroyAd(String sid) {
        SerialAdLoader loader = loader(sid);
        if (loader != null) {
            loader.destroy();
        }
    }

    /** The native ad of the slot's first loaded pid loader, in layer order, or null. */
    @Override
    public FunNativeAd2 getNativeAd2(Context context, String sid) {
        SerialAdLoader loader = loader(sid);
        if (loader != null) {
            // Walks the layers, then their pids, in configuration order, so a loaded placement in
            // an earlier layer wins over any later one.
            for (SlotConfig.LayerConfig layer : loader.slotConfig.layers) {
                for (SlotConfig.PidConfig pidConfig : layer.pids) {
                    // Pid loaders are found in the SerialAdLoader's map by their Ssp.Pid; a pid
                    // with no entry is skipped, just like an unloaded one.
                    PidLoader pidLoader = loader.pidLoaders.get(pidConfig.pidInfo);
                    if (pidLoader != null && pidLoader.isLoaded()) {
                        return pidLoader.getNativeAd2(context);
                    }
                }
            }
        }
        return null;
    }
}
