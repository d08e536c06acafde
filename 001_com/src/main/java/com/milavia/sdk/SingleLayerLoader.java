/*
 * Drives one LayerItem. load hands the same slot and one new SidSessionMeta to every placement
 * loader in the item's list. show, price and readiness all go through item.getLoader(), so the
 * loader the item picks is both the one shown and the one priced.
 */
package com.milavia.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.internal.api.PidLoader;
import com.milavia.ad.sdk.internal.api.SidSessionMeta;

import java.util.List;

/**
 * The max or min tier: one list of placement loaders, all loaded together; shows the loaded one of
 * the highest price.
 */
public class SingleLayerLoader extends AdLayer {
    public final LayerItem item = new LayerItem();
    private SidSessionMeta sessionMeta;

    /** The tier of slot sid over loaders, its layer index. */
    public SingleLayerLoader(String sid, List<PidLoader> loaders, int index) {
        item.loaders = loaders;
        item.index = index;
    }

    /** Loads every loader of the list; the floor plays no part. A null slot loads nothing. */
    @Override
    public void load(Context context, FunAdSlot slot, double currentEcpm, int sessionType) {
        if (slot == null) {
            return;
        }
        // A new meta on each load; show reuses the last one, so show events carry the sid and
        // session type of the latest load.
        sessionMeta = new SidSessionMeta(slot.getSid(), sessionType);
        // The loaders are started one after another with the same context and slot; the loop does
        // not wait for any of them to finish.
        for (Object loader : item.loaders) {
            ((PidLoader) loader).load(context, slot, sessionMeta);
        }
    }

    @Override
    public boolean show(Activity context, ViewGroup container, String scene, FunAdInteractionListener listener) {
        PidLoader loader = getLoader();
        return loader != null && loader.show(context, container, scene, sessionMeta);
    }

    @Override
    public PidLoader getLoader() {
        return item.getLoader();
    }

    @Override
    public double getPrice() {
        PidLoader loader = getLoader();
        // Zero when the item has no loader to give; otherwise the chosen loader's bidding price,
        // or its base price.
        return loader == null ? 0d : loader.getBiddingOrBasePrices();
    }

    @Override
    public double getBasePrice() {
        return item.getBasePrice();
    }

    /** The list is its own top layer. */
    @Override
    public boolean hasMaxLoader() {
        return hasLoader();
    }

    @Override
    public boolean hasLoader() {
        return getLoader() != null;
    }
}
