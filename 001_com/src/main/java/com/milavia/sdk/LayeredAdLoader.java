/*
 * Coordinates ad loading for one slot across three price layers: the first configured layer (max),
 * the last (min) and the ones between (mid, in groups). A load or config update starts max and min
 * together with no price to beat. When max loads, its price is handed to mid as the price to
 * exceed. Layer callbacks re-arm an expiry message on a main-thread handler, and mid can schedule
 * up to five polling reloads. Both of these, like a resume after a long pause, lead back to
 * loadSubLayers. show picks the highest-priced layer, and a successful show or a failed pick
 * starts a refill; release stops the handler and lifecycle tracking.
 */
package com.milavia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdLoader;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.FunSplashAd;
import com.milavia.ad.sdk.ReadyCacheStatistic;
import com.milavia.ad.sdk.internal.api.SidSessionMeta;
import com.milavia.ad.sdk.internal.api.config.Ssp;
import com.milavia.ad.sdk.internal.api.flavor.Flavors;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayeredAdLoader implements FunAdLoader {
    public final SlotConfig config;
    /**
     * Loaders keyed by pid, read-only after construction. getCacheStatistics, isReady and destroy
     * walk config.layers and look up each pid here, skipping pids that got no loader.
     */
    public final Map<Ssp.Pid, FunAdLoader> loaders;
    public final AdLayer maxLayer;
    public final AdLayer midLayer;
    public final AdLayer minLayer;
    public final SessionReporter statistics;
    public final SidSessionMeta sessionMeta;

    public FunAdInteractionListener interactionListener;

    public Activity activity;
    public FunAdSlot slot;
    /**
     * Cleared by the layer callbacks. show reads these flags to choose between ERR_LOADING (some
     * layer still loading) and ERR_NO_CACHE.
     */
    public boolean maxLoading = false;
    public boolean midLoading = false;
    public boolean minLoading = false;
    public final int ERR_LOADING = 1001;
    public final int ERR_NO_CACHE = 1002;
    public final int ERR_SHOW_FAILED = 1003;
    public final int ERR_NOT_READY = 1004;
    /**
     * Number of polling reloads run. The handler and the mid callbacks cap it at five; load resets
     * it, and so does show once it reaches five.
     */
    public int pollCount = 0;
    /**
     * Set in the constructor from tmout times 60000, so tmout counts minutes, e.g. tmout 30 gives
     * 1,800,000 ms. Used both as the expiry delay and as the pause limit checked on resume.
     */
    public long timeoutMillis = 0L;
    /**
     * Set only by release; after that the handler ignores messages and isReady and show fail.
     */
    public boolean destroyed = false;
    /**
     * Message 100 is a polling tick that reloads mid, and 101 is the expiry that runs
     * loadSubLayers. Every sender of 101 removes a pending one first, so at most one expiry is
     * queued.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 100:
                    //轮询机制
                    if (pollCount < 5) {
                        pollCount++;
                        LogPrinter.d("v2 start load by polling , sid:" + config.sid);
                        statistics.reportTrigger("polling");
                        refreshMidLayer();
                    }
                    break;
                case 101:
                    //产生了超时逻辑
                    LogPrinter.d("v2 start load by expire , sid:" + config.sid);
                    statistics.reportTrigger("expire");
                    loadSubLayers();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Splits config.layers by position: index 0 feeds maxLayer, the last index feeds minLayer, and
     * each layer between becomes a LoaderGroup for midLayer with a MidLayerListener per cache key.
     * With a single layer, its loaders go to both max and min. Pids with no registered factory or
     * a null loader are left out of every layer and of loaders.
     */
    public LayeredAdLoader(SlotConfig inputConfig, AdLoadParams params) {
        config = inputConfig;
        sessionMeta = new SidSessionMeta(inputConfig.sid, inputConfig.sessionType);
        statistics = new SessionReporter(sessionMeta, "s");
        List<LoaderGroup> groups = new ArrayList<>();
        Map<String, LayerCallback> consumers = new HashMap<>();
        final List<FunAdLoader> maxLoaders = new ArrayList<>();

        double maxBasePrice = 0d;    //maxLayer 的 basePrice
        final List<FunAdLoader> minLoaders = new ArrayList<>();
        double minBasePrice = 0d;
        boolean minLoaderAdd = false;

        LoaderGroup group;
        Map<Ssp.Pid, FunAdLoader> map = new HashMap<>();  //可根据 Pid 直接查找到对应的 Loader
        final int size = config.layers.size();
        for (int index = 0; index < size; index++) {
            group = new LoaderGroup();
            final SlotConfig.LayerConfig layerConfig = config.layers.get(index);
            for (SlotConfig.PidConfig pidConfig : layerConfig.pids) {
                final Ssp.Pid pid = pidConfig.pidInfo;
                // Overwritten for each pid, even one with no factory, so the last pid in the
                // config decides the timeout.
                timeoutMillis = pid.tmout * 60000L;
                LoaderFactory factory = LoaderRegistry.getFactory(pid.pid);
                if (factory != null) {
                    FunAdLoader loader = factory.create(params);
                    if (loader == null) {
                        continue;
                    }
                    if (index == 0) {
                        // Each created loader overwrites the base price, so the layer's last
                        // created loader sets it; the same holds for min and for each mid group.
                        maxBasePrice = pid.basePrice;
                        maxLoaders.add(loader);
                    }

                    // minLayer Start
                    if (index == size - 1) {
                        minBasePrice = pid.basePrice;
                        minLoaders.add(loader);
                        // The last layer is processed last, so this flag only keeps that layer's
                        // loaders out of the mid groups.
                        minLoaderAdd = true;
                    }

                    if (index != 0 && !minLoaderAdd) {
                        consumers.put(pidConfig.cacheKey(), new MidLayerListener());
                        group.loaders.add(loader);
                        group.basePrice = pid.basePrice;
                    }
                    // midLayer End

                    map.put(pidConfig.pidInfo, loader);
                }
            }
            // A middle layer with no created loader adds no group, so the group list can be
            // shorter than the number of middle layers.
            if (!group.loaders.isEmpty()) {
                groups.add(group);
            }
        }

        loaders = Collections.unmodifiableMap(map);
        maxLayer = new ListAdLayer(inputConfig.sid, maxBasePrice, maxLoaders, 0, new MaxLayerListener());
        minLayer = new ListAdLayer(inputConfig.sid, minBasePrice, minLoaders, size - 1, new MinLayerListener());
        midLayer = new GroupAdLayer(inputConfig.sid, groups, consumers);
    }

    /**
     * A max load passes its price to midLayer.load as the ecpm to exceed and restarts the expiry
     * timer.
     */
    public class MaxLayerListener implements LayerCallback {

        @Override
        public void onLoadError() {
            maxLoading = false;
            LogPrinter.d("v2 maxLayer load err");
        }

        @Override
        public void onLoaded(double price) {
            maxLoading = false;
            LogPrinter.d("v2 maxLayer loaded:" + price);
            // Mid loading needs the activity, so after release or before any activity is known it
            // is skipped and the expiry is not re-armed.
            if (destroyed || activity == null) {
                return;
            }
            midLayer.load(activity, slot, price, config.sessionType);
            if (handler.hasMessages(101)){
                handler.removeMessages(101);
            }
            Message msg = handler.obtainMessage(101);
            handler.sendMessageDelayed(msg, timeoutMillis);
        }
    }

    /**
     * A min load only re-arms the expiry and starts no other layer.
     */
    public class MinLayerListener implements LayerCallback {
        @Override
        public void onLoadError() {
            minLoading = false;
            LogPrinter.d("v2 minLayer load err");
        }

        @Override
        public void onLoaded(double price) {
            minLoading = false;
            LogPrinter.d("v2 minLayer loaded:" + price);
            if (handler.hasMessages(101)){
                handler.removeMessages(101);
            }
            Message msg = handler.obtainMessage(101);
            handler.sendMessageDelayed(msg, timeoutMillis);
        }
    }

    /**
     * With polling on, a mid error or load schedules another mid reload after pollInterval while
     * mid's top group has no ad and fewer than five polls have run.
     */
    public class MidLayerListener implements LayerCallback {
        @Override
        public void onLoadError() {
            midLoading = false;
            if (config.polling && !midLayer.hasMaxLoader() && pollCount < 5) {
                Message msg = handler.obtainMessage(100);
                handler.sendMessageDelayed(msg, config.pollInterval);
            }
        }

        @Override
        public void onLoaded(double price) {
            midLoading = false;
            LogPrinter.d("v2 midLayer loaded，need polling:" + config.polling);
            LogPrinter.d("v2 midLayer loaded，ecpm:" + price);
            if (config.polling && !midLayer.hasMaxLoader()) {
                if (pollCount < 5) {
                    Message msg = handler.obtainMessage(100);
                    handler.sendMessageDelayed(msg, config.pollInterval);
                } else {
                    // Five polls done and the top group still empty: returns without re-arming the
                    // expiry.
                    return;
                }
            }
            if (handler.hasMessages(101)){
                handler.removeMessages(101);
            }
            Message msg = handler.obtainMessage(101);
            handler.sendMessageDelayed(msg, timeoutMillis);
        }
    }

    /**
     * Chooses the next load from what is cached. If no layer has an ad, max and min load with no
     * floor. If max has no ad, or its price is at or below a nonzero base price, only max reloads.
     * Otherwise mid loads with max's price as the floor. E.g. base 10 and max price 8 reloads max;
     * price 12 sends 12 to mid.
     */
    private void loadSubLayers() {
        if (activity == null) {
            LogPrinter.d("supLoad act is null");
            return;
        }
        LogPrinter.d("v2 sub load mMaxLoading:" + maxLoading + "   maxPrice:" + maxLayer.getPrice());
        LogPrinter.d("v2 sub load mMidLoading:" + midLoading + "   midPrice:" + midLayer.getPrice());
        LogPrinter.d("v2 sub load mMinLoading:" + minLoading + "   minPrice:" + minLayer.getPrice());
        if (!maxLayer.hasLoader() && !midLayer.hasLoader() && !minLayer.hasLoader()) {
            //无缓存，同时加载 max 与 min 层
                LogPrinter.d("v2 no cache ad, load max and min layer");
                maxLayer.load(activity, slot, 0d, config.sessionType);
                minLayer.load(activity, slot, 0d, config.sessionType);
            return;
        }

        //验证maxLoader loaded
        if (maxLayer.hasLoader() && maxLayer.getBasePrice() != 0 && maxLayer.getPrice() <= maxLayer.getBasePrice() || !maxLayer.hasLoader()) {
            LogPrinter.d("v2 no max ad or max ad low price");
            maxLayer.load(activity, slot, 0d, config.sessionType);
            return;
        }
        LogPrinter.d("v2 try load midLayer");
        double finalMaxPrice = maxLayer.getPrice();
        // A negative price is clamped to 0 before it becomes mid's floor.
        if (finalMaxPrice < 0) {
            finalMaxPrice = 0d;
        }
        midLayer.load(activity, slot, finalMaxPrice, config.sessionType);
    }

    /**
     * Restores the slot and activity kept in SlotCache for this sid and restarts max and min with
     * no floor. Nothing loads when either is missing.
     */
    @Override
    public void subLoad() {
        if (config == null) {
            LogPrinter.d("subLoad slotNull");
            return;
        }
        LogPrinter.d("subLoad sid:%s", config.sid);
        if (SlotCache.getInstance().getSlot(config.sid) != null) {
            slot = SlotCache.getInstance().getSlot(config.sid);
            activity = SlotCache.getInstance().getActivity(config.sid);
            Activity currentActivity = activity;
            if (currentActivity != null) {
                if (lifecycleCallbacks != null) {
                    currentActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    currentActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
                if (slot != null) {
                    LogPrinter.d("v2 start load by config update , sid:" + config.sid);
                    statistics.reportTrigger("config update");
                    maxLayer.load(currentActivity, slot, 0d, config.sessionType);
                    minLayer.load(currentActivity, slot, 0d, config.sessionType);
                }
            }
        }
    }

    @Override
    public ReadyCacheStatistic getCacheStatistic(String sid) {
        return null;
    }

    /**
     * Gathers each configured pid's statistics from its loader, queried by the pid's cache key.
     */
    @Override
    public synchronized List getCacheStatistics(String sid) {
        List<ReadyCacheStatistic> list = new ArrayList<>();
        for (SlotConfig.LayerConfig layer : config.layers) {
            for (SlotConfig.PidConfig pid : layer.pids) {
                FunAdLoader loader = loaders.get(pid.pidInfo);
                if (loader == null) {
                    continue;
                }
                list.addAll(loader.getCacheStatistics(pid.cacheKey()));
            }
        }
        return list;
    }

    @Override
    public FunNativeAd2 getNativeAd2(Context context) {
        return null;
    }

    /**
     * True as soon as any loader of any layer is ready, checked in config order.
     */
    @Override
    public synchronized boolean isReady() {
        if(destroyed) {
            return false;
        }
        for (SlotConfig.LayerConfig layer : config.layers) {
            for (SlotConfig.PidConfig pid : layer.pids) {
                FunAdLoader loader = loaders.get(pid.pidInfo);
                if (loader == null) {
                    continue;
                }
                if(loader.isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registered on the Application, so it sees every activity of the app. Each resumed activity
     * becomes this loader's activity and is cached for the sid if none is cached yet. passed holds
     * the last pause time. E.g. with a 30-minute timeout, a 31-minute pause triggers a reload,
     * while a 5-minute pause just resets passed.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        long passed = 0L;

        @Override 
        public void onActivityStarted(Activity activity) {
        }

        @Override 
        public void onActivityResumed(Activity activity) {
            LayeredAdLoader.this.activity = activity;
            if (SlotCache.getInstance().getActivity(config.sid) == null) {
                SlotCache.getInstance().putActivity(config.sid, activity);
            }
            LogPrinter.d("v2 onActivityResumed:" + activity);
            LogPrinter.d("v2 pause time:" + (System.currentTimeMillis() - passed));
            if (passed != 0 && System.currentTimeMillis() - passed > LayeredAdLoader.this.timeoutMillis) {
                // Resolves to LayeredAdLoader.destroy: pending poll and expiry messages are
                // dropped and each loader is destroyed before loadSubLayers starts over.
                destroy();
                LogPrinter.d("v2 start load by tmo , sid:" + config.sid);
                statistics.reportTrigger("tmo");
                loadSubLayers();
            } else {
                passed = 0L;
            }
        }

        @Override 
        public void onActivityPaused(Activity activity) {
            LogPrinter.d("v2 onActivityPaused:" + activity);
            passed = System.currentTimeMillis();
        }

        @Override 
        public void onActivityStopped(Activity activity) {
        }

        @Override 
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override 
        public void onActivityDestroyed(Activity activity) {
        }

        @Override 
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }
    };

    /**
     * Polling tick: reloads only mid, using max's current price as the floor, clamped to 0.
     */
    private void refreshMidLayer() {
        if (activity == null) {
            return;
        }
        double maxPrice = maxLayer.getPrice();
        double price = maxPrice;
        if (maxPrice < 0) {
            price = 0d;
        }
        midLayer.load(activity, slot, price, config.sessionType);
    }

    /**
     * Sets destroyed for good and drops pending messages. If an activity is known, it also
     * unregisters the callbacks and nulls them, so later load and subLoad calls cannot register
     * again. The loaders themselves are not destroyed here.
     */
    public synchronized void release() {
        destroyed = true;
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        if (handler.hasMessages(101)){
            handler.removeMessages(101);
        }
        if (activity != null && lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            activity = null;
            lifecycleCallbacks = null;
        }
    }

    /**
     * Fresh load: caches the slot and activity for subLoad and show, resets polling, and registers
     * lifecycle tracking when given an Activity. It then starts max and min with no floor;
     * MaxLayerListener carries on to mid.
     */
    @Override 
    public void load(Context context, FunAdSlot adSlot, FunAdLoadListener listener) {
        slot = adSlot;
        if(adSlot != null) {
            SlotCache.getInstance().putSlot(adSlot.getSid(), adSlot);
        }
        pollCount = 0;
        LogPrinter.d("v2 start load");
        if (context instanceof Activity) {
            activity = (Activity) context;
            //缓存 activity
            SlotCache.getInstance().putActivity(config.sid, activity);
            // Unregistered first, so repeated loads keep one registration, and none once release
            // has run.
            if (lifecycleCallbacks != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }

        LogPrinter.d("v2 start load by preload , sid:" + config.sid);
        statistics.reportLoad();

        maxLayer.load(context, adSlot, 0d, config.sessionType);
        minLayer.load(context, adSlot, 0d, config.sessionType);
    }

    @Override 
    public boolean show(Activity activity, ViewGroup container, String sid, boolean z, FunAdInteractionListener listener) {
        return false;
    }

    /**
     * Fills in slot and activity from SlotCache or the argument, and rejects with ERR_NOT_READY
     * when there is no activity, after release, or when the slot has no sid. It then shows the
     * best-priced layer, passing sid as the scene. A failed show re-picks the best layer until one
     * succeeds or none is left; both outcomes start loadSubLayers to refill.
     */
    @Override 
    public boolean show(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener) {
        statistics.reportShow();
        try {
            if (slot == null) {
                slot = SlotCache.getInstance().getSlot(config.sid);
            }
            if (this.activity == null) {
                this.activity = activity;
            }
        } catch (Exception e) {
        }
        if (this.activity == null) {
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("err", String.valueOf(ERR_NOT_READY));
            Flavors.CALL_BACK_AWARE.onAdError(listener, config.sid, "", "", extraInfo);
            return false;
        }
        if (destroyed) {
            statistics.reportError(ERR_NOT_READY);
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("err", String.valueOf(ERR_NOT_READY));
            Flavors.CALL_BACK_AWARE.onAdError(listener, config.sid, "", "", extraInfo);
            return false;
        }
        if (pollCount >= 5) { 
            pollCount = 0;//轮询次数已满，重置计数以便重新轮询
            // Dropping any queued tick lets the next mid callback begin a fresh polling round.
            if (handler.hasMessages(100)) {
                handler.removeMessages(100);
            }
        }
        interactionListener = listener;
        AdLayer bestLayer;
        if(slot == null || TextUtils.isEmpty(slot.getSid())) {
            statistics.reportError(ERR_NOT_READY);
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("err", String.valueOf(ERR_NOT_READY));
            Flavors.CALL_BACK_AWARE.onAdError(interactionListener, config.sid, "", "", extraInfo);
            return false;
        }
        bestLayer = getBestLayer();
        LogPrinter.d("v2 getShowLoader:" + bestLayer);
        if (bestLayer == null) { //当前连showloader都没有，这是预制的错误码
            if (maxLoading || midLoading || minLoading) {
                showFailed(ERR_LOADING);
                return false;
            } else {
                showFailed(ERR_NO_CACHE);
                return false;
            }
        } else { //当前存在有效的可播放的 ad，尝试播放
            while (bestLayer != null) {
                    LogPrinter.d("v2 outside sid show, sid:" + config.sid);
                    boolean isSuccess = bestLayer.show(activity, container, sid, listener);
                    if (isSuccess) {
                        LogPrinter.d("v2 start load by show after , sid:" + config.sid);
                        statistics.reportTrigger("saf");
                        loadSubLayers();
                        return true;
                    }else {
                        bestLayer = getBestLayer();
                    }
            }
            showFailed(ERR_SHOW_FAILED);
            interactionListener = null;
            LogPrinter.e("showFailed for SerialSlotId(%s), because no ready loader found", config.sid);
            return false;
        }
    }

    /**
     * A layer without an ad counts as -1. The highest price wins, and ties go to max, then mid,
     * then min. E.g. max 5, mid 5, min 3 returns maxLayer; if all are empty it returns null.
     */
    private AdLayer getBestLayer() {
        double price = -1;
        double midPrice = -1;
        double minPrice = -1;
        if (maxLayer.hasLoader()) {
            price = maxLayer.getPrice();
        }
        if (midLayer.hasLoader()) {
            midPrice = midLayer.getPrice();
        }
        if (minLayer.hasLoader()) {
            minPrice = minLayer.getPrice();
        }
        LogPrinter.d("v2 get maxLoader price：" + price);
        LogPrinter.d("v2 get midLoader price：" + midPrice);
        LogPrinter.d("v2 get minLoader price：" + minPrice);
        if (price == -1 && midPrice == -1 && minPrice == -1) {
            return null;
        }

        double maxPrice = Math.max(price, Math.max(midPrice, minPrice));
        if (maxPrice == price) {
            return maxLayer;
        }
        if (maxPrice == midPrice) {
            return midLayer;
        }
        if (maxPrice == minPrice) {
            return minLayer;
        }
        return null;
    }

    /**
     * Reports the code, passes it to the interaction listener as the err extra, then refills
     * through loadSubLayers.
     */
    private void showFailed(int errCode) {
        statistics.reportError(errCode);
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("err", String.valueOf(errCode));
        Flavors.CALL_BACK_AWARE.onAdError(interactionListener, config.sid, "", "", extraInfo);
        LogPrinter.d("v2 start load by show fail , sid:" + config.sid);
        statistics.reportTrigger("shf");
        loadSubLayers();
    }

    @Override 
    public FunSplashAd showSplash(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener) {
        return null;
    }

    /**
     * Drops pending poll and expiry messages and destroys each loader. Unlike release, it leaves
     * destroyed false and the lifecycle callbacks registered.
     */
    @Override 
    public synchronized void destroy() {
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        if (handler.hasMessages(101)){
            handler.removeMessages(101);
        }
        for (SlotConfig.LayerConfig layer : config.layers) {
            for (SlotConfig.PidConfig pid : layer.pids) {
                FunAdLoader loader = loaders.get(pid.pidInfo);
                if (loader == null) {
                    continue;
                }
                loader.destroy();
            }
        }
    }

    /**
     * Clears the listener and calls release, so the handler ignores all further messages.
     */
    @Override
    public void recycleListener() {
        interactionListener = null;
        release();
    }
}
