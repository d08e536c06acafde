/*
 * The per-slot counterpart of FunAdFactory: load takes its sid from the slot, while isReady,
 * subLoad, getNativeAd2 and destroy need none. The two show forms differ only by the boolean z.
 * recycleListener and destroy end the loader's use.
 */
package com.milavia.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * Loads and shows the ads of one slot, or of one placement.
 */
public interface FunAdLoader {
    void load(Context context, FunAdSlot slot, FunAdLoadListener listener);

    boolean show(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener);

    boolean show(Activity activity, ViewGroup container, String sid, boolean z, FunAdInteractionListener listener);

    FunSplashAd showSplash(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener);

    boolean isReady();

    void subLoad();

    ReadyCacheStatistic getCacheStatistic(String sid);

    List<CacheStatistic> getCacheStatistics(String sid);

    FunNativeAd2 getNativeAd2(Context context);

    void recycleListener();

    void destroy();
}
