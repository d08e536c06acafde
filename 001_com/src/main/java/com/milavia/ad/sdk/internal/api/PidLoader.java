package com.milavia.ad.sdk.internal.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.CacheStatistic;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdLoader;
import com.milavia.ad.sdk.FunAdSdkInner;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.FunAdType2;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.FunSplashAd;
import com.milavia.ad.sdk.ReadyCacheStatistic;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.flavor.Flavors;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;
import com.milavia.sdk.AdCallback;
import com.milavia.sdk.PidLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads and shows the ads of one placement (pid). The slot loaders hear its results through
 * PidLoadListeners; the app-wide AdCallback hears them with the placement and price.
 */
public abstract class PidLoader implements FunAdLoader {
    private final FunAdType adType;
    private final Ssp.Pid pid;
    private final List<PidLoadListener> listeners = new CopyOnWriteArrayList<>();
    /** The session of the latest load or show. */
    protected SidSessionMeta sessionMeta;

    public PidLoader(FunAdType adType, Ssp.Pid pid) {
        this.adType = adType;
        this.pid = pid;
    }

    public Ssp.Pid getPid() {
        return pid;
    }

    public FunAdType getAdType() {
        return adType;
    }

    public void addListener(PidLoadListener listener) {
        listeners.add(listener);
    }

    public final void load(Context context, FunAdSlot slot, SidSessionMeta sessionMeta) {
        this.sessionMeta = sessionMeta;
        for (PidLoadListener listener : listeners) {
            listener.onLoadStart();
        }
        AdCallback callback = FunAdSdkInner.getAdCallback();
        if (callback != null) {
            callback.onAdLoad(sessionMeta.sid, pid);
        }
        loadInternal(context, slot);
    }

    public final boolean show(Activity activity, ViewGroup container, String sid, SidSessionMeta sessionMeta) {
        this.sessionMeta = sessionMeta;
        return showInternal(activity, container, sid);
    }

    protected abstract void loadInternal(Context context, FunAdSlot slot);

    protected abstract boolean showInternal(Activity activity, ViewGroup container, String sid);

    public abstract boolean isLoaded();

    public abstract int getAdCount();

    /** The price of the ad to show next: its bid, or the placement's base price. */
    public abstract double getBiddingOrBasePrices();

    /** The bid of the ad to show next as the platform gave it, 0 without one. */
    public abstract double getRawAdBiddingPrices();

    public abstract RippedAd getRipperAd();

    private String sid() {
        return sessionMeta == null ? null : sessionMeta.sid;
    }

    protected final void notifyLoaded(double price) {
        for (PidLoadListener listener : listeners) {
            listener.onLoadSuccess();
        }
        AdCallback callback = FunAdSdkInner.getAdCallback();
        if (callback != null) {
            callback.onAdLoaded(sid(), pid, price);
        }
    }

    protected final void notifyLoadError(int code, String msg) {
        for (PidLoadListener listener : listeners) {
            listener.onLoadError(code, msg);
        }
        AdCallback callback = FunAdSdkInner.getAdCallback();
        if (callback != null) {
            callback.onAdLoadError(sid(), pid, code, msg);
        }
    }

    protected final void notifyShow(RippedAd ad, double price) {
        for (PidLoadListener listener : listeners) {
            listener.onAdShow(ad, new HashMap<String, String>());
        }
        AdCallback callback = FunAdSdkInner.getAdCallback();
        if (callback != null) {
            callback.onAdShow(sid(), pid, price);
        }
        Flavors.CPM_AWARE.onAdShow(sid(), price);
    }

    protected final void notifyShowError(int code, String msg) {
        for (PidLoadListener listener : listeners) {
            listener.onAdError(code, msg, new HashMap<String, String>());
        }
        AdCallback callback = FunAdSdkInner.getAdCallback();
        if (callback != null) {
            callback.onAdShowError(pid, code, msg);
        }
    }

    protected final void notifyClick(RippedAd ad) {
        for (PidLoadListener listener : listeners) {
            listener.onAdClick(ad, new HashMap<String, String>());
        }
        AdCallback callback = FunAdSdkInner.getAdCallback();
        if (callback != null) {
            callback.onAdClicked(pid);
        }
    }

    protected final void notifyClose() {
        for (PidLoadListener listener : listeners) {
            listener.onAdClose(new HashMap<String, String>());
        }
        AdCallback callback = FunAdSdkInner.getAdCallback();
        if (callback != null) {
            callback.onAdClose(pid);
        }
    }

    @Override
    public void load(Context context, FunAdSlot slot, FunAdLoadListener listener) {
        load(context, slot, new SidSessionMeta(slot.getSid(), 0));
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener) {
        return show(activity, container, sid, sessionMeta);
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, String sid, boolean z, FunAdInteractionListener listener) {
        return show(activity, container, sid, listener);
    }

    @Override
    public FunSplashAd showSplash(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener) {
        return null;
    }

    @Override
    public boolean isReady() {
        return isLoaded();
    }

    @Override
    public void subLoad() {
    }

    @Override
    public ReadyCacheStatistic getCacheStatistic(String sid) {
        return null;
    }

    /** The ads this placement holds, as one entry, or none. */
    @Override
    public List<CacheStatistic> getCacheStatistics(String key) {
        if (!isLoaded()) {
            return Collections.emptyList();
        }
        // As SerialAdLoader counts them: a type FunAdType2 does not have is reported as REWARD.
        FunAdType.AdType type = adType.getAdType();
        FunAdType2.AdType cacheType = type == FunAdType.AdType.BANNER ? FunAdType2.AdType.REWARD : FunAdType2.AdType.valueOf(type.name());
        List<CacheStatistic> list = new ArrayList<>();
        list.add(new CacheStatistic(FunAdType2.obtainType(pid.type, adType.getPlatform(), cacheType), pid.pid,
                getAdCount(), getBiddingOrBasePrices(), getRawAdBiddingPrices(), getRipperAd()));
        return list;
    }

    @Override
    public FunNativeAd2 getNativeAd2(Context context) {
        return null;
    }

    @Override
    public void recycleListener() {
    }
}
