/*
 * A mid layer built from a list of price tiers (LayerItem entries): the ready tier nearest the
 * front supplies the loader, the price and the show. Loading picks a single tier to fill, based on
 * the price to beat. load creates a new session meta and reporter on every call, and show later
 * passes that meta to the loader.
 */
package com.milavia.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.internal.api.PidLoader;
import com.milavia.ad.sdk.internal.api.SidSessionMeta;
import com.milavia.ad.sdk.internal.api.flavor.Flavors;
import com.milavia.ad.sdk.internal.api.flavor.PluginRC;
import com.milavia.ad.sdk.internal.api.flavor.RCInterceptor;
import com.milavia.ad.sdk.internal.api.utils.LogPrinter;

import java.util.List;

/**
 * 按价格分组加载的中间广告层
 */
public class MidAdLayer extends AdLayer {

    /**
     * LayerItem entries. Index 0 is the top tier checked by hasMaxLoader, and load treats index -
     * 1 as the tier above a given one.
     */
    public final List layers;    /* LayerItem */
    public SidSessionMeta sessionMeta;
    public final String sid;
    public SessionReporter statistics;

    public MidAdLayer(String sid, List layers) {
        this.layers = layers;
        this.sid = sid;
    }

    /**
     * 获取广告适配器的方法
     *
     * @return 广告适配器
     */
    @Override
    public PidLoader getLoader() {
        LayerItem item = findReadyLayer();
        if (item == null) {
            return null;
        } else {
            return item.getLoader();
        }
    }

    /**
     * Bidding or base price of the first ready tier's loader, or 0 when no tier is ready.
     */
    @Override
    public double getPrice() {
        PidLoader loader = getLoader();
        if (loader == null) {
            return 0d;
        }
        return loader.getBiddingOrBasePrices();
    }

    @Override
    public boolean hasMaxLoader() {
        if (layers != null && layers.size() > 0) {
            return ((LayerItem) layers.get(0)).hasLoader();
        }
        return false;
    }

    @Override
    public boolean hasLoader() {
        return getLoader() != null;
    }

    /**
     * 基础价格
     */
    @Override
    public double getBasePrice() {
        return 0;
    }

    /**
     * Scans front to back, so the tier nearest index 0 that has an ad wins.
     */
    public final LayerItem findReadyLayer() {
        for (int i = 0; i < layers.size(); i++) {
            LayerItem layer = (LayerItem) layers.get(i);
            if (layer.hasLoader()) {
                return layer;
            }
        }
        return null;
    }

    /**
     * 加载广告的方法
     *
     * @param context      activity
     * @param slot         业务参数
     * @param currentPrice 当前价格, >=0 有效，需要超过的价格的 ecpm
     * @param sessionType  加载所属的 session type
     */
    @Override
    public void load(Context context, FunAdSlot slot, double currentPrice, int sessionType) {
        // Nothing runs without a slot, and a ready top tier skips loading. With no ready tier, or
        // a nonzero price at or above the ready tier's base, the start tier comes from
        // findLoadStartLayer. Otherwise the tier just above the ready one loads to try to beat it.
        // A price of 0 counts as no floor.
        if (slot != null) {
            sessionMeta = new SidSessionMeta(slot.getSid(), sessionType);
            statistics = new SessionReporter(sessionMeta, "s");
            LogPrinter.d("v2 midLayer start load:" + currentPrice);
            if (hasMaxLoader()) {
                LogPrinter.d("v2 midLayer has maxLoader");
                statistics.reportSkip("has max");
                return;
            }
            List<PidLoader> needLoadLoaders = null;
            LayerItem maxLayer = findReadyLayer();
            LogPrinter.d("v2 midLayer getMaxLayer:" + maxLayer);
            int startLocation = 0;
            // E.g. a ready tier with base 20 and price 25: 20 <= 25, so the search restarts from
            // the floor. With price 0 the ready tier is kept and the tier above it loads.
            if (maxLayer == null || (currentPrice != 0 && maxLayer.getBasePrice() <= currentPrice)) {
                maxLayer = findLoadStartLayer(currentPrice);
                LogPrinter.d("v2 midLayer find need load layer:" + maxLayer);
                if (maxLayer != null) {
                    needLoadLoaders = maxLayer.loaders;
                    startLocation = maxLayer.index;
                }
            } else {
                LogPrinter.d("v2 midLayer loaded price:" + maxLayer.getBasePrice());
                int maxLayerIndex = layers.indexOf(maxLayer);
                if (maxLayerIndex != 0) {
                    LayerItem upperLayer = (LayerItem) layers.get(maxLayerIndex - 1);
                    needLoadLoaders = upperLayer.loaders;
                    startLocation = upperLayer.index;
                }
            }
            LogPrinter.d("v2 midLayer start loaders:" + startLocation);
            // The reported start is the chosen tier's own index field, and stays 0 when no tier is
            // chosen.
            statistics.reportStartLayer(startLocation);
            if (needLoadLoaders == null || needLoadLoaders.isEmpty()) {
                statistics.reportSkip("2001");
                return;
            }
            for (int i = 0; i < needLoadLoaders.size(); i++) {
                PidLoader loader = needLoadLoaders.get(i);
                // Interception is looked up by sid first, then by pid. A loader is skipped only
                // when an interceptor exists and blocks loads.
                final PluginRC rc = Flavors.PLUGIN_RC;
                RCInterceptor interceptor = rc.shouldInterceptSid(sid, loader.getAdType());
                if (interceptor == null) {
                    interceptor = rc.shouldIntercept(loader.getPid().pid, loader.getAdType());
                }
                if (interceptor == null || !interceptor.shouldInterceptLoad()) {

                    LogPrinter.d("v2 midLayer start" + loader);
                    loader.load(context, slot, sessionMeta);
                }
            }
        }
    }

    /**
     * Scans from the last tier backward and returns the first whose base price is at least the
     * floor, or null if none is. E.g. with base prices 30, 20, 10 and floor 15, 10 fails and 20
     * passes, so the middle tier is returned.
     */
    public final LayerItem findLoadStartLayer(double currentPrice) {
        LogPrinter.d("v2 findLoadStartPoint:" + currentPrice);
        for (int i = layers.size() - 1; i >= 0; i -= 1) {
            LayerItem layer = (LayerItem) layers.get(i);
            double price = layer.getBasePrice();
            LogPrinter.d("v2 findLoadStartPoint, basePrice is:" + price);
            if (price >= currentPrice) {
                return layer;
            }
        }
        return null;
    }

    /**
     * 播放广告的方法
     *
     * @param context   activity
     * @param container 播放 view
     * @param scene     场景
     * @param listener  回调监听
     * @return 是否播放成功
     */
    @Override
    public boolean show(Activity context, ViewGroup container, String scene, FunAdInteractionListener listener) {
        // Shows through the first ready tier's loader with the meta from the latest load, and
        // returns false when no tier is ready.
        final PidLoader loader = getLoader();
        if (loader != null) {
            return loader.show(context, container, scene, sessionMeta);
        }
        return false;
    }
}
