/*
 * Holds one layer's placement loaders as a raw list and picks among them by price.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.internal.api.PidLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One layer of placement loaders (an item of MidAdLayer) with its layer index in the slot.
 */
public class LayerItem {
    public List loaders = new ArrayList();    /* PidLoader */
    public int index;

    /** The highest base price of the layer's placements. */
    public double getBasePrice() {
        double price = 0;
        for (Object loader : loaders) {
            // The maximum starts from 0, so an empty layer, or one whose prices are all negative,
            // gives 0.
            price = Math.max(price, ((PidLoader) loader).getPid().basePrice);
        }
        return price;
    }

    public boolean hasLoader() {
        return getLoader() != null;
    }

    /** The loaded loader of the highest price (the first on a tie), or null. */
    public PidLoader getLoader() {
        PidLoader best = null;
        for (Object item : loaders) {
            PidLoader loader = (PidLoader) item;
            // The strict greater-than keeps the earlier loader on a tie; for example, loaded
            // prices 5, 8 and 8 pick the second loader.
            if (loader.isLoaded() && (best == null || loader.getBiddingOrBasePrices() > best.getBiddingOrBasePrices())) {
                best = loader;
            }
        }
        return best;
    }
}
