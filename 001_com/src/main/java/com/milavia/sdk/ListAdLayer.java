/*
 * Builds a single layer whose base price is fixed by the caller rather than computed from its
 * placements. Every loader in the layer is hooked to the one tier callback.
 */
package com.milavia.sdk;

import com.milavia.ad.sdk.FunAdLoader;
import com.milavia.ad.sdk.internal.api.PidLoader;

import java.util.List;

/**
 * The max or min tier of LayeredAdLoader: its loaders' results reach the tier's LayerCallback.
 */
public class ListAdLayer extends SingleLayerLoader {
    public final double basePrice;

    public ListAdLayer(String sid, double basePrice, List<FunAdLoader> loaders, int index, LayerCallback callback) {
        super(sid, (List) loaders, index);
        this.basePrice = basePrice;
        for (FunAdLoader loader : loaders) {
            // Each loader must be a PidLoader, or the cast throws.
            LayerCallback.hook((PidLoader) loader, callback);
        }
    }

    @Override
    public double getBasePrice() {
        return basePrice;
    }
}
