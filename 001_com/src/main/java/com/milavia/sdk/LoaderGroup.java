/*
 * Replaces a layer's computed base price with the basePrice field, which defaults to 0.
 */
package com.milavia.sdk;

/**
 * A mid layer of LayeredAdLoader, with the base price its config gives.
 */
public class LoaderGroup extends LayerItem {
    public double basePrice;

    @Override
    public double getBasePrice() {
        return basePrice;
    }
}
