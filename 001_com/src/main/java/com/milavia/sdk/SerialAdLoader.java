/*
 * Serves one ad slot by splitting its configured layers into three AdLayer groups: the first layer
 * (max), the last layer (min) and each layer in between (mid). load starts the max and min groups.
 * A successful max pid then loads the mid group, using its own price as the floor. Mid results can
 * schedule polling through handler message 100, at most five rounds. Every load success in any
 * group arms handler message 101, which reloads after timeoutMillis. show takes the group with the
 * highest price, falls back to the next group when a show fails, and then reloads through
 * subLoadByState. The loading flags, pollCount, activity and released are shared by the
 * main-looper handler, the per-pid listeners and the application lifecycle callbacks, and release
 * stops all of them.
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

import com.milavia.ad.sdk.CacheStatistic;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdLoader;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunAdType;
import com.milavia.ad.sdk.FunAdType2;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.FunSplashAd;
import com.milavia.ad.sdk.ReadyCacheStatistic;
import com.milavia.ad.sdk.internal.api.PidLoader;
import com.milavia.ad.sdk.internal.api.SidSessionMeta;
import com.milavia.ad.sdk.internal.api.flavor.Flavors;
import com.milavia.ad.sdk.internal.api.flavor.RCInterceptor;
import com.milavia.ad.sdk.internal.api.ripper.RippedAd;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SerialAdLoader implements FunAdLoader {

    /**
     * Runs on the main looper and carries the two timer messages, 100 for mid polling and 101 for
     * expiry, so handlerCallback always runs on the main thread.
     */
    public final Handler handler;
    public final SidSessionMeta sessionMeta;
    /**
     * Receives load, show, trigger and error events for the session built from the slot's sid and
     * session type.
     */
    private final SessionReporter statTracker;
    private final Random random = new Random();

    protected final SlotConfig slotConfig;
    /**
     * Maps each config pidInfo to its loader; read-only after construction and holds only pids the
     * registry resolved.
     */
    protected final Map<Object, PidLoader> pidLoaders;

    /**
     * Set by onLoadStart and cleared on success or error in the matching listener; show uses them
     * to tell "still loading" (1001) from "no ad" (1002).
     */
    private boolean maxLoading = false;
    private boolean midLoading = false;
    private boolean minLoading = false;

    private Activity activity;
    private FunAdInteractionListener interactionListener;
    private FunAdSlot slot;
    /**
     * The max group holds the first config layer's pids, the min group the last layer's, and the
     * mid group one LayerItem per middle layer.
     */
    private final AdLayer maxLayer;
    private final AdLayer minLayer;
    private final AdLayer midLayer;

    /**
     * Error codes sent to the stat tracker and in the "err" extra of onAdError: 1001 while some
     * group is loading, 1002 no ad, 1003 no group could show, 1004 missing slot.
     */
    private final int codeLoading = 1001;
    private final int codeNoAd = 1002;
    private final int codeNoReady = 1003;
    private final int codeSlotError = 1004;
    /**
     * Counts mid polling rounds run by message 100; capped at 5, reset by load and by a show made
     * after the cap is reached.
     */
    private int pollCount = 0;
    /**
     * Expiry delay in milliseconds, used for the message 101 timer and for the pause length
     * checked on resume.
     */
    private long timeoutMillis = 0L;

    public SerialAdLoader(SlotConfig slotConfig, PidLoaderRegistry pidLoaderRegistry) {
        // Field initializers run before the constructor body, so handlerCallback and
        // lifecycleCallbacks are already set here.
        this.handler = new Handler(Looper.getMainLooper(), handlerCallback);
        this.slotConfig = slotConfig;
        this.sessionMeta = new SidSessionMeta(slotConfig.sid, slotConfig.sessionType);
        this.statTracker = new SessionReporter(sessionMeta, "s");
        Map<Object, PidLoader> pidLoaders = new HashMap<>();
        List<PidLoader> maxPidLoaders = new ArrayList<>();
        List<PidLoader> minPidLoaders = new ArrayList<>();
        List<LayerItem> midLayers = new ArrayList<>();
        boolean isLastLayer = false;
        int currentLayerId = 0;
        for (SlotConfig.LayerConfig layerConfig : slotConfig.layers) {
            List<PidLoader> sameLayerPidLoaders = new ArrayList<>();
            for (SlotConfig.PidConfig pidConfig : layerConfig.pids) {
                // A pid the registry cannot resolve is skipped entirely, so it is in no group and
                // absent from pidLoaders; every later lookup skips a null loader.
                PidLoader pidLoader = pidLoaderRegistry.getLoader(pidConfig.pidInfo);
                if (pidLoader == null) {
                    continue;
                }
                // Overwritten for each resolved pid, so the last resolved pid in config order
                // decides the delay; tmout is scaled by 60000, so a tmout of 5 gives 300000 ms.
                timeoutMillis = pidLoader.getPid().tmout * 60000L;
                //1.第一层返回的广告归为maxLayer
                if (currentLayerId == 0) {
                    maxPidLoaders.add(pidLoader);
                }
                //2.最后一层返回的广告归为minLayer
                if (currentLayerId == slotConfig.layers.size() - 1) {
                    minPidLoaders.add(pidLoader);
                    isLastLayer = true;
                }
                //3.中间层广告归为midLayer,线性排序第二层之后的广告都归在一起
                if (currentLayerId != 0 && !isLastLayer) {
                    sameLayerPidLoaders.add(pidLoader);
                }
                // The first match wins: in a one-layer config the pids get MaxLayerListener, not
                // MinLayerListener, so a success there also loads the mid group.
                if (currentLayerId == 0) {
                    pidLoader.addListener(new MaxLayerListener(pidConfig,pidLoader));
                } else if (isLastLayer) {
                    pidLoader.addListener(new MinLayerListener(pidConfig,pidLoader));
                } else {
                    pidLoader.addListener(new LayerListener(pidConfig, pidLoader));
                }
                // A duplicate pidInfo replaces the earlier map entry, but the earlier loader keeps
                // the listener added above.
                pidLoaders.put(pidConfig.pidInfo,pidLoader);
            }
            // Empty middle layers produce no LayerItem; each kept item carries its config layer
            // index, in config order.
            if (!sameLayerPidLoaders.isEmpty()) {
                LayerItem layerGroup = new LayerItem();
                layerGroup.loaders = sameLayerPidLoaders;
                layerGroup.index = currentLayerId;
                midLayers.add(layerGroup);
            }
            currentLayerId++;
        }
        this.pidLoaders = Collections.unmodifiableMap(pidLoaders);
        maxLayer = new SingleLayerLoader(slotConfig.sid,maxPidLoaders,0);
        // currentLayerId now equals the layer count, so the min group gets the last layer's index;
        // with no layers it would be -1.
        minLayer = new SingleLayerLoader(slotConfig.sid,minPidLoaders,currentLayerId-1);
        midLayer = new MidAdLayer(slotConfig.sid,midLayers);
    }

    @Override
    public synchronized void destroy() {
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        if (handler.hasMessages(101)) {
            handler.removeMessages(101);
        }
        for (SlotConfig.LayerConfig layerConfig : slotConfig.layers) {
            for (SlotConfig.PidConfig pidConfig : layerConfig.pids) {
                PidLoader pidLoader = pidLoaders.get(pidConfig.pidInfo);
                if (pidLoader == null) {
                    continue;
                }
                pidLoader.destroy();
            }
        }
    }

    @Override
    public ReadyCacheStatistic getCacheStatistic(String sid) {
        return null;
    }

    @Override
    public synchronized List<CacheStatistic> getCacheStatistics(String sid) {
        List<CacheStatistic> cacheStatistics = new ArrayList<>();
        for (SlotConfig.LayerConfig layerConfig : slotConfig.layers) {
            for (SlotConfig.PidConfig pidConfig : layerConfig.pids) {
                if (pidConfig == null) {
                    continue;
                }
                PidLoader pidLoader = pidLoaders.get(pidConfig.pidInfo);
                if (pidLoader == null || !pidLoader.isLoaded()) {
                    continue;
                }
                // Builds the reported type from the pid's type string, the platform of the
                // loader's ad type and the mapped cache ad type.
                FunAdType2.AdType cacheType = toCacheAdType(pidLoader);
                FunAdType2 funAdType =
                        FunAdType2.obtainType(pidLoader.getPid().type, pidLoader.getAdType().getPlatform(), cacheType);
                cacheStatistics.add(new CacheStatistic(funAdType, pidLoader.getPid().pid, pidLoader.getAdCount(),
                        pidLoader.getBiddingOrBasePrices(), pidLoader.getRawAdBiddingPrices(), pidLoader.getRipperAd()));
            }
        }
        return cacheStatistics;
    }

    @Override
    public synchronized boolean isReady() {
        if (released) {
            return false;
        }
        for (SlotConfig.LayerConfig layerConfig : slotConfig.layers) {
            for (SlotConfig.PidConfig pidConfig : layerConfig.pids) {
                PidLoader pidLoader = pidLoaders.get(pidConfig.pidInfo);
                if (pidLoader != null && pidLoader.isLoaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void load(Context context, FunAdSlot adSlot, FunAdLoadListener loadListener) {
        // Caches slot and activity by sid, so subLoad can later restart loading from the cache.
        slot  = adSlot;
        // SlotCache keeps the slot and activity by sid so that subLoad can restart loading
        // without a new load call.
        if (slot != null) {
            SlotCache.getInstance().putSlot(slot.getSid(),slot);
        }
        // A fresh load re-enables all five polling rounds.
        pollCount = 0;
        LogPrinter.d("v2 start load");
        if (context instanceof Activity) {
            activity = (Activity) context;
            SlotCache.getInstance().putActivity(slotConfig.sid,activity);
            // Registered on the Application, so the callbacks fire for every activity of the app,
            // not only this one. Unregistered first, so repeated loads keep one registration, and
            // none once release has run.
            if (lifecycleCallbacks != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
        statTracker.reportLoad();
        // Only max and min start here; the mid group loads once a max pid succeeds, with that
        // pid's price as the floor.
        maxLayer.load(context,slot,0,slotConfig.sessionType);
        minLayer.load(context,slot,0,slotConfig.sessionType);
    }

    @Override
    public void recycleListener() {
        interactionListener = null;
        release();
    }

    @Override
    public FunNativeAd2 getNativeAd2(Context context) {
        return null;
    }

    @Override
    public void subLoad() {
        if (slotConfig == null) {
            LogPrinter.d("subLoad slotNull");
            return;
        }
        LogPrinter.d("subLoad sid:%s", slotConfig.sid);
        if (SlotCache.getInstance().getSlot(slotConfig.sid) != null) {
            slot = SlotCache.getInstance().getSlot(slotConfig.sid);
            activity = SlotCache.getInstance().getActivity(slotConfig.sid);
            if (activity != null) {
                if (lifecycleCallbacks != null) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
                if (slot != null) {
                    statTracker.reportTrigger("config update");
                    maxLayer.load(activity,slot,0,slotConfig.sessionType);
                    minLayer.load(activity,slot,0,slotConfig.sessionType);
                }
            }

        }
    }

    /**
     * Picks what to reload after a show, an error report, expiry or a long pause; it needs a known
     * activity.
     */
    private void subLoadByState() {
        if (activity == null) {
            return;
        }
        LogPrinter.d("v2 sub load mMaxLoading:" + maxLoading + "   maxPrice:" + maxLayer.getPrice());
        LogPrinter.d("v2 sub load mMidLoading:" + midLoading + "   midPrice:" + midLayer.getPrice());
        LogPrinter.d("v2 sub load mMinLoading:" + minLoading + "   minPrice:" + minLayer.getPrice());

        // If no group holds a loaded ad, it starts again from max and min, as load does.
        if (!maxLayer.hasLoader()
                && !midLayer.hasLoader()
                && !minLayer.hasLoader()) {
            LogPrinter.d("v2 no cache ad, load max and min layer");
            maxLayer.load(activity,slot,0,slotConfig.sessionType);
            minLayer.load(activity,slot,0,slotConfig.sessionType);
            return;
        }

        // && binds tighter than ||: reload max if it has no ad, or if its price is at most its
        // pid's nonzero base price. Example: base 10 and price 10 reload max; price 12 loads mid
        // with floor 12. The min group is not reloaded on this path.
        if (!maxLayer.hasLoader()
                || maxLayer.hasLoader() && maxLayer.getLoader() != null
                && maxLayer.getPrice() <= maxLayer.getLoader().getPid().basePrice
                && maxLayer.getLoader().getPid().basePrice != 0) {
            LogPrinter.d("v2 no max ad or max ad low price");
            maxLayer.load(activity,slot,0,slotConfig.sessionType);
        } else {
            LogPrinter.d("v2 try load midLayer");
            double maxPrice = maxLayer.getPrice();
            midLayer.load(activity,slot,maxPrice,slotConfig.sessionType);
        }

    }

    @Override
    public boolean show(Activity activity, ViewGroup viewGroup, String sid, FunAdInteractionListener listener) {
        // The show is recorded before any check, so failed attempts count as shows in the stats.
        statTracker.reportShow();
        if (released) {
            statTracker.reportError(codeNoAd);
            Map<String, String> extra = new HashMap<>();
            extra.put("err", String.valueOf(codeSlotError));
            // The error goes to the listener given here, because interactionListener has not been
            // replaced yet.
            Flavors.CALL_BACK_AWARE.onAdError(listener,slotConfig.sid,"","", extra);
            return false;
        }
        // Once polling has used all five rounds, a show resets the count and drops any pending
        // poll, so the next mid load can poll again.
        if (pollCount >= 5) {
            pollCount = 0;
            if (handler.hasMessages(100)) {
                handler.removeMessages(100);
            }
        }
        // Every LayerListener callback sends its events to this listener until recycleListener or
        // a failed show clears it.
        interactionListener = listener;

        if (slot == null || TextUtils.isEmpty(slot.getSid())) {
            statTracker.reportError(codeSlotError);
            Map<String, String> extra = new HashMap<>();
            extra.put("err", String.valueOf(codeSlotError));
            Flavors.CALL_BACK_AWARE.onAdError(interactionListener,slotConfig.sid,"","", extra);
            return false;
        }

        AdLayer adLayerLoader = getShowLoader();
        LogPrinter.d("v2 getShowLoader:" + adLayerLoader);
        if (adLayerLoader == null) {
            // No group holds an ad: 1001 if any group is still loading, else 1002; reportError
            // also starts a reload.
            if (maxLoading || midLoading || minLoading) {
                reportError(codeLoading);
                return false;
            } else {
                reportError(codeNoAd);
                return false;
            }
        } else {
            // A failed show makes getShowLoader pick again from current prices; the loop ends on a
            // successful show or when no group holds an ad.
            while (adLayerLoader != null) {
                boolean isShow = adLayerLoader.show(activity, viewGroup, sid, listener);
                if (isShow) {
                    statTracker.reportTrigger("saf");
                    // A successful show reloads right away so the next show has an ad.
                    subLoadByState();
                    return true;
                } else {
                    adLayerLoader = getShowLoader();
                }
            }
            reportError(codeNoReady);
            interactionListener = null;
            LogPrinter.e("showFailed for SerialSlotId(%s), because no ready loader found", slotConfig.sid);
            return false;
        }
    }

    @Override
    public boolean show(Activity activity, ViewGroup viewGroup, String sid, boolean z, FunAdInteractionListener listener) {
        return false;
    }

    @Override
    public FunSplashAd showSplash(Activity activity, ViewGroup viewGroup, String sid, FunAdInteractionListener listener) {
        return null;
    }

    /**
     * Marks the loader released so handler messages, max-listener loads and isReady stop working,
     * then cancels both timers.
     */
    protected synchronized void release() {
        released = true;
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        if (handler.hasMessages(101)) {
            handler.removeMessages(101);
        }
        // Callbacks are unregistered only while an activity is known; nulling them stops load and
        // subLoad from registering again.
        if (activity != null && lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            activity = null;
            lifecycleCallbacks = null;
        }
    }

    // 100: polling the mid layer, 101: cached ads expired
    public final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (released) {
                return false;
            }
            switch (msg.what) {
                case 100: {
                    //轮询逻辑
                    if (pollCount < 5) {
                        pollCount++;
                        statTracker.reportTrigger("polling");
                        loadMidLayer();
                    }
                }
                break;
                case 101: {
                    statTracker.reportTrigger("expire");
                    // Expiry does not clear ads itself; it lets subLoadByState decide whether max
                    // or mid needs a reload.
                    subLoadByState();
                }
                break;
                default: {
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Loads the mid group with the max group's current price as its floor; it needs a known
     * activity.
     */
    private void loadMidLayer() {
        if (activity == null) {
            return;
        }
        double maxPrice = maxLayer.getPrice();
        midLayer.load(activity,slot,maxPrice,slotConfig.sessionType);
    }

    private AdLayer getShowLoader() {
        // -1 marks a group with no loaded ad; if all three are -1, nothing can be shown.
        double maxPrice = -1;
        double midPrice = -1;
        double minPrice = -1;
        if (maxLayer.hasLoader()) {
            maxPrice = maxLayer.getPrice();
        }
        if (midLayer.hasLoader()) {
            midPrice = midLayer.getPrice();
        }
        if (minLayer.hasLoader()) {
            minPrice = minLayer.getPrice();
        }
        LogPrinter.d("v2 get maxLoader price：" + maxPrice);
        LogPrinter.d("v2 get midLoader price：" + midPrice);
        LogPrinter.d("v2 get minLoader price：" + minPrice);
        if (maxPrice == -1 && midPrice == -1 && minPrice == -1) {
            return null;
        }
        double topPrice = Math.max(maxPrice, Math.max(midPrice, minPrice));

        // Ties go to max first, then mid, then min. Example: max 8, mid 8, min 5 picks max; max
        // -1, mid 3, min 3 picks mid.
        if (topPrice == maxPrice) {
            return maxLayer;
        } else if (topPrice == midPrice) {
            return midLayer;
        } else if (topPrice == minPrice) {
            return minLayer;
        } else {
            return null;
        }
    }

    // 上报错误相应给业务方，并且再拉一次广告。
    private void reportError(int code) {
        // The error goes to the stat tracker and, through the callback helper, to the current
        // interactionListener with the code in "err"; then a reload starts.
        statTracker.reportError(code);
        Map<String, String> extra = new HashMap<>();
        extra.put("err", String.valueOf(code));
        Flavors.CALL_BACK_AWARE.onAdError(interactionListener,slotConfig.sid,"","", extra);
        statTracker.reportTrigger("shf");
        subLoadByState();
    }

    /**
     * Read by show, isReady, the handler callback and the max listener; once true, it is never
     * reset here.
     */
    private boolean released = false;

    /**
     * Listener for first-layer pids: it tracks maxLoading and, on success, loads the mid group
     * with floor set to this pid's price.
     */
    private class MaxLayerListener extends LayerListener {
        PidLoader loader;
        public MaxLayerListener(SlotConfig.PidConfig pidConfig, PidLoader pidLoader) {
            super(pidConfig, pidLoader);
            loader = pidLoader;
        }

        @Override
        public void onLoadStart() {
            maxLoading = true;
        }

        @Override
        public void onLoadSuccess() {
            // The flag is cleared before the released check, so show never reports 1001 for a
            // finished load.
            maxLoading = false;
            LogPrinter.d("v2 maxLayer loaded:" + loader.getBiddingOrBasePrices());
            if (released) {
                return;
            }
            if (activity == null) {
                return;
            }
            // The raw bidding price wins unless it is 0. Example: raw 0 and bidding-or-base 6 give
            // floor 6; raw 9 gives floor 9.
            double price = loader.getRawAdBiddingPrices() == 0 ? loader.getBiddingOrBasePrices() : loader.getRawAdBiddingPrices();
            LogPrinter.d("raw price:" + loader.getRawAdBiddingPrices());
            midLayer.load(activity, slot, price,slotConfig.sessionType);

            // The expiry timer restarts from the latest success, so at most one message 101 is
            // pending.
            if (handler.hasMessages(101)) {
                handler.removeMessages(101);
            }
            Message msg = handler.obtainMessage(101);
            handler.sendMessageDelayed(msg, timeoutMillis);
        }

        @Override
        public void onLoadError(int code, String msg) {
            maxLoading = false;
            LogPrinter.d("v2 maxLayer load err");
        }
    }

    /**
     * Listener for last-layer pids: it tracks minLoading and restarts the expiry timer on success,
     * and loads nothing further.
     */
    private class MinLayerListener extends LayerListener {
        PidLoader loader;

        public MinLayerListener(SlotConfig.PidConfig pidConfig, PidLoader pidLoader) {
            super(pidConfig, pidLoader);
            loader = pidLoader;
        }

        @Override
        public void onLoadStart() {
            minLoading = true;
        }

        @Override
        public void onLoadSuccess() {
            minLoading = false;
            LogPrinter.d("v2 minLayer loaded:" + loader.getBiddingOrBasePrices());
            LogPrinter.d("raw price:" + loader.getRawAdBiddingPrices());

            if (handler.hasMessages(101)) {
                handler.removeMessages(101);
            }
            Message msg = handler.obtainMessage(101);
            handler.sendMessageDelayed(msg, timeoutMillis);
        }

        @Override
        public void onLoadError(int code, String msg) {
            minLoading = false;
            LogPrinter.d("v2 minLayer load err");
        }
    }

    /**
     * Base listener for middle-layer pids; its interaction callbacks also serve max and min pids,
     * since both subclasses keep them.
     */
    private class LayerListener implements PidLoadListener {
        private final SlotConfig.PidConfig pidConfig;
        private final PidLoader loader;

        public LayerListener(SlotConfig.PidConfig pidConfig, PidLoader loader) {
            this.pidConfig = pidConfig;
            this.loader = loader;
        }

        @Override
        public void onLoadStart() {
           midLoading = true;
        }

        @Override
        public void onLoadSuccess() {
            midLoading = false;
            LogPrinter.d("v2 midLayer loaded，need polling:" + slotConfig.polling);
            LogPrinter.d("v2 midLayer loaded，ecpm:" + loader.getBiddingOrBasePrices());
            // Polling is scheduled only when the slot enables it and the mid group has no max
            // loader; each success or error adds one message 100 after pollInterval.
            if (slotConfig.polling && !midLayer.hasMaxLoader()) {
                if (pollCount >= 5) {
                    // Returning here also skips restarting the expiry timer below.
                    return;
                }
                Message msg = handler.obtainMessage(100);
                handler.sendMessageDelayed(msg, slotConfig.pollInterval);
            }
            if (handler.hasMessages(101)) {
                handler.removeMessages(101);
            }
            Message msg = handler.obtainMessage(101);
            handler.sendMessageDelayed(msg, timeoutMillis);
        }

        @Override
        public void onLoadError(int code, String msg) {
            midLoading = false;
            // A failed mid load can schedule a poll, but unlike success it does not restart the
            // expiry timer.
            if (slotConfig.polling && !midLayer.hasMaxLoader()) {
                if (pollCount >= 5) {
                    return;
                }
                Message callMsg = handler.obtainMessage(100);
                handler.sendMessageDelayed(callMsg, slotConfig.pollInterval);
            }
        }

        @Override
        public void onAdShow(RippedAd ad, Map<String, String> extra) {
            if (interactionListener != null) {
                assert pidConfig.pidInfo != null;
                // An interceptor found for this pid's source and ad type sees the show before it
                // is forwarded.
                RCInterceptor rcInterceptor = Flavors.PLUGIN_RC.shouldIntercept(pidConfig.getSource(), loader.getAdType());
                if (rcInterceptor != null) {
                    rcInterceptor.onAdShow(ad);
                }
                if (extra != null) {
                    // The pid's type goes into the caller's extra map before it is forwarded with
                    // the slot sid, config type and pid.
                    extra.put("type", pidConfig.pidInfo.type);
                }
                Flavors.CALL_BACK_AWARE.show(interactionListener, slotConfig.sid, pidConfig.getConfig().type, pidConfig.pidInfo.pid, ad, extra);
            }
        }

        @Override
        public void onAdClick(RippedAd ad, Map<String, String> extra) {
            if (interactionListener != null) {
                assert pidConfig.pidInfo != null;
                // An interceptor found for this pid's source and ad type sees the click before it
                // is forwarded.
                RCInterceptor rcInterceptor = Flavors.PLUGIN_RC.shouldIntercept(pidConfig.getSource(), loader.getAdType());
                if (rcInterceptor != null) {
                    rcInterceptor.onAdClick(ad);
                }
                if (extra != null) {
                    extra.put("type", pidConfig.pidInfo.type);
                }
                Flavors.CALL_BACK_AWARE.onAdClicked(interactionListener, slotConfig.sid, pidConfig.getConfig().type, pidConfig.pidInfo.pid, ad, extra);
            }
        }

        @Override
        public void onAdClose(Map<String, String> extra) {
            if (interactionListener != null) {
                if (extra != null) {
                    extra.put("type", pidConfig.pidInfo.type);
                }
                Flavors.CALL_BACK_AWARE.onAdClose(interactionListener, slotConfig.sid, pidConfig.getConfig().type, pidConfig.pidInfo.pid, extra);
            }
        }

        @Override
        public void onVideoSkip(Map<String, String> extra) {
            if (interactionListener != null) {
                if (extra != null) {
                    extra.put("type", pidConfig.pidInfo.type);
                }
                Flavors.CALL_BACK_AWARE.onVideoSkip(interactionListener, slotConfig.sid, pidConfig.getConfig().type, pidConfig.pidInfo.pid, extra);
            }
        }

        @Override
        public void onVideoComplete(Map<String, String> extra) {
            if (interactionListener != null) {
                if (extra != null) {
                    extra.put("type", pidConfig.pidInfo.type);
                }
                Flavors.CALL_BACK_AWARE.onVideoComplete(interactionListener, slotConfig.sid, pidConfig.getConfig().type, pidConfig.pidInfo.pid, extra);
            }
        }

        @Override
        public void onAdError(int code, String msg, Map<String, String> extra) {
            // Pid-level show errors go to the listener with code and message in "err" and
            // "err_msg"; unlike reportError, no reload starts.
            if (interactionListener != null) {
                if (extra != null) {
                    extra.put("type", pidConfig.pidInfo.type);
                    extra.put("err", String.valueOf(code));
                    extra.put("err_msg", msg);
                }
                Flavors.CALL_BACK_AWARE.onAdError(interactionListener, slotConfig.sid, pidConfig.getConfig().type, pidConfig.pidInfo.pid, extra);
            }
        }

        @Override
        public void onRewardedVideo(boolean valid, int verifyMode, Map<String, String> extra) {
            if (interactionListener != null) {
                if (extra != null) {
                    extra.put("type", pidConfig.pidInfo.type);
                }
                Flavors.CALL_BACK_AWARE.onRewardedVideo(interactionListener, slotConfig.sid, valid, pidConfig.getConfig().type, verifyMode, pidConfig.pidInfo.pid, extra);
            }
        }
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Shared across every activity of the app, since the callbacks are registered on the
        // Application; 0 means no pause recorded.
        private long pausedAt = 0;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Any resumed activity of the app becomes the one used for later loads and is cached
            // only if none is cached yet.
            SerialAdLoader.this.activity = activity;
            if (SlotCache.getInstance().getActivity(slotConfig.sid) == null) {
                SlotCache.getInstance().putActivity(slotConfig.sid,SerialAdLoader.this.activity);
            }
            LogPrinter.d("v2 onActivityResumed:"+SerialAdLoader.this.activity);
            LogPrinter.d("v2 pause time:" + (System.currentTimeMillis() - pausedAt));
            // A pause longer than timeoutMillis destroys all loaders and reloads. Example: timeout
            // 300000 ms and a 400000 ms pause trigger it; 200000 ms just clears pausedAt.
            if (pausedAt != 0 && System.currentTimeMillis() - pausedAt > timeoutMillis) {
                SerialAdLoader.this.destroy();
                SerialAdLoader.this.statTracker.reportTrigger("tmo");
                SerialAdLoader.this.subLoadByState();
            } else {
                pausedAt = 0;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            pausedAt = System.currentTimeMillis();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Maps the loader's ad type to the cache type; any type not listed falls back to REWARD.
     */
    private static FunAdType2.AdType toCacheAdType(PidLoader pidLoader) {
        if(pidLoader.getAdType().getAdType() == FunAdType.AdType.INTERSTITIAL){
            return FunAdType2.AdType.INTERSTITIAL;
        }else if(pidLoader.getAdType().getAdType() == FunAdType.AdType.REWARD){
            return  FunAdType2.AdType.REWARD;
        }else if(pidLoader.getAdType().getAdType() == FunAdType.AdType.FULL_SCREEN){
            return  FunAdType2.AdType.FULL_SCREEN;
        }else if(pidLoader.getAdType().getAdType() == FunAdType.AdType.NATIVE){
            return  FunAdType2.AdType.NATIVE;
        }else if(pidLoader.getAdType().getAdType() == FunAdType.AdType.SPLASH){
            return FunAdType2.AdType.SPLASH;
        }else {
            return FunAdType2.AdType.REWARD;
        }
    }
}
