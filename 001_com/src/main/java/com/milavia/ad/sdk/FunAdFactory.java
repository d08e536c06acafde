/*
 * A sid-keyed facade: the app calls loadAd with a slot, then checks isAdReady and shows with
 * showAd, showSplash or getNativeAd2. It can also query cache statistics, trigger subLoad and free
 * a slot with destroyAd.
 */
package com.milavia.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * Loads and shows the ads of the configured slots, by sid.
 */
public interface FunAdFactory {
    FunSplashAd showSplash(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener);

    ReadyCacheStatistic getReadyCacheStatistic(String sid);

    List<CacheStatistic> getCacheStatistics(String sid);

    void subLoad(String sid);

    /**
     * The slot carries the sid, and the listener reports only failure.
     */
    void loadAd(Context context, FunAdSlot slot, FunAdLoadListener listener);

    boolean isAdReady(String sid);

    void showAd(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener);

    void destroyAd(String sid);

    FunNativeAd2 getNativeAd2(Context context, String sid);
}
